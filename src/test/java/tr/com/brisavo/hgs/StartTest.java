/*
 * Tests the app start from the splash screen: the remote config fetch, the forced and optional
 * update dialogs, and how fetch failures are shown. Each test resets the backend and keeps its
 * android update settings, which a test edits before building a SplashActivity so the splash reads
 * the changed minimum versions. Failure cases point the remote_config.url system property at a
 * missing or empty route. One case holds the answer back with a semaphore to check that a splash
 * destroyed before the answer shows no dialog.
 */
package tr.com.brisavo.hgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tr.com.brisavo.hgs.TestBackend.await;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Semaphore;

import backend.BackendServer;
import tr.com.brisavo.hgs.ui.activity.SplashActivity;
import tr.com.brisavo.hgs.ui.activity.TabActivity;

/** The start, from the splash screen through Remote Config and the update checks. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The update section of the reset server data; editing it changes what the next SplashActivity
     * fetches.
     */
    private JsonObject update;

    @Before
    public void setUp() throws Exception {
        update = TestBackend.reset().data.getAsJsonObject("initParams").getAsJsonObject("android").getAsJsonObject("update");
    }

    @Test
    public void startReachesTheGuestHome() {
        TabActivity tab = TestBackend.startApp(TabActivity.class);
        assertTrue(TestBackend.shown(tab.findViewById(R.id.textViewQueryBalance)));
        assertTrue(TestBackend.shown(tab.findViewById(R.id.textViewLogin)));
    }

    @Test
    public void versionAtTheForcedMinimumMustUpdateAndLaterLeaves() {
        // Setting the forced minimum must make the splash show the mandatory update dialog.
        update.getAsJsonObject("haveTo").addProperty("minimumVersion", 400028);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DialogFragment dialog = awaitUpdateDialog(splash);
        assertTrue(((android.widget.TextView) dialog.getView().findViewById(R.id.textViewExplanation)).getText()
                .toString().contains("update"));
        dialog.getView().findViewById(R.id.textViewOk).performClick();
        // The OK button opens a VIEW intent whose data contains the app's package name; Later then
        // finishes the splash rather than continuing.
        Intent store = TestBackend.awaitStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains(splash.getPackageName()));
        dialog.getView().findViewById(R.id.textViewLater).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void versionUnderTheOptionalMinimumOffersTheUpdateAndLaterGoesOn() {
        // With only the optional minimum raised, Later continues to TabActivity and the splash is
        // not finishing.
        update.getAsJsonObject("should").addProperty("minimumVersion", 400029);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DialogFragment dialog = awaitUpdateDialog(splash);
        dialog.getView().findViewById(R.id.textViewLater).performClick();
        TestBackend.follow(TabActivity.class);
        assertTrue(!splash.isFinishing());
    }

    @Test
    public void failedFetchShowsTheErrorAndLeaves() throws Exception {
        // A config URL with no route makes the fetch fail, which must show an alert whose positive
        // button finishes the splash.
        System.setProperty("remote_config.url", TestBackend.server().baseUrl() + "no-such-config");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> ShadowAlertDialog.getLatestDialog() != null);
        android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        assertTrue(splash.isFinishing());

        // A config without this build's environment is an error too, and a splash that was left
        // before the answer shows nothing. Each answer waits for a permit.
        Semaphore answer = new Semaphore(1);
        // The semaphore starts with one permit, so the first request to this route is answered at
        // once and the second blocks until release() below.
        TestBackend.server().route("GET /remote-config-without-keys", request -> {
            answer.acquireUninterruptibly();
            return BackendServer.Response.json(200, new JsonObject());
        });
        System.setProperty("remote_config.url", TestBackend.server().baseUrl() + "remote-config-without-keys");
        // Clearing recorded dialogs first lets the wait below see only the dialog of this splash.
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A config without this build's environment keys still ends in a showing error dialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.reset();
        // This second splash is destroyed while its fetch is blocked on the semaphore.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        // Releasing the permit lets the held answer arrive after the screen is gone; the sleep
        // gives it time before checking that no dialog was recorded.
        answer.release();
        Thread.sleep(300);
        await(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static DialogFragment awaitUpdateDialog(SplashActivity splash) {
        // A one-element array lets the lambda store the fragment it finds, since a lambda cannot
        // assign a local variable.
        DialogFragment[] dialog = new DialogFragment[1];
        await(() -> (dialog[0] = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("")) != null);
        return dialog[0];
    }
}
