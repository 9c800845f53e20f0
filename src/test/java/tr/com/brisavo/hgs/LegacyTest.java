/*
 * Starts standalone screens (guest home, login, lookup, tag selection, packages, payment, success,
 * registration, password reminder, support, member home) under Robolectric, most of them built
 * directly from hand-made intents. setUp resets the backend server and starts the tab activity
 * before each test. Private helpers wrap a click by id, reading and answering the latest framework
 * alert, logging in on the login screen, starting an activity and waiting, and running a lookup
 * from its spinner and query field. Assertions check alert messages, which activity comes next,
 * the server's JSON data, and the local session database read through DatabaseHandler.
 */
package tr.com.brisavo.hgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.brisavo.hgs.TestBackend.await;
import static tr.com.brisavo.hgs.TestBackend.follow;
import static tr.com.brisavo.hgs.TestBackend.root;
import static tr.com.brisavo.hgs.TestBackend.text;
import static tr.com.brisavo.hgs.TestBackend.type;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import tr.com.brisavo.core.DatabaseHandler;
import tr.com.brisavo.models.Label;
import tr.com.brisavo.hgs.ui.activity.TabActivity;
import tr.com.brisavo.hgs.ui.activity.WebViewActivity;

/** The older version's screens and calls, each started directly, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegacyTest {

    /**
     * Set in setUp; tests read server.data afterwards to check what was saved.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.reset();
        // The tab activity is started before each test's own screens are built.
        TestBackend.startApp(TabActivity.class);
    }

    /**
     * Click by id inside the activity's root view, so tests can pass an activity instead of a
     * view.
     */
    private static void click(Activity activity, int id) {
        TestBackend.click(root(activity), id);
    }

    /** Presses a button of the framework alert shown last and returns its message. */
    private static String answer(int button) {
        // A ProgressDialog shown while a request runs is also an AlertDialog, so it is skipped to
        // wait for the alert that carries the result.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The message is read before any button press, since pressing can dismiss the alert.
        String message = String.valueOf(shadowOf(alert).getMessage());
        // Button 0 means read only; tests use it when the screen moves on by itself or the alert
        // has no button they need.
        if (button != 0) {
            alert.getButton(button).performClick();
            await(() -> true);
        }
        // Clearing the latest-dialog record makes the next call wait for a new alert instead of
        // returning this one again.
        ShadowAlertDialog.reset();
        return message;
    }

    /** Logs in from the guest home on the older login screen, which runs core.Auth. */
    private static LoginActivity logIn(Activity guest, String user, String pass) {
        // Starts from the guest home's login button, so the guest activity must already be
        // running.
        click(guest, R.id.btnLogin);
        LoginActivity login = follow(LoginActivity.class);
        type(root(login), R.id.txtUsername, user);
        type(root(login), R.id.txtPassword, pass);
        // Leaves the outcome to the caller, which follows MainActivity on success or reads the
        // error alert.
        click(login, R.id.btnLogin);
        return login;
    }

    /**
     * The intent may be null; setup runs the full start lifecycle and the wait lets startup work
     * finish before the test goes on.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        await(() -> true);
        return activity;
    }

    private static void lookup(Activity screen, int type, String query) {
        ((Spinner) screen.findViewById(R.id.selectLoadType)).setSelection(type);
        await(() -> true);
        type(root(screen), R.id.txtQuery, query);
        click(screen, R.id.queryButton);
    }

    @Test
    public void guestHomeButtonsAndLookupRules() {
        GuestActivity guest = start(GuestActivity.class, null);
        click(guest, R.id.btnLogin);
        follow(LoginActivity.class);
        click(guest, R.id.btnRegister);
        follow(RegisterActivity.class);
        click(guest, R.id.btnLoad);
        follow(LoadActivity.class);
        click(guest, R.id.btnFaq);
        // FAQ opens a WebView whose url extra is the server base URL plus pages/faq.
        assertEquals(server.baseUrl() + "pages/faq", follow(WebViewActivity.class).getIntent().getStringExtra("url"));
        assertEquals("v 4.2.2", text(root(guest), R.id.txtVersion));

        // An empty plate lookup is refused with an alert, with no screen change.
        lookup(guest, 0, "");
        assertEquals("Lütfen geçerli bir 'Plaka Numarası' giriniz.", answer(DialogInterface.BUTTON_POSITIVE));
        // This number differs from the accepted one only in its last digit, so the check goes
        // beyond length.
        lookup(guest, 1, "10000000147");
        assertEquals("Lütfen geçerli bir T.C. Kimlik Numarası giriniz.", answer(DialogInterface.BUTTON_POSITIVE));
        lookup(guest, 1, "10000000146");
        SelectTagActivity tags = follow(SelectTagActivity.class);
        // The accepted number leads to tag selection with two products.
        assertEquals(2, ((ListView) tags.findViewById(R.id.labelListView)).getAdapter().getCount());
    }

    @Test
    public void loadLookupFindsTheProductsAndReportsNone() {
        LoadActivity load = start(LoadActivity.class, null);
        lookup(load, 0, "99ZZ999");
        // An unknown plate reports a not-found alert.
        assertTrue(answer(DialogInterface.BUTTON_POSITIVE).contains("bulunamadı"));
        lookup(load, 4, "7700654321");
        SelectTagActivity tags = follow(SelectTagActivity.class);
        // The list adapter's items are Label objects, so product fields can be read back directly.
        Label label = (Label) ((ListView) tags.findViewById(R.id.labelListView)).getAdapter().getItem(0);
        assertEquals("06XYZ987", label.getPlateNumber());
    }

    /**
     * Builds the row view through the adapter to click it, then returns whatever the activity's
     * labelPopup now shows.
     */
    private static View openPopup(SelectTagActivity tags, int position) {
        ListView list = tags.findViewById(R.id.labelListView);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        await(() -> true);
        return tags.labelPopup.getContentView();
    }

    @Test
    public void tagPopupSavesATagAndLoadsThroughThePackages() throws Exception {
        // A logged-in session is needed before a tag can be saved from the popup.
        logIn(start(GuestActivity.class, null), "mehmet", "mehmet99");
        follow(MainActivity.class);
        // The products extra is a JSON string of one product; the screen builds its list from it.
        Intent found = new Intent().putExtra("products",
                "[{\"productNo\":\"7700654321\",\"plateNumber\":\"06XYZ987\",\"productStatus\":\"Aktif\",\"saleAmount\":\"310.00\",\"vehicleClass\":2}]");
        SelectTagActivity tags = start(SelectTagActivity.class, found);
        View popup = openPopup(tags, 0);
        // The popup shows saleAmount with a " TL" suffix.
        assertEquals("310.00 TL", text(popup, R.id.balanceValue));
        popup.findViewById(R.id.addTagsButton).performClick();
        // After add-tags, the same labelPopup holds the name form, so its content view is read
        // again.
        View name = tags.labelPopup.getContentView();
        type(name, R.id.ticketTitle, "Kamyonet");
        name.findViewById(R.id.saveButton).performClick();
        assertEquals("Seçtiğiniz HGS etiketi başarılı bir şekilde kaydedildi", answer(DialogInterface.BUTTON_POSITIVE));
        // The saved nickname must reach the server as this user's first tag.
        assertEquals("Kamyonet", server.data.getAsJsonObject("tags").getAsJsonArray("mehmet").get(0).getAsJsonObject().get("nickname").getAsString());

        // Reopening the popup and pressing load opens the package screen.
        openPopup(tags, 0).findViewById(R.id.loadButton).performClick();
        SelectPackage packages = follow(SelectPackage.class);
        for (int id : new int[]{R.id.package1, R.id.package6}) assertEquals(View.VISIBLE, packages.findViewById(id).getVisibility());
        click(packages, R.id.payButton);
        // Paying with no package picked is refused with an alert.
        assertEquals("Lütfen paket seçiniz", answer(DialogInterface.BUTTON_POSITIVE));
        click(packages, R.id.package3);
        // Picking package 3 shows the total with commission, 101.5 TL.
        assertEquals("101.5 TL", text(root(packages), R.id.totalPrice));
        click(packages, R.id.payButton);
        PayActivity pay = follow(PayActivity.class);

        type(root(pay), R.id.txtName, "MEHMET DEMIR");
        type(root(pay), R.id.txtCCNo, "4543600000000012");
        type(root(pay), R.id.txtCCV, "123");
        click(pay, R.id.btnPay);
        // The rejected card number differs from the accepted one only in its last digit, so the
        // number is checked beyond length.
        assertEquals("Lütfen kredi kartı numaranızı doğru giriniz.", answer(DialogInterface.BUTTON_POSITIVE));
        type(root(pay), R.id.txtCCNo, "4543600000000011");
        click(pay, R.id.btnPay);
        // With a valid number but no expiry month and year, the missing-fields alert appears.
        assertEquals("Lütfen tüm alanları eksiksiz doldurunuz.", answer(DialogInterface.BUTTON_POSITIVE));
        ((Spinner) pay.findViewById(R.id.txtMonth)).setSelection(9);
        ((Spinner) pay.findViewById(R.id.txtYear)).setSelection(3);
        // Lets both spinner selections take effect before paying.
        await(() -> true);
        click(pay, R.id.btnPay);
        SecurePaymentActivity secure = follow(SecurePaymentActivity.class);
        // The total is passed on to the secure payment screen as the string 101.5.
        assertEquals("101.5", secure.getIntent().getStringExtra("selectedTotalPrice"));

        // The server approves the payment only once paid is set; otherwise it declines.
        server.payments.setPaid(true);
        TestBackend.payInBrowser(secure);
        SuccessActivity success = follow(SuccessActivity.class);
        // The success screen names the plate and the 100 TL loaded, not the total with commission.
        assertEquals("06XYZ987 plakalı aracın etiketine 100 TL yüklendi.", text(root(success), R.id.textView));
        // This is the first success, so the rating prompt appears.
        assertTrue(answer(0).contains("puan vermenizi"));
    }

    @Test
    public void packagesThatFailToParseAreLeftOutAndNoneLeaveTheScreen() {
        // The first package's commission is not a number, so that entry is dropped and the 100 TL
        // entry takes the first slot.
        Intent one = new Intent().putExtra("product_no", "7700654321").putExtra("commission",
                "[{\"id\":\"1\",\"name\":\"50 TL\",\"price\":\"50\",\"commission\":\"yok\",\"eptt_commission\":\"0\"},"
                        + "{\"id\":\"2\",\"name\":\"100 TL\",\"price\":\"100\",\"commission\":\"1.5\",\"eptt_commission\":\"0\"}]");
        SelectPackage packages = start(SelectPackage.class, one);
        // Only one package parsed, so the second slot stays gone.
        assertEquals(View.GONE, packages.findViewById(R.id.package2).getVisibility());
        click(packages, R.id.package1);
        // The remaining entry gives 100 + 1.5 = 101.5.
        assertEquals("101.5 TL", text(root(packages), R.id.totalPrice));

        // An empty package list shows a retry alert and closes the screen.
        SelectPackage none = start(SelectPackage.class, new Intent().putExtra("commission", "[]"));
        assertEquals("Lütfen tekrar deneyiniz.", answer(0));
        assertTrue(none.isFinishing());
    }

    @Test
    public void payScreenFollowsTheGpsOnlyWithFineLocationAndStopsWhenClosed() {
        Intent pay = new Intent().putExtra("selectedPackage", 2).putExtra("selectedTotalPrice", 101.5);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // With only coarse location granted, the screen registers no GPS updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(PayActivity.class, pay).setup();
        assertTrue(shadowOf(location).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        // Permissions granted this way add up, so the second screen has both coarse and fine.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<PayActivity> screen = Robolectric.buildActivity(PayActivity.class, pay).setup();
        // With fine location, exactly one GPS request is registered; destroying the screen removes
        // it.
        assertEquals(1, shadowOf(location).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        screen.destroy();
        assertTrue(shadowOf(location).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void securePaymentIsDeclinedByDefault() throws Exception {
        // All payment fields arrive as extras; the server's paid flag is left as reset, so the
        // bank declines.
        Intent data = new Intent().putExtra("user_id", "0").putExtra("hgs_id", "7700123456").putExtra("products", "2")
                .putExtra("card_holder", "AYSE YILMAZ").putExtra("card_number", "4543600000000011").putExtra("card_ccv", "123")
                .putExtra("card_expiry", "10 / 2029").putExtra("email", "ayse@example.com");
        TestBackend.payInBrowser(start(SecurePaymentActivity.class, data));
        SuccessActivity failed = follow(SuccessActivity.class);
        assertEquals("Ödeme reddedildi: bankanız bu işlemi onaylamadı.", text(root(failed), R.id.textView));
        // A declined payment leaves the session count at zero.
        assertEquals(0, new DatabaseHandler(failed).getSessionCount());
    }

    @Test
    public void successAsksForARatingOnTheFirstAndThirdSuccess() {
        Intent ok = new Intent().putExtra("isSuccessful", true).putExtra("message", "Tamam");
        // Each successful start counts a session; the prompt is expected on sessions 1 and 3 but
        // not 2.
        for (int count = 1; count <= 3; count++) {
            start(SuccessActivity.class, ok);
            // Any alert shown means the rating prompt; reset clears it so each round checks only
            // its own start.
            boolean asked = ShadowAlertDialog.getLatestAlertDialog() != null;
            assertEquals("session " + count, count != 2, asked);
            ShadowAlertDialog.reset();
        }
        // A fourth start checks the banner slider and menu, not the prompt.
        SuccessActivity success = start(SuccessActivity.class, ok);
        com.daimajia.slider.library.SliderLayout slider = success.findViewById(R.id.slider);
        // awaitSlide returns the shown slide's URL, which must end with the first banner image
        // path.
        assertTrue(TestBackend.awaitSlide(slider).endsWith("/banner-images/hgs-1.png"));
        // The menu button goes back to the guest home.
        click(success, R.id.menuButton);
        follow(GuestActivity.class);
    }

    @Test
    public void registerChecksItsFieldsAndSignsUp() {
        RegisterActivity register = start(RegisterActivity.class, null);
        type(root(register), R.id.txtName, "Ali");
        click(register, R.id.registerButton);
        // With only the first name filled, registering is refused with the missing-fields alert.
        assertEquals("Lütfen gerekli alanları eksiksiz doldurunuz.", answer(DialogInterface.BUTTON_POSITIVE));
        type(root(register), R.id.txtSurname, "Can");
        type(root(register), R.id.txtTCNo, "34567890170");
        type(root(register), R.id.txtEmail, "ali@example.com");
        type(root(register), R.id.txtUsername, "alican");
        type(root(register), R.id.txtPassword, "alican12");
        type(root(register), R.id.txtPasswordConfirmation, "alican12");
        ((android.widget.CheckBox) register.findViewById(R.id.registerCheck)).setChecked(true);
        click(register, R.id.registerButton);
        // After a successful sign-up the alert is answered and the login screen opens.
        assertTrue(answer(DialogInterface.BUTTON_POSITIVE).startsWith("Başarıyla kayıt oldunuz"));
        follow(LoginActivity.class);
        JsonArray users = server.data.getAsJsonArray("users");
        // The new user is appended last in the server's users, with the chosen username as
        // user_id.
        assertEquals("alican", users.get(users.size() - 1).getAsJsonObject().get("user_id").getAsString());
    }

    @Test
    public void passwordReminderForAnInvalidAKnownAndAnUnknownMail() {
        PasswordReminderActivity reminder = start(PasswordReminderActivity.class, null);
        type(root(reminder), R.id.txtEmail, "ayse");
        click(reminder, R.id.btnPasswordReminder);
        // Text without an email form is refused before any request.
        assertEquals("Lütfen geçerli bir e-posta adresi giriniz.", answer(DialogInterface.BUTTON_POSITIVE));
        type(root(reminder), R.id.txtEmail, "nobody@example.com");
        click(reminder, R.id.btnPasswordReminder);
        // A well-formed address with no matching user gets the not-found alert.
        assertEquals("Bu e-posta adresiyle kayıtlı kullanıcı bulunamadı.", answer(DialogInterface.BUTTON_POSITIVE));
        type(root(reminder), R.id.txtEmail, "ayse@example.com");
        click(reminder, R.id.btnPasswordReminder);
        // A known address gets an alert naming it, then the login screen opens.
        assertTrue(answer(DialogInterface.BUTTON_POSITIVE).contains("ayse@example.com"));
        follow(LoginActivity.class);
    }

    @Test
    public void supportMessageIsSent() {
        SupportActivity support = start(SupportActivity.class, null);
        type(root(support), R.id.txtUsername, "Ali Can");
        type(root(support), R.id.txtEmail, "ali@example.com");
        type(root(support), R.id.txtPhone, "05321234567");
        type(root(support), R.id.txtMessage, "Yükleme görünmüyor.");
        click(support, R.id.submit);
        assertEquals("Destek talebiniz başarıyla alınmıştır. Teşekkürler", answer(DialogInterface.BUTTON_POSITIVE));
        // The sent message is stored first in the server's supportMessages.
        assertEquals("Yükleme görünmüyor.", server.data.getAsJsonArray("supportMessages").get(0).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void memberLogsInAndSeesTheirTagsLoadsAndLookups() {
        GuestActivity guest = start(GuestActivity.class, null);
        LoginActivity login = logIn(guest, "ayse", "wrong");
        // A wrong password leaves the login screen open with an error alert; only the password is
        // retyped below.
        assertEquals("Kullanıcı adı veya şifre hatalı.", answer(DialogInterface.BUTTON_POSITIVE));
        type(root(login), R.id.txtPassword, "ayse1234");
        click(login, R.id.btnLogin);
        MainActivity main = follow(MainActivity.class);
        // The member home shows the user's full name from the login reply.
        assertEquals("Ayşe Yılmaz", text(root(main), R.id.txtName));
        // The saved login row holds no password.
        try (Cursor stored = new DatabaseHandler(main).getReadableDatabase().rawQuery("SELECT password FROM user_logged", null)) {
            assertTrue(stored.moveToFirst() && stored.isNull(0));
        }

        click(main, R.id.btnMyTags);
        ListView tags = follow(MyTagsActivity.class).findViewById(R.id.labelListView);
        // My tags fills its adapter from the server; this user has six tags.
        await(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 6);
        assertEquals("Aile arabası", ((Label) tags.getAdapter().getItem(0)).getNickname());

        click(main, R.id.btnHistory);
        HistoryActivity history = follow(HistoryActivity.class);
        ListView loads = history.findViewById(R.id.listView1);
        await(() -> loads.getAdapter().getCount() == 3);
        // Clearing the first date field makes the action bar send button show the missing-date
        // alert.
        type(root(history), R.id.date1, "");
        history.getActionBar().getCustomView().performClick();
        assertEquals("Lütfen tüm tarih alanlarını doldurunuz.", answer(DialogInterface.BUTTON_POSITIVE));

        click(main, R.id.btnFaq);
        follow(WebViewActivity.class);
        // Lookup works from the member home too, with the same spinner and field ids.
        lookup(main, 0, "34ABC123");
        SelectTagActivity found = follow(SelectTagActivity.class);
        assertEquals("125.50", ((Label) ((ListView) found.findViewById(R.id.labelListView)).getAdapter().getItem(0)).getSaleAmount());

        // A new guest home started while logged in forwards to MainActivity and finishes itself.
        GuestActivity again = Robolectric.buildActivity(GuestActivity.class).setup().get();
        follow(MainActivity.class);
        assertTrue(again.isFinishing());
    }
}
