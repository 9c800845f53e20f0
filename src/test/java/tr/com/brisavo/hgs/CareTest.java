/*
 * Tests notifications, push opening, settings, support and the drawer home under Robolectric, each
 * against a server that TestBackend.reset returns. A notification row counts as unread when its
 * title is bold. A shared helper reads one notification and returns from it, so the tab screen and
 * HomeActivity can both act as the host that receives the detail's result and reloads the list.
 * Another helper changes the language through the settings dialog, after which the tab finishes
 * and the next start uses the new language. Results are checked both on screen and in the server's
 * data.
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
import static tr.com.brisavo.hgs.TestBackend.follow;
import static tr.com.brisavo.hgs.TestBackend.followForResult;
import static tr.com.brisavo.hgs.TestBackend.item;
import static tr.com.brisavo.hgs.TestBackend.page;
import static tr.com.brisavo.hgs.TestBackend.root;
import static tr.com.brisavo.hgs.TestBackend.text;
import static tr.com.brisavo.hgs.TestBackend.type;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Supplier;

import backend.BackendServer;
import tr.com.brisavo.hgs.ui.activity.ContactActivity;
import tr.com.brisavo.hgs.ui.activity.HomeActivity;
import tr.com.brisavo.hgs.ui.activity.NotificationDetailActivity;
import tr.com.brisavo.hgs.ui.activity.SplashActivity;
import tr.com.brisavo.hgs.ui.activity.SupportFormActivity;
import tr.com.brisavo.hgs.ui.activity.TabActivity;
import tr.com.brisavo.hgs.ui.activity.WebViewActivity;
import tr.com.brisavo.hgs.ui.fragment.CreditCardsFragment;
import tr.com.brisavo.hgs.ui.fragment.DefinedUserHomeFragment;
import tr.com.brisavo.hgs.ui.fragment.NotificationManagementFragment;
import tr.com.brisavo.hgs.ui.fragment.QueryKMFragment;
import tr.com.brisavo.hgs.ui.fragment.QueryMTVFragment;
import tr.com.brisavo.hgs.ui.fragment.QueryTrafficTicketFragment;
import tr.com.brisavo.hgs.ui.fragment.SettingsFragment;
import tr.com.brisavo.hgs.ui.fragment.SupportFragment;
import tr.com.brisavo.hgs.ui.fragment.TicketsFragment;
import tr.com.brisavo.hgs.ui.fragment.UndefinedUserHomeFragment;

/** Notifications, opening a push notification, settings, customer care, the drawer home. */
@RunWith(RobolectricTestRunner.class)
public class CareTest {

    /**
     * Kept from reset() so that tests can read what the server stored and build expected URLs.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.reset();
    }

    /**
     * A row counts as unread when its title is drawn bold, and a null typeface counts as not bold.
     */
    private static boolean bold(View row) {
        Typeface face = ((TextView) row.findViewById(R.id.textViewTitle)).getTypeface();
        // Masks the style with BOLD, so BOLD_ITALIC (3 & 1 = 1) also counts as bold.
        return face != null && (face.getStyle() & Typeface.BOLD) != 0;
    }

    private JsonArray notifications() {
        // The seeded account's notifications as the server holds them, used to check is_read after
        // the app has acted.
        return server.data.getAsJsonObject("notifications").getAsJsonArray("ayse");
    }

    /**
     * Loads the list's second page, opens the first notification and comes back from it: the
     * host hands the result on and the page reloads its first page with that notification read.
     */
    private static void readFirstNotification(Activity host, Supplier<View> page) {
        // Asking for row 9, the last row of the first page of 10, makes the list fetch the next
        // page, which brings the count to 12.
        item(page.get(), R.id.recyclerViewNotifications, 9);
        await(() -> count(page.get(), R.id.recyclerViewNotifications) == 12);
        item(page.get(), R.id.recyclerViewNotifications, 0).performClick();
        NotificationDetailActivity detail = followForResult(host, NotificationDetailActivity.class);
        // Waits for the detail to show its title before finishing it, so the one opened is known
        // to be the first notification.
        await(() -> text(root(detail), R.id.textViewTitle).equals("Bakiye uyarısı 1"));
        detail.finish();
        // After the host receives the result, the list reloads to its first 10 rows with row 0 no
        // longer bold.
        TestBackend.returnResult(host, detail);
        await(() -> count(page.get(), R.id.recyclerViewNotifications) == 10
                && !bold(item(page.get(), R.id.recyclerViewNotifications, 0)));
    }

    @Test
    public void notificationsPageByPageDetailAndMarkAllRead() {
        // Profile row 2 opens the notifications page, which first shows 10 rows.
        TabActivity tab = TestBackend.logIn("ayse", "ayse1234");
        item(TestBackend.showTab(tab, 4), R.id.recyclerProfile, 2).performClick();
        await(() -> page(tab) != null && count(page(tab), R.id.recyclerViewNotifications) == 10);
        View list = page(tab);
        View first = item(list, R.id.recyclerViewNotifications, 0);
        assertEquals("Bakiye uyarısı 1", text(first, R.id.textViewTitle));
        // Row 0 starts unread and row 5 starts read, as seeded.
        assertTrue(bold(first));
        assertFalse(bold(item(list, R.id.recyclerViewNotifications, 5)));

        readFirstNotification(tab, () -> page(tab));
        // Opening a notification also marks it read on the server, not only in the list.
        assertTrue(notifications().get(0).getAsJsonObject().get("is_read").getAsBoolean());
        // Row 1 stays bold, so reading one notification leaves the others unread.
        assertTrue(bold(item(page(tab), R.id.recyclerViewNotifications, 1)));
        // The second page is loaded again, so mark-all runs with all 12 rows in the list.
        item(page(tab), R.id.recyclerViewNotifications, 9);
        await(() -> count(page(tab), R.id.recyclerViewNotifications) == 12);

        // The toast is compared as fixed Turkish text rather than a string resource.
        assertEquals("Tüm bildirimler okundu olarak işaretlendi.", clickForToast(page(tab), R.id.layoutButtonContainer));
        // Every server record ends up read, and the list reloads to its first page with row 1 no
        // longer bold.
        for (JsonElement n : notifications()) assertTrue(n.getAsJsonObject().get("is_read").getAsBoolean());
        await(() -> count(page(tab), R.id.recyclerViewNotifications) == 10 && !bold(item(page(tab), R.id.recyclerViewNotifications, 1)));
    }

    @Test
    public void pushForMtvOpensTheMtvTab() throws Exception {
        TestBackend.startApp(TabActivity.class);
        // The push payload's data field is a JSON string with a nested module_type of MTV, and the
        // target is kept in preferences until the app acts on it.
        OneSignal.notificationOpened(new JSONObject().put("data", "{\"data\":{\"module_type\":\"MTV\",\"module_data\":{}}}"));
        assertEquals("MTV", PreferenceManager.Companion.getInstance(RuntimeEnvironment.getApplication()).getNotificationTargetModule());
        // The open goes through SplashActivity to the tab, which selects page 1 for MTV and
        // empties the stored target so that it is used only once.
        follow(SplashActivity.class);
        TabActivity tab = follow(TabActivity.class);
        assertEquals(1, ((ViewPager) tab.findViewById(R.id.container)).getCurrentItem());
        assertEquals("", PreferenceManager.Companion.getInstance(tab).getNotificationTargetModule());
    }

    /**
     * Profile row 1 opens settings. A language is picked in the dialog and confirmed, and the tab
     * must then finish.
     */
    private static void chooseLanguage(TabActivity tab, int position) {
        item(TestBackend.showTab(tab, 4), R.id.recyclerProfile, 1).performClick();
        await(() -> true);
        click(page(tab), R.id.layoutLanguage);
        item(dialogView(tab), R.id.recyclerViewLanguages, position).performClick();
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(tab.isFinishing());
    }

    @Test
    public void switchingToTurkishAndBack() {
        TabActivity tab = TestBackend.startApp(TabActivity.class);
        // Position 0 gives Turkish and position 1 gives English, as the texts on the following
        // starts confirm.
        chooseLanguage(tab, 0);
        TabActivity turkish = TestBackend.startApp(TabActivity.class);
        assertEquals("Sorgula", text(page(turkish), R.id.textViewQueryBalance));
        View settings = item(TestBackend.showTab(turkish, 4), R.id.recyclerProfile, 1);
        assertEquals("Ayarlar", ((TextView) settings.findViewById(R.id.profile_list_title)).getText().toString());
        chooseLanguage(turkish, 1);
        TabActivity english = TestBackend.startApp(TabActivity.class);
        assertEquals("Query", text(page(english), R.id.textViewQueryBalance));
    }

    @Test
    public void settingsShowTheVersionAndSwitchPush() {
        // The profile page is opened again after its screen is recreated, as after a rotation.
        ActivityController<TabActivity> screen = Robolectric.buildActivity(TabActivity.class,
                TestBackend.startApp(TabActivity.class).getIntent()).setup();
        // recreate() replaces the activity, so the later steps use the instance it returns.
        TestBackend.showTab(screen.get(), 4);
        TabActivity tab = screen.recreate().get();
        item(TestBackend.showTab(tab, 4), R.id.recyclerProfile, 1).performClick();
        await(() -> true);
        View settings = page(tab);
        // The page shows the version and the current language, which is English when no language
        // has been chosen.
        assertEquals("Version 4.2.2", text(settings, R.id.textViewVersion));
        assertEquals("English", text(settings, R.id.textViewLanguage));
        Switch push = settings.findViewById(R.id.switchNotification);
        // Push starts switched on, and turning it off must leave OneSignal reporting the device as
        // unsubscribed.
        assertTrue(push.isChecked());
        push.setChecked(false);
        assertFalse(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getSubscribed());
    }

    @Test
    public void supportMessageIsCheckedAndKept() {
        TabActivity tab = TestBackend.startApp(TabActivity.class);
        // Profile row 0 opens the support page, and its support entry starts the form.
        item(TestBackend.showTab(tab, 4), R.id.recyclerProfile, 0).performClick();
        await(() -> true);
        click(page(tab), R.id.layoutSupport);
        SupportFormActivity form = follow(SupportFormActivity.class);
        View root = root(form);
        type(root, R.id.editTextUserName, "Ali Veli Kaya");
        type(root, R.id.editTextMail, "ali@example.com");
        // A ten-digit phone number is refused with the phone error, and the eleven-digit one on
        // the next try passes.
        type(root, R.id.editTextPhone, "0532123456");
        type(root, R.id.editTextMessage, "Etiketimin bakiyesi görünmüyor.");
        click(root, R.id.layoutButtonContainer);
        assertEquals(form.getString(R.string.invalid_tel_no_message), error(root, R.id.inputLayoutPhone));
        type(root, R.id.editTextPhone, "05321234567");
        click(root, R.id.layoutButtonContainer);
        // Success is shown in an alert, answered with its positive button, whose text must be the
        // support-succeed string.
        assertEquals(form.getString(R.string.support_succeed_message), answerAlert(DialogInterface.BUTTON_POSITIVE));
        // The message field is emptied after a successful send.
        assertEquals("", text(root, R.id.editTextMessage));
        JsonArray kept = server.data.getAsJsonArray("supportMessages");
        // From the three-word full name typed above, the stored surname is its second word.
        assertEquals("Veli", kept.get(0).getAsJsonObject().get("surname").getAsString());
        assertEquals("05321234567", kept.get(0).getAsJsonObject().get("telephone").getAsString());

        click(page(tab), R.id.layoutFAQ);
        // Other activities may be started before the web page, so started intents are taken until
        // one names WebViewActivity.
        Intent faq = TestBackend.awaitStartedActivity();
        while (!faq.getComponent().getClassName().equals(WebViewActivity.class.getName())) faq = TestBackend.awaitStartedActivity();
        // The FAQ page loads from the server's base URL followed by pages/faq.
        assertEquals(server.baseUrl() + "pages/faq", faq.getStringExtra("url"));
    }

    @Test
    public void contactTextInEachLanguage() {
        TabActivity tab = TestBackend.startApp(TabActivity.class);
        // With no language chosen, the contact text is English. After tr is saved in preferences,
        // a newly built ContactActivity shows Turkish without a restart.
        View english = root(Robolectric.buildActivity(ContactActivity.class).setup().get());
        assertTrue(text(english, R.id.contactTextView).startsWith("Customer care"));
        PreferenceManager.Companion.getInstance(tab).setSelectedLanguageCode("tr");
        View turkish = root(Robolectric.buildActivity(ContactActivity.class).setup().get());
        assertTrue(text(turkish, R.id.contactTextView).startsWith("Müşteri hizmetleri"));
    }

    /**
     * The fragment currently in the drawer home's frame container.
     */
    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    @Test
    public void drawerHomeHandsAReadNotificationOnToItsPage() {
        TestBackend.logIn("ayse", "ayse1234");
        // Landscape qualifiers are set before HomeActivity is built, so it is built with landscape
        // resources.
        RuntimeEnvironment.setQualifiers("+land");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drawer row 7 opens the notifications page, matching index 7 of the pages table in the
        // next test.
        item(root(home), R.id.recyclerViewLeftDrawer, 7).performClick();
        await(() -> shown(home) instanceof NotificationManagementFragment && count(shown(home).getView(), R.id.recyclerViewNotifications) == 10);
        // The same read-and-return flow as on the tab screen, with HomeActivity as the host and
        // the frame's fragment as the page.
        readFirstNotification(home, () -> shown(home).getView());
    }

    @Test
    public void drawerItemsOpenTheirPagesAndLogOut() {
        TestBackend.logIn("ayse", "ayse1234");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> true);
        // A logged-in user lands on the member home fragment.
        assertTrue(shown(home) instanceof DefinedUserHomeFragment);
        RecyclerView drawer = home.findViewById(R.id.recyclerViewLeftDrawer);
        // The member drawer has 11 rows: rows 1 to 9 open the fragments in pages, and row 10 is
        // log out.
        assertEquals(11, drawer.getAdapter().getItemCount());
        // Entry 0 is null only to line the array up with the drawer rows, because the loop starts
        // at 1.
        Class<?>[] pages = {null, DefinedUserHomeFragment.class, QueryTrafficTicketFragment.class, QueryMTVFragment.class,
                QueryKMFragment.class, TicketsFragment.class, CreditCardsFragment.class, NotificationManagementFragment.class,
                SupportFragment.class, SettingsFragment.class};
        for (int i = 1; i < pages.length; i++) {
            item(root(home), R.id.recyclerViewLeftDrawer, i).performClick();
            await(() -> true);
            assertEquals(pages[i], shown(home).getClass());
        }
        // Cancelling the log-out dialog keeps the member drawer with its 11 rows.
        item(root(home), R.id.recyclerViewLeftDrawer, 10).performClick();
        answerAlert(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(11, drawer.getAdapter().getItemCount());
        item(root(home), R.id.recyclerViewLeftDrawer, 10).performClick();
        // Confirming clears the token, swaps in the guest home and shrinks the drawer to 10 rows.
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(PreferenceManager.Companion.getInstance(home).getToken().isEmpty());
        assertTrue(shown(home) instanceof UndefinedUserHomeFragment);
        assertEquals(10, drawer.getAdapter().getItemCount());
    }
}
