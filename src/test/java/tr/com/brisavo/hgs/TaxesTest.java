/*
 * Tests the MTV tax and traffic ticket tabs, the declared ticket query, and paying the debts these
 * return, against a local backend reset before each test. Query helpers open a tab by position,
 * fill the form and follow the result screen, and payFirstMtvDebt adds card entry and the secure
 * payment step. Results are checked by re-running the query after a payment, which shows whether
 * the backend settled the debt. One test checks that answers arriving after their screen is
 * destroyed start no screen.
 */
package tr.com.brisavo.hgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.brisavo.hgs.TestBackend.answerAlert;
import static tr.com.brisavo.hgs.TestBackend.await;
import static tr.com.brisavo.hgs.TestBackend.click;
import static tr.com.brisavo.hgs.TestBackend.clickForToast;
import static tr.com.brisavo.hgs.TestBackend.count;
import static tr.com.brisavo.hgs.TestBackend.error;
import static tr.com.brisavo.hgs.TestBackend.fillCard;
import static tr.com.brisavo.hgs.TestBackend.follow;
import static tr.com.brisavo.hgs.TestBackend.item;
import static tr.com.brisavo.hgs.TestBackend.root;
import static tr.com.brisavo.hgs.TestBackend.shown;
import static tr.com.brisavo.hgs.TestBackend.text;
import static tr.com.brisavo.hgs.TestBackend.type;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import tr.com.brisavo.hgs.ui.activity.MTVResultActivity;
import tr.com.brisavo.hgs.ui.activity.PaymentWithDeclarationActivity;
import tr.com.brisavo.hgs.ui.activity.SecurePaymentActivity;
import tr.com.brisavo.hgs.ui.activity.SuccessActivity;
import tr.com.brisavo.hgs.ui.activity.TabActivity;
import tr.com.brisavo.hgs.ui.activity.TrafficTicketResultActivity;

/** MTV tax, traffic tickets and the declared ticket query, and paying their debts. */
@RunWith(RobolectricTestRunner.class)
public class TaxesTest {

    /**
     * Reset before each test; tests change its payment switch and its data.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.reset();
    }

    /**
     * Tab position 1 holds the MTV form; the result screen is whatever the submit starts.
     */
    private static MTVResultActivity queryMtv(TabActivity tab, String plate) {
        View mtv = TestBackend.showTab(tab, 1);
        type(mtv, R.id.editTextPlateNo, plate);
        click(mtv, R.id.layoutButtonContainer);
        return follow(MTVResultActivity.class);
    }

    /**
     * Tab position 3 holds the ticket form; legal-entity mode is switched on by clicking its label
     * before the fields are typed.
     */
    private static TrafficTicketResultActivity queryTickets(TabActivity tab, boolean legalEntity, String plate, String id) {
        View tickets = TestBackend.showTab(tab, 3);
        if (legalEntity) click(tickets, R.id.textViewLegalEntity);
        type(tickets, R.id.editTextPlateNo, plate);
        type(tickets, R.id.editTextIdentityNo, id);
        click(tickets, R.id.layoutButtonContainer);
        return follow(TrafficTicketResultActivity.class);
    }

    @Test
    public void mtvQueryWithDebtsAndOneWithout() {
        TabActivity tab = TestBackend.startApp(TabActivity.class);
        // A lower-case plate is accepted and finds the vehicle's debts.
        View result = root(queryMtv(tab, "34abc123"));
        assertEquals("AYŞE YILMAZ", text(result, R.id.textViewPlateOwner));
        assertEquals(2, count(result, R.id.recyclerViewResults));
        View debt = item(result, R.id.recyclerViewResults, 1);
        assertEquals("Due 31.07, instalment 2", text(debt, R.id.textViewTitle));
        click(debt, R.id.imageViewExpand);
        // The row is looked up again after expanding, so the checks read the view the list shows
        // now.
        debt = item(result, R.id.recyclerViewResults, 1);
        assertEquals(View.VISIBLE, debt.findViewById(R.id.viewDetails).getVisibility());
        assertEquals("Gecikme zammı", text(debt, R.id.textViewDetailName2));

        // A second query from the same tab may find no debt, and then the button reads as a back
        // button.
        View none = root(queryMtv(tab, "06XYZ987"));
        assertTrue(shown(none.findViewById(R.id.viewNoDebt)));
        assertEquals(tab.getString(R.string.back_uppercase), text(none, R.id.textViewButtonText));
    }

    @Test
    public void mtvPlateChecks() {
        TabActivity tab = TestBackend.startApp(TabActivity.class);
        View mtv = TestBackend.showTab(tab, 1);
        click(mtv, R.id.layoutButtonContainer);
        assertEquals(tab.getString(R.string.empty_plate_no), error(mtv, R.id.inputLayoutPlateNo));
        type(mtv, R.id.editTextPlateNo, "34AB1");
        click(mtv, R.id.layoutButtonContainer);
        // A short plate fails the format check locally, while 41ZZ999 passes it and only the
        // server's not-found answer comes back as a toast.
        assertEquals(tab.getString(R.string.invalid_plate_no), error(mtv, R.id.inputLayoutPlateNo));
        type(mtv, R.id.editTextPlateNo, "41ZZ999");
        assertEquals("41ZZ999 plakalı araç bulunamadı.", clickForToast(mtv, R.id.layoutButtonContainer));
    }

    @Test
    public void answersThatArriveAfterTheScreenIsLeftAreDropped() throws Exception {
        Intent start = TestBackend.startApp(TabActivity.class).getIntent();
        // An empty queries object on the server; its size grows as queries are answered, which the
        // loop uses to know when each answer was sent.
        server.data.add("queries", new JsonObject());
        for (int position : new int[]{1, 3}) {
            ActivityController<TabActivity> screen = Robolectric.buildActivity(TabActivity.class, start).setup();
            View query = TestBackend.showTab(screen.get(), position);
            type(query, R.id.editTextPlateNo, "34ABC123");
            if (position == 3) type(query, R.id.editTextIdentityNo, "10000000146");
            // Recorded before the click, so the wait below passes only once this query has been
            // answered.
            int answered = server.data.getAsJsonObject("queries").size();
            query.findViewById(R.id.layoutButtonContainer).performClick();
            // The screen is destroyed before its answer can arrive; the sleep then gives the late
            // answer time to be handled.
            screen.pause().stop().destroy();
            await(() -> server.data.getAsJsonObject("queries").size() > answered);
            Thread.sleep(300);
            await(() -> true);
        }
        // No screen was started by either late answer.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void realPersonAndLegalEntityTicketQueries() {
        TabActivity tab = TestBackend.startApp(TabActivity.class);
        View tickets = TestBackend.showTab(tab, 3);
        type(tickets, R.id.editTextPlateNo, "34ABC123");
        click(tickets, R.id.layoutButtonContainer);
        assertEquals(tab.getString(R.string.empty_identity_no), error(tickets, R.id.inputLayoutIdentityNo));
        // Ten digits are rejected for a real person, while the legal-entity query below takes a
        // ten-digit number.
        type(tickets, R.id.editTextIdentityNo, "1000000014");
        click(tickets, R.id.layoutButtonContainer);
        assertEquals(tab.getString(R.string.invalid_tc_message), error(tickets, R.id.inputLayoutIdentityNo));

        View real = root(queryTickets(tab, false, "34ABC123", "10000000146"));
        assertEquals(2, count(real, R.id.recyclerViewResults));
        assertEquals("Kırmızı ışık ihlali", text(item(real, R.id.recyclerViewResults, 1), R.id.textViewName));
        // The plate line is shown for a real person's result and hidden for a legal entity's.
        assertTrue(shown(real.findViewById(R.id.textViewPlateNo)));

        View legal = root(queryTickets(tab, true, "35KLM456", "1234567890"));
        assertEquals("DENİZ LOJİSTİK A.Ş.", text(legal, R.id.textViewPlateOwner));
        assertEquals("Issued: 01.09.2026", text(item(legal, R.id.recyclerViewResults, 0), R.id.textViewCreatedDate));
        assertFalse(shown(legal.findViewById(R.id.textViewPlateNo)));

        View tickets2 = TestBackend.showTab(tab, 3);
        // Only the identity number is retyped; the query reuses the fields left from the
        // legal-entity query, and the server answers with a mismatch toast.
        type(tickets2, R.id.editTextIdentityNo, "9999999999");
        assertEquals("Plaka ile kimlik bilgisi eşleşmiyor.", clickForToast(tickets2, R.id.layoutButtonContainer));
    }

    @Test
    public void declaredPaymentQueryChecksItsFieldsAndFindsTheTicket() {
        TabActivity tab = TestBackend.startApp(TabActivity.class);
        TrafficTicketResultActivity result = queryTickets(tab, false, "34ABC123", "10000000146");
        click(root(result), R.id.textViewPayWithDeclaration);
        ActivityController<PaymentWithDeclarationActivity> screen = Robolectric.buildActivity(
                PaymentWithDeclarationActivity.class, TestBackend.awaitStartedActivity()).setup();
        PaymentWithDeclarationActivity declared = screen.get();
        assertTrue(result.isFinishing());
        View root = root(declared);
        assertEquals("KADIKÖY VERGİ DAİRESİ", text(root, R.id.textViewTitle));
        // The plate comes over from the ticket query already filled in.
        assertEquals("34ABC123", text(root, R.id.editTextPlateNo));
        click(root, R.id.layoutButtonContainer);
        assertEquals(declared.getString(R.string.empty_name), error(root, R.id.inputLayoutName));
        assertEquals(declared.getString(R.string.empty_serial_no), error(root, R.id.inputLayoutSerialNo));
        assertEquals(declared.getString(R.string.empty_created_date), error(root, R.id.inputLayoutCreatedDate));

        type(root, R.id.editTextName, "Ayşe");
        type(root, R.id.editTextSurname, "Yılmaz");
        type(root, R.id.editTextAddress, "Moda Cad. 1 Kadıköy");
        type(root, R.id.editTextSerialNo, "ab");
        type(root, R.id.editTextSequenceNo, "123456");
        type(root, R.id.editTextPrice, "1");
        // pickDate takes a zero-based month, as Calendar does, so 10 appears as 11 in
        // "15-11-2026".
        TestBackend.pickDate(root, R.id.editTextCreatedDate, 2026, 10, 15);
        TestBackend.pickDate(root, R.id.editTextNotifiedDate, 2026, 10, 15);
        assertEquals("15-11-2026", text(root, R.id.editTextCreatedDate));
        // The form is sent after the screen is recreated, as after a rotation.
        declared = screen.recreate().get();
        root = root(declared);
        click(root, R.id.layoutButtonContainer);
        // A price of 1 matches no ticket and the result shows no debt; 993 then finds exactly one.
        assertTrue(shown(root(follow(TrafficTicketResultActivity.class)).findViewById(R.id.viewNoDebt)));
        type(root, R.id.editTextPrice, "993");
        click(root, R.id.layoutButtonContainer);
        View found = root(follow(TrafficTicketResultActivity.class));
        assertEquals(1, count(found, R.id.recyclerViewResults));
        assertEquals("Park yasağı ihlali", text(item(found, R.id.recyclerViewResults, 0), R.id.textViewName));
        // A result reached through a declaration hides the pay-with-declaration link.
        assertFalse(shown(found.findViewById(R.id.textViewPayWithDeclaration)));

        declared.onBackPressed();
        // Going back asks for confirmation, and the positive answer finishes the screen.
        assertEquals(declared.getString(R.string.alertMessageDeclarationWarning), answerAlert(DialogInterface.BUTTON_POSITIVE));
        assertTrue(declared.isFinishing());
    }

    /** Selects the first debt of the 34ABC123 MTV result and pays it with a new card. */
    private static String payFirstMtvDebt(TabActivity tab) throws Exception {
        // Only row 0 is selected, so only that debt is sent for payment; the success screen's
        // message is returned whether the payment was paid or declined.
        View result = root(queryMtv(tab, "34ABC123"));
        ((CheckBox) item(result, R.id.recyclerViewResults, 0).findViewById(R.id.checkBoxIsSelected)).setChecked(true);
        type(result, R.id.editTextMail, "ayse@example.com");
        fillCard(result, "AYSE YILMAZ", "4543 6000 0000 0011", 9, 2, "123");
        click(result, R.id.layoutButtonContainer);
        TestBackend.payInBrowser(follow(SecurePaymentActivity.class));
        return text(root(follow(SuccessActivity.class)), R.id.textViewMessage);
    }

    @Test
    public void payingSelectedDebtsIsDeclinedByDefaultAndSettlesThemWhenPaid() throws Exception {
        TabActivity tab = TestBackend.startApp(TabActivity.class);
        View result = root(queryMtv(tab, "34ABC123"));
        // Pressing pay with no debt selected gives a toast and starts no payment.
        assertEquals(tab.getString(R.string.empty_debt_payment_warning), clickForToast(result, R.id.layoutButtonContainer));

        assertEquals("Ödeme reddedildi: bankanız bu işlemi onaylamadı.", payFirstMtvDebt(tab));
        // After the decline, both debts are still listed.
        assertEquals(2, count(root(queryMtv(tab, "34ABC123")), R.id.recyclerViewResults));

        server.payments.setPaid(true);
        assertEquals("MTV borçlarınız ödendi.", payFirstMtvDebt(tab));
        View again = root(queryMtv(tab, "34ABC123"));
        // Once paid, only the second instalment remains, showing that the selected first debt was
        // settled.
        assertEquals(1, count(again, R.id.recyclerViewResults));
        assertEquals("Due 31.07, instalment 2", text(item(again, R.id.recyclerViewResults, 0), R.id.textViewTitle));
    }

    @Test
    public void paidTicketIsSettled() throws Exception {
        // Paid from the start, so the single selected ticket is settled and the repeated query
        // shows no debt.
        server.payments.setPaid(true);
        TabActivity tab = TestBackend.startApp(TabActivity.class);
        View result = root(queryTickets(tab, true, "35KLM456", "1234567890"));
        ((CheckBox) item(result, R.id.recyclerViewResults, 0).findViewById(R.id.checkBoxIsSelected)).setChecked(true);
        type(result, R.id.editTextMail, "muhasebe@example.com");
        fillCard(result, "DENIZ LOJISTIK", "5400 6100 0000 0027", 9, 2, "123");
        click(result, R.id.layoutButtonContainer);
        TestBackend.payInBrowser(follow(SecurePaymentActivity.class));
        assertEquals("Trafik cezalarınız ödendi.", text(root(follow(SuccessActivity.class)), R.id.textViewMessage));
        assertTrue(shown(root(queryTickets(tab, true, "35KLM456", "1234567890")).findViewById(R.id.viewNoDebt)));
    }
}
