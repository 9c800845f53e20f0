/*
 * Drives the account screens under Robolectric against a BackendServer that TestBackend.reset
 * returns before each test. Each test builds activities or follows them from clicks, types into
 * fields through TestBackend helpers, and clicks buttons. It then checks both what the UI shows
 * and what PreferenceManager or the server's data holds afterwards. Server replies are awaited
 * with await, and toasts and field errors are read back through clickForToast and error.
 */
package tr.com.brisavo.hgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tr.com.brisavo.hgs.TestBackend.await;
import static tr.com.brisavo.hgs.TestBackend.clickForToast;
import static tr.com.brisavo.hgs.TestBackend.click;
import static tr.com.brisavo.hgs.TestBackend.error;
import static tr.com.brisavo.hgs.TestBackend.followForResult;
import static tr.com.brisavo.hgs.TestBackend.page;
import static tr.com.brisavo.hgs.TestBackend.shown;
import static tr.com.brisavo.hgs.TestBackend.type;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import tr.com.brisavo.hgs.ui.activity.ForgotPasswordActivity;
import tr.com.brisavo.hgs.ui.activity.LoginActivity;
import tr.com.brisavo.hgs.ui.activity.SignupActivity;
import tr.com.brisavo.hgs.ui.activity.TabActivity;

/** Log in, sign up, profile, forgotten password and log out, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Kept from reset() so that tests can inspect the server's stored data and build expected URLs
     * from its base URL.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Called before each test, so each test uses the server that reset() returns rather than
        // one left over from an earlier test.
        server = TestBackend.reset();
    }

    @Test
    public void seededUserLogsInAndSeesTheMemberHome() {
        // logIn returns the tab screen reached after signing in. The See all link being shown is
        // taken as the sign of the member home.
        TabActivity tab = TestBackend.logIn("ayse", "ayse1234");
        assertTrue(shown(page(tab).findViewById(R.id.textViewSeeAll)));
        // The stored name and the non-empty token show that the login response was saved, not only
        // that the screen changed.
        PreferenceManager prefs = PreferenceManager.Companion.getInstance(tab);
        assertEquals("Ayşe", prefs.getUserData().getUser().getName());
        assertFalse(prefs.getToken().isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // The app is started first, and then LoginActivity is built directly rather than opened
        // from a click, so no result is awaited from it.
        TestBackend.startApp(TabActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.editTextUserName, "ayse");
        type(root, R.id.editTextPassword, "wrong-pass");
        // The expected toast is fixed server text, not a string resource, so the server's wording
        // reaches the user unchanged.
        assertEquals("Kullanıcı adı veya şifre hatalı.", clickForToast(root, R.id.layoutButtonContainer));
        // A failed login keeps the screen open and leaves the token empty.
        assertFalse(login.isFinishing());
        assertTrue(PreferenceManager.Companion.getInstance(login).getToken().isEmpty());
    }

    @Test
    public void loginFormChecksItsFieldsBeforeSending() {
        TestBackend.startApp(TabActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        // Clicking with both fields empty must flag both input layouts at once, and the messages
        // are read back through error().
        click(root, R.id.layoutButtonContainer);
        assertEquals(login.getString(R.string.err_msg_username), error(root, R.id.input_layout_username));
        assertEquals(login.getString(R.string.err_msg_password), error(root, R.id.input_layout_password));
        type(root, R.id.editTextUserName, "ayse");
        // A four-character password passes the empty check but fails the length check. The
        // expected message is the resource formatted with 6.
        type(root, R.id.editTextPassword, "ayse");
        click(root, R.id.layoutButtonContainer);
        assertEquals(String.format(login.getString(R.string.err_msg_min_pass_length), 6), error(root, R.id.input_layout_password));
        // Failed local checks leave the login screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberMeAndAutoLoginKeepTheUserForTheNextStart() {
        TabActivity tab = TestBackend.startApp(TabActivity.class);
        // This time login is opened from the guest home's link and followed as an activity started
        // for a result.
        click(page(tab), R.id.textViewLogin);
        LoginActivity login = followForResult(tab, LoginActivity.class);
        View root = login.getWindow().getDecorView();
        type(root, R.id.editTextUserName, "ayse");
        type(root, R.id.editTextPassword, "ayse1234");
        ((CheckBox) root.findViewById(R.id.checkBoxRememberMe)).setChecked(true);
        ((CheckBox) root.findViewById(R.id.checkBoxAutoLogin)).setChecked(true);
        click(root, R.id.layoutButtonContainer);
        // The login finishes only after the server answers, so the test waits for the screen to
        // finish before starting the app again.
        await(login::isFinishing);

        // With auto-login ticked, a fresh start lands on the member home without a new login.
        TabActivity again = TestBackend.startApp(TabActivity.class);
        assertTrue(shown(page(again).findViewById(R.id.textViewSeeAll)));
        // Remember-me is checked separately: a newly built login screen comes prefilled with the
        // username.
        View nextLogin = Robolectric.buildActivity(LoginActivity.class).setup().get().getWindow().getDecorView();
        assertEquals("ayse", ((TextView) nextLogin.findViewById(R.id.editTextUserName)).getText().toString());
    }

    @Test
    public void withoutAutoLoginTheNextStartIsAsGuest() {
        // Without auto-login, the next start must show the guest home's login link, even though
        // the earlier login succeeded.
        TestBackend.logIn("ayse", "ayse1234");
        TabActivity again = TestBackend.startApp(TabActivity.class);
        assertTrue(shown(page(again).findViewById(R.id.textViewLogin)));
    }

    @Test
    public void signUpThenLogInAsTheNewUser() {
        TabActivity tab = TestBackend.startApp(TabActivity.class);
        // The register link opens SignupActivity for a result, which the tab later receives.
        click(page(tab), R.id.textViewRegister);
        SignupActivity signup = followForResult(tab, SignupActivity.class);
        View root = signup.getWindow().getDecorView();
        type(root, R.id.editTextName, "Zeynep");
        type(root, R.id.editTextLastName, "Kaya");
        // An ID number that passes the form's check, unlike the "123" that is rejected in the next
        // test.
        type(root, R.id.editTextTc, "23456789060");
        type(root, R.id.editTextMail, "zeynep@example.com");
        type(root, R.id.editTextUserName, "zeynep");
        type(root, R.id.editTextPassword, "zeynep12");
        type(root, R.id.editTextConfirmPass, "zeynep12");
        // The first submit, with the terms box unticked, must be refused with the terms toast.
        assertEquals(signup.getString(R.string.you_have_to_accept_terms), clickForToast(root, R.id.textViewSignup));
        ((CheckBox) root.findViewById(R.id.checkBoxTermsConditions)).setChecked(true);
        // Success shows a toast, finishes the form and returns RESULT_OK to the tab that started
        // it.
        assertEquals(signup.getString(R.string.signup_succeed), clickForToast(root, R.id.textViewSignup));
        assertTrue(signup.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(signup).getResultCode());

        // The new account can log in, and its surname comes back from the stored user data.
        TabActivity member = TestBackend.logIn("zeynep", "zeynep12");
        assertEquals("Kaya", PreferenceManager.Companion.getInstance(member).getUserData().getUser().getSurname());
    }

    @Test
    public void signUpWithATakenUsernameShowsTheServersMessageAndChecksFields() {
        TestBackend.startApp(TabActivity.class);
        // Built directly with the title and is_signup extras, so the form opens for sign-up
        // without going through the tab.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class,
                new android.content.Intent().putExtra("title", "Sign up").putExtra("is_signup", true)).setup().get();
        View root = signup.getWindow().getDecorView();
        // Three faults at once (an ID that is too short, passwords that differ and no mail) must
        // each be flagged on its own layout after one click.
        type(root, R.id.editTextTc, "123");
        type(root, R.id.editTextPassword, "abcdef");
        type(root, R.id.editTextConfirmPass, "abcdeg");
        click(root, R.id.textViewSignup);
        assertEquals(signup.getString(R.string.invalid_tc_message), error(root, R.id.inputLayoutTc));
        assertEquals(signup.getString(R.string.passwords_dont_match_message), error(root, R.id.inputLayoutConfirmPass));
        assertEquals(signup.getString(R.string.empty_mail_message), error(root, R.id.inputLayoutMail));
        type(root, R.id.editTextName, "Ali");
        type(root, R.id.editTextLastName, "Can");
        type(root, R.id.editTextTc, "34567890170");
        type(root, R.id.editTextMail, "ali@example.com");
        // Every field now passes the local checks, but a seeded user already has this username, so
        // the refusal must come from the server.
        type(root, R.id.editTextUserName, "ayse");
        type(root, R.id.editTextConfirmPass, "abcdef");
        ((CheckBox) root.findViewById(R.id.checkBoxTermsConditions)).setChecked(true);
        assertEquals("Bu kullanıcı adı kullanılıyor.", clickForToast(root, R.id.textViewSignup));
        assertFalse(signup.isFinishing());
    }

    @Test
    public void termsLinkOpensThePolicyPage() {
        TestBackend.startApp(TabActivity.class);
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class,
                new android.content.Intent().putExtra("title", "Sign up").putExtra("is_signup", true)).setup().get();
        // The terms link starts a web page whose url extra is the server's base URL followed by
        // pages/policy.
        click(signup.getWindow().getDecorView(), R.id.textViewTermsConditions);
        android.content.Intent web = TestBackend.awaitStartedActivity();
        assertEquals(server.baseUrl() + "pages/policy", web.getStringExtra("url"));
    }

    @Test
    public void profileEditIsSentAndStored() {
        // Tab index 4 is the profile page, and its first row opens the profile edit form.
        TabActivity tab = TestBackend.logIn("mehmet", "mehmet99");
        View profile = TestBackend.showTab(tab, 4);
        RecyclerView list = profile.findViewById(R.id.recyclerProfile);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        SignupActivity edit = TestBackend.follow(SignupActivity.class);
        View root = edit.getWindow().getDecorView();
        assertEquals("Mehmet", ((TextView) root.findViewById(R.id.editTextName)).getText().toString());
        // The fields open disabled, and the toolbar's end icon makes them editable before any
        // typing.
        assertFalse(root.findViewById(R.id.editTextName).isEnabled());
        click(root, R.id.ImageViewToolbarEnd);
        type(root, R.id.editTextName, "Mehmet Ali");
        type(root, R.id.editTextMail, "mehmetali@example.com");
        // pickDate is given month 6 and the field then shows month 7, one higher, in
        // day/month/year order.
        TestBackend.pickDate(root, R.id.layoutDatePickerClicker, 1979, 6, 14);
        assertEquals("14/7/1979", ((TextView) root.findViewById(R.id.editTextBirthDate)).getText().toString());
        ((CheckBox) root.findViewById(R.id.checkBoxTermsConditions)).setChecked(true);
        assertEquals(edit.getString(R.string.signup_succeed), clickForToast(root, R.id.textViewSignup));

        // The stored user takes the edited name and mail, while the id and username stay as
        // before.
        tr.com.brisavo.hgs.model.User stored = PreferenceManager.Companion.getInstance(edit).getUserData().getUser();
        assertEquals("Mehmet Ali", stored.getName());
        assertEquals("mehmetali@example.com", stored.getEmail());
        assertEquals("1002", stored.getUserId());
        assertEquals("mehmet", stored.getUserName());
        // Entry 1 of the server's users array is this account's record. The birth date is stored
        // there in the same format the form shows.
        JsonObject onServer = server.data.getAsJsonArray("users").get(1).getAsJsonObject();
        assertEquals("Mehmet Ali", onServer.get("name").getAsString());
        assertEquals("14/7/1979", onServer.get("birthdate").getAsString());
    }

    @Test
    public void forgottenPasswordForAKnownAndAnUnknownMail() {
        TestBackend.startApp(TabActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.textViewForgotPass);
        ForgotPasswordActivity forgot = TestBackend.follow(ForgotPasswordActivity.class);
        View root = forgot.getWindow().getDecorView();
        // A malformed address is rejected locally, with an error on the mail layout.
        type(root, R.id.editTextMail, "not-a-mail");
        click(root, R.id.layoutButtonContainer);
        assertEquals(forgot.getString(R.string.invalid_mail_message), error(root, R.id.inputLayoutMail));

        // A well-formed but unregistered address reaches the server, and its refusal comes back as
        // a toast.
        type(root, R.id.editTextMail, "nobody@example.com");
        assertEquals("Bu e-posta adresiyle kayıtlı kullanıcı bulunamadı.", clickForToast(root, R.id.layoutButtonContainer));

        type(root, R.id.editTextMail, "ayse@example.com");
        click(root, R.id.layoutButtonContainer);
        // The dialog appears only after the server replies, so the test waits until it is the
        // latest dialog.
        await(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("ayse@example.com"));
        // The server records each address it mails in sentMails, and this one is the first since
        // reset.
        assertEquals("ayse@example.com", server.data.getAsJsonArray("sentMails").get(0).getAsString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void logOutReturnsToTheGuestHome() {
        TabActivity tab = TestBackend.logIn("ayse", "ayse1234");
        View profile = TestBackend.showTab(tab, 4);
        RecyclerView list = profile.findViewById(R.id.recyclerProfile);
        // Log out is the profile list's last row, found from the adapter's count rather than from
        // a fixed index.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming must clear the token and switch both the profile tab and the home tab to
        // their guest views.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        assertTrue(PreferenceManager.Companion.getInstance(tab).getToken().isEmpty());
        assertTrue(shown(profile.findViewById(R.id.profile_login_layout)));
        View home = TestBackend.showTab(tab, 0);
        assertTrue(shown(home.findViewById(R.id.textViewLogin)));
        // On the guest home the See all link is missing altogether, not just hidden.
        assertNull(home.findViewById(R.id.textViewSeeAll));
    }
}
