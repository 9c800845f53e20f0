/*
 * Drives the app's payment screens end to end under Robolectric against a local test backend that
 * is rebuilt before each test. Each test signs in or starts as a guest and walks from a tab to a
 * payment form. It fills in card details and follows each started screen through the secure
 * payment step to the result screen. It then checks texts, stored balances, history rows and saved
 * cards. The backend's payment switch decides the outcome: tests that never call setPaid(true) get
 * the declined message. Saved cards are read and written through PreferenceManager, which the
 * tests also seed and inspect directly.
 */
package tr.com.brisavo.hgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tr.com.brisavo.hgs.TestBackend.answerAlert;
import static tr.com.brisavo.hgs.TestBackend.await;
import static tr.com.brisavo.hgs.TestBackend.click;
import static tr.com.brisavo.hgs.TestBackend.clickForToast;
import static tr.com.brisavo.hgs.TestBackend.count;
import static tr.com.brisavo.hgs.TestBackend.dialogView;
import static tr.com.brisavo.hgs.TestBackend.error;
import static tr.com.brisavo.hgs.TestBackend.fillCard;
import static tr.com.brisavo.hgs.TestBackend.follow;
import static tr.com.brisavo.hgs.TestBackend.item;
import static tr.com.brisavo.hgs.TestBackend.page;
import static tr.com.brisavo.hgs.TestBackend.root;
import static tr.com.brisavo.hgs.TestBackend.shown;
import static tr.com.brisavo.hgs.TestBackend.text;
import static tr.com.brisavo.hgs.TestBackend.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import tr.com.brisavo.hgs.model.local.CreditCardInfo;
import tr.com.brisavo.hgs.ui.activity.KgmKmResultActivity;
import tr.com.brisavo.hgs.ui.activity.LoadBalanceActivity;
import tr.com.brisavo.hgs.ui.activity.LoadHistoryActivity;
import tr.com.brisavo.hgs.ui.activity.SecurePaymentActivity;
import tr.com.brisavo.hgs.ui.activity.SuccessActivity;
import tr.com.brisavo.hgs.ui.activity.TabActivity;

/** Load balance by card, KM report, payment result and saved cards. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /**
     * Card number that passes every form check and is used wherever a payment must get past
     * validation; the same digits with a different last digit are rejected as an invalid card
     * number in eachFailingCardCheckShowsItsMessage.
     */
    private static final String CARD = "4543 6000 0000 0011";

    /**
     * Replaced before every test by TestBackend.reset(), so changes to its data or its payment
     * switch in one test do not reach the next.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.reset();
    }

    /**
     * Linear search of the server's products array by product_no; the first match is returned, and
     * an unknown number fails the test with an AssertionError carrying that number rather than
     * returning null.
     */
    private JsonObject product(String no) {
        for (com.google.gson.JsonElement p : server.data.getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("product_no").getAsString().equals(no)) return p.getAsJsonObject();
        }
        throw new AssertionError(no);
    }

    /** From the member home's first tag: choose 100 TL, pay with a new card, confirm. */
    private SecurePaymentActivity loadHundredWithANewCard(TabActivity tab) {
        // The member home must list all five tags before row 0 is used; row 0 is the tag that
        // later messages name as plate 34ABC123.
        await(() -> count(page(tab), R.id.recyclerViewMyTickets) == 5);
        click(item(page(tab), R.id.recyclerViewMyTickets, 0), R.id.viewLoadBalance);
        LoadBalanceActivity load = follow(LoadBalanceActivity.class);
        View root = root(load);
        // Amount position 2 is only clicked once the list holds its seven entries, otherwise the
        // item lookup could hit an unfilled list.
        await(() -> count(root, R.id.recyclerViewPaymnetAmounts) == 7);
        item(root, R.id.recyclerViewPaymnetAmounts, 2).performClick();
        await(() -> true);
        assertEquals("100 TL", text(root, R.id.textViewSelectedPrice));
        // Worked example of the fee shown: 100 TL selected plus 1.5 TL service gives 101.5 TL
        // total, which the confirmation sheet then shows with two decimals as 101.50 TL.
        assertEquals("1.5 TL", text(root, R.id.textViewServicePrice));
        assertEquals("101.5 TL", text(root, R.id.textViewTotalPrice));
        // With no saved card the form for a new card must be visible, which is what fillCard
        // writes into.
        assertTrue(shown(root.findViewById(R.id.layoutCardForm)));
        fillCard(root, "AYSE YILMAZ", CARD, 12, 2, "123");
        click(root, R.id.layoutButtonContainer);
        // The confirmation appears as a BottomSheetDialog; waiting for that type keeps the cast on
        // the next line from failing on an older dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) sheet.findViewById(R.id.textViewMessage)).getText().toString().contains("101.50 TL"));
        sheet.findViewById(R.id.button_ok).performClick();
        // The caller receives the secure payment screen and decides, through the backend switch,
        // whether the browser step is paid or declined.
        return follow(SecurePaymentActivity.class);
    }

    @Test
    public void loadBalanceWithANewCardIsDeclinedByDefault() throws Exception {
        TabActivity tab = TestBackend.logIn("ayse", "ayse1234");
        TestBackend.payInBrowser(loadHundredWithANewCard(tab));
        SuccessActivity result = follow(SuccessActivity.class);
        // Default backend behaviour: the browser step ends in a decline, shown in red.
        assertEquals("Ödeme reddedildi: bankanız bu işlemi onaylamadı.", text(root(result), R.id.textViewMessage));
        assertEquals(result.getResources().getColor(R.color.red), ((TextView) result.findViewById(R.id.textViewMessage)).getCurrentTextColor());
        // A declined load must leave the stored balance untouched at 125.50.
        assertEquals("125.50", product("7700123456").get("balance").getAsString());
        // Also checks that the load screen can still be started for a result from the tab, with
        // request code 7, after the decline.
        LoadBalanceActivity.Companion.startActivityForResult(tab, 7);
        TestBackend.followForResult(tab, LoadBalanceActivity.class);
    }

    @Test
    public void paidLoadShowsSuccessTheNewBalanceAndTheHistoryRecord() throws Exception {
        server.payments.setPaid(true);
        TabActivity tab = TestBackend.logIn("ayse", "ayse1234");
        TestBackend.payInBrowser(loadHundredWithANewCard(tab));
        SuccessActivity result = follow(SuccessActivity.class);
        // The success message names the plate of tag row 0 and the 100 TL loaded.
        assertEquals("34ABC123 plakalı aracın etiketine 100 TL yüklendi.", text(root(result), R.id.textViewMessage));
        click(root(result), R.id.layoutButtonContainer);
        TabActivity home = follow(TabActivity.class);
        await(() -> count(page(home), R.id.recyclerViewMyTickets) == 5);
        View tag = item(page(home), R.id.recyclerViewMyTickets, 0);
        // Worked balance: the 125.50 TL held before plus the 100 TL load gives 225.50 TL on the
        // refreshed home.
        assertEquals("225.50 TL", text(tag, R.id.textViewRemainingBalanceAmount));
        click(tag, R.id.viewLoadHistory);
        View history = root(follow(LoadHistoryActivity.class));
        // The history screen is expected to list four rows once the paid load is recorded.
        await(() -> count(history, R.id.recyclerViewBalanceHistory) == 4);
    }

    @Test
    public void successShowsTheModulesBanners() {
        TabActivity tab = TestBackend.startApp(TabActivity.class);
        // The slider image path is expected to carry the same module key "hgs" passed here.
        SuccessActivity.Companion.startActivity(tab, null, "hgs", "Tamam", true);
        SuccessActivity result = follow(SuccessActivity.class);
        com.daimajia.slider.library.SliderLayout slider = result.findViewById(R.id.slider);
        assertTrue(TestBackend.awaitSlide(slider).endsWith("/banner-images/hgs-1.png"));
    }

    @Test
    public void eachFailingCardCheckShowsItsMessage() {
        TabActivity tab = TestBackend.logIn("ayse", "ayse1234");
        await(() -> count(page(tab), R.id.recyclerViewMyTickets) == 5);
        click(item(page(tab), R.id.recyclerViewMyTickets, 0), R.id.viewLoadBalance);
        LoadBalanceActivity load = follow(LoadBalanceActivity.class);
        View root = root(load);
        await(() -> count(root, R.id.recyclerViewPaymnetAmounts) == 7);
        // Pressing continue before choosing an amount gives a toast, not field errors.
        assertEquals(load.getString(R.string.select_amount_to_load), clickForToast(root, R.id.layoutButtonContainer));
        item(root, R.id.recyclerViewPaymnetAmounts, 0).performClick();
        ((CheckBox) root.findViewById(R.id.checkBoxSaveCard)).setChecked(true);
        // With save-card checked and every field empty, all four text fields get their empty
        // errors in one press, and the record name is required only because saving is on.
        click(root, R.id.layoutButtonContainer);
        assertEquals(load.getString(R.string.card_owner_empty_error), error(root, R.id.inputLayoutCardOwner));
        assertEquals(load.getString(R.string.card_no_empty_error), error(root, R.id.inputLayoutCardNo));
        assertEquals(load.getString(R.string.ccv_empty), error(root, R.id.inputLayoutCCV));
        assertEquals(load.getString(R.string.empty_record_name_error), error(root, R.id.inputLayoutRecordName));
        // String.valueOf turns a null error into "null", so this asserts the year spinner's view
        // holds an empty-string error.
        assertEquals("", String.valueOf(((TextView) ((Spinner) root.findViewById(R.id.spinnerYear)).getSelectedView()).getError()));

        fillCard(root, "AYSE YILMAZ", "4543 6000 0000 0012", 1, 1, "12");
        click(root, R.id.layoutButtonContainer);
        // Both the bad last digit and a two-digit CCV are reported on the same press.
        assertEquals(load.getString(R.string.invalid_card_no), error(root, R.id.inputLayoutCardNo));
        assertEquals(load.getString(R.string.invalid_ccv), error(root, R.id.inputLayoutCCV));
        type(root, R.id.editTextCardNo, "4543 6000");
        click(root, R.id.layoutButtonContainer);
        // A number too short for the length check gets the length message instead of the
        // invalid-number message.
        assertEquals(load.getString(R.string.card_no_length_error), error(root, R.id.inputLayoutCardNo));

        java.util.Calendar now = java.util.Calendar.getInstance();
        // Calendar.MONTH is zero-based, so the guard skips January, where the value is 0; in other
        // months the value is one less than the month's 1-based number, and with year argument 1
        // the form is expected to reject it with the month toast.
        if (now.get(java.util.Calendar.MONTH) > 0) {
            fillCard(root, "AYSE YILMAZ", CARD, now.get(java.util.Calendar.MONTH), 1, "123");
            type(root, R.id.editTextRecordName, "Maaş kartı");
            assertEquals(load.getString(R.string.invalid_month_message), clickForToast(root, R.id.layoutButtonContainer));
        }
        // None of the attempts passed validation, so no card may have been saved despite the
        // checked box.
        assertTrue(PreferenceManager.Companion.getInstance(load).getCardInfo().isEmpty());
    }

    @Test
    public void paidKmQueryShowsItsReport() throws Exception {
        // Turned on before the flow starts, so the browser step succeeds and the report screen
        // opens instead of a decline.
        server.payments.setPaid(true);
        TabActivity tab = TestBackend.startApp(TabActivity.class);
        View km = TestBackend.showTab(tab, 2);
        // The KM query price is the price_text template filled with 25.
        assertEquals(String.format(tab.getString(R.string.price_text), 25), text(km, R.id.textViewPrice));
        click(km, R.id.layoutButtonContainer);
        // Submitting with no plate stops at the query field error before any card check.
        assertEquals(tab.getString(R.string.empty_query_message), error(km, R.id.inputLayoutQueryValue));
        type(km, R.id.editTextQueryValue, "34abc123");
        type(km, R.id.editTextMail, "misafir@example.com");
        fillCard(km, "MISAFIR KULLANICI", "5400 6100 0000 0027", 6, 2, "321");
        click(km, R.id.layoutButtonContainer);
        SecurePaymentActivity secure = follow(SecurePaymentActivity.class);
        TestBackend.payInBrowser(secure);
        KgmKmResultActivity report = follow(KgmKmResultActivity.class);
        View root = root(report);
        assertEquals(3, count(root, R.id.recyclerViewKMResult));
        // Row 2 is the third of the three report rows, whose km value is 112480.
        assertEquals("112480", text(item(root, R.id.recyclerViewKMResult, 2), R.id.textViewKm));
    }

    @Test
    public void savedCardsAreAddedEditedSelectedAndDeleted() {
        TabActivity tab = TestBackend.logIn("ayse", "ayse1234");
        View profile = TestBackend.showTab(tab, 4);
        // Profile row 1 opens the saved cards page, which then becomes page(tab).
        item(profile, R.id.recyclerProfile, 1).performClick();
        await(() -> true);
        View cards = page(tab);
        click(cards, R.id.fabAddCard);
        View form = dialogView(tab);
        // The add-card dialog starts with saving on, so filling and pressing pay stores the card.
        assertTrue(((CheckBox) form.findViewById(R.id.checkBoxSaveCard)).isChecked());
        fillCard(form, "AYSE YILMAZ", CARD, 3, 3, "123");
        type(form, R.id.editTextRecordName, "Maaş kartı");
        click(form, R.id.layoutPayButtonContainer);
        await(() -> count(cards, R.id.recyclerViewMyCreditCards) == 1);
        View row = item(cards, R.id.recyclerViewMyCreditCards, 0);
        assertEquals("Akbank Axess", text(row, R.id.textViewCardName));
        // The row shows only the last four digits of CARD, the rest masked in groups of four.
        assertEquals("**** **** **** 0011", text(row, R.id.textViewCardNo));

        click(row, R.id.imageViewEdit);
        View edit = dialogView(tab);
        assertEquals("Maaş kartı", text(edit, R.id.editTextRecordName));
        // Changing the card number in the edit dialog also changes the card name derived for the
        // row, as the next assertion shows.
        type(edit, R.id.editTextCardNo, "3756 2200 0000 0038");
        type(edit, R.id.editTextRecordName, "Yol kartı");
        click(edit, R.id.layoutPayButtonContainer);
        // Waits on the record name, since the list updates after the dialog closes.
        await(() -> "Yol kartı".equals(text(item(cards, R.id.recyclerViewMyCreditCards, 0), R.id.textViewCardRecordName)));
        assertEquals("Yapı Kredi", text(item(cards, R.id.recyclerViewMyCreditCards, 0), R.id.textViewCardName));

        PreferenceManager prefs = PreferenceManager.Companion.getInstance(tab);
        java.util.ArrayList<CreditCardInfo> saved = prefs.getCardInfo();
        // A second card is written straight into preferences with its last flag false, so the
        // edited card stays the selected one.
        saved.add(new CreditCardInfo("AYSE YILMAZ", "5400610000000027", "Garanti BBVA Bonus", "06", "2030", "321", "Bonus", false));
        prefs.setCardInfo(saved);
        View home = TestBackend.showTab(tab, 0);
        await(() -> count(page(tab), R.id.recyclerViewMyTickets) == 5);
        click(item(page(tab), R.id.recyclerViewMyTickets, 0), R.id.viewLoadBalance);
        LoadBalanceActivity load = follow(LoadBalanceActivity.class);
        View root = root(load);
        await(() -> count(root, R.id.recyclerViewPaymnetAmounts) == 7);
        // The load screen preselects the card whose record name was last edited and selected.
        assertEquals("Yol kartı", text(root, R.id.textViewCardRecordName));
        click(root, R.id.imageViewExpandCards);
        View select = dialogView(load);
        await(() -> count(select, R.id.recyclerViewMyCreditCards) == 2);
        item(select, R.id.recyclerViewMyCreditCards, 1).performClick();
        await(() -> true);
        assertEquals("Bonus", text(root, R.id.textViewCardRecordName));
        // Choosing a row in the picker updates both the load screen's label and the selected flag
        // of the stored card at the same index.
        assertTrue(prefs.getCardInfo().get(1).isSelected());

        // Uses the cards page view kept from earlier; deleting row 0 needs the alert's positive
        // answer before preferences change.
        click(item(cards, R.id.recyclerViewMyCreditCards, 0), R.id.imageViewDelete);
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, prefs.getCardInfo().size());
        // After the delete, the remaining card has moved to index 0.
        assertEquals("Bonus", prefs.getCardInfo().get(0).getCardRecordName());
    }

    @Test
    public void cardScanFillsTheFormWhenEnabledOnly() throws Exception {
        TabActivity tab = TestBackend.logIn("ayse", "ayse1234");
        item(TestBackend.showTab(tab, 4), R.id.recyclerProfile, 1).performClick();
        await(() -> true);
        click(page(tab), R.id.fabAddCard);
        View form = dialogView(tab);
        click(form, R.id.layoutCameraButtonContainer);
        // Pressing the camera button must launch the card scanner for a result; the intent is
        // taken from the tab's shadow.
        Intent scan = shadowOf(tab).getNextStartedActivityForResult().intent;
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        CreditCard card = new CreditCard("5400610000000027", 7, 2031, "456", null, "AYSE YILMAZ");
        // Feeds a scan result back as if the scanner returned; the card carries month 7 and year
        // 2031.
        shadowOf(tab).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, card));
        await(() -> true);
        assertEquals("5400 6100 0000 0027", text(form, R.id.editTextCardNo));
        // The scanned number is grouped in fours and month 7 is shown zero-padded as "07".
        assertEquals("07", ((Spinner) form.findViewById(R.id.spinnerMonth)).getSelectedItem());

        // Scanning is switched off in the server's init parameters, and the cached config is
        // dropped so the next login reads the new setting.
        server.data.getAsJsonObject("initParams").getAsJsonObject("settings").addProperty("cardScanningIsEnabled", false);
        TestBackend.forgetFetchedConfig();
        TabActivity again = TestBackend.logIn("ayse", "ayse1234");
        item(TestBackend.showTab(again, 4), R.id.recyclerProfile, 1).performClick();
        await(() -> true);
        click(page(again), R.id.fabAddCard);
        // With scanning disabled, the same camera button only gives the not_enabled toast.
        assertEquals(again.getString(R.string.not_enabled), clickForToast(dialogView(again), R.id.layoutCameraButtonContainer));
    }
}
