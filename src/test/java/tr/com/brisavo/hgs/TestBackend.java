package tr.com.brisavo.hgs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import tr.com.brisavo.hgs.ui.activity.LoginActivity;
import tr.com.brisavo.hgs.ui.activity.SplashActivity;
import tr.com.brisavo.hgs.ui.activity.TabActivity;

/** Runs the backend stand-in for the tests and resets the app's singletons between them. */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    /** Starts the stand-in once, points the app's settings at it and restores its data. */
    public static BackendServer reset() throws Exception {
        if (server == null) {
            server = new BackendServer(0).start();
        }
        System.setProperty("hgs.base_url", server.baseUrl());
        System.setProperty("remote_config.url", server.baseUrl() + "remote-config");
        server.payments.setPaid(false);
        JsonObject fresh = BackendServer.loadData();
        synchronized (server.data) {
            for (String key : new ArrayList<>(server.data.keySet())) server.data.remove(key);
            for (Map.Entry<String, JsonElement> entry : fresh.entrySet()) server.data.add(entry.getKey(), entry.getValue());
        }
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5a1e7e57de71ce00");
        clearStatic(FirebaseRemoteConfig.class, "instance");
        clearStatic(PreferenceManager.class, "instance");
        clearStatic(WebServiceClient.class, "client");
        return server;
    }

    /** Drops Remote Config's fetched values, which it otherwise keeps for ten minutes. */
    public static void forgetFetchedConfig() throws Exception {
        clearStatic(FirebaseRemoteConfig.class, "instance");
    }

    public static BackendServer server() {
        return server;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds, while requests go to the stand-in. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent awaitStartedActivity() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        await(() -> (next[0] = app.getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the app starts an activity of the class; earlier starts of others are passed over. */
    private static Intent awaitStarted(Class<?> expected) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        await(() -> (next[0] = app.getNextStartedActivity()) != null
                && expected.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** Starts the app as its launcher does and returns the screen it reaches after the splash. */
    public static <T extends Activity> T startApp(Class<T> expected) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return follow(expected);
    }

    /** Builds the activity the app started last, which must be of the expected class. */
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = awaitStarted(expected);
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static boolean shown(View view) {
        return view != null && view.isShown();
    }

    /** The view of the tab page now shown. */
    public static View page(TabActivity tab) {
        ViewPager pager = tab.findViewById(R.id.container);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return fragment.getView();
    }

    public static View showTab(TabActivity tab, int position) {
        ((ViewPager) tab.findViewById(R.id.container)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return page(tab);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) throw new AssertionError("No view " + root.getResources().getResourceEntryName(id));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and returns the text of the toast that follows. */
    public static String clickForToast(View root, int id) {
        ShadowToast.reset();
        click(root, id);
        await(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The row at the position of a list, scrolled to and laid out. */
    public static View item(View root, int recyclerId, int position) {
        android.support.v7.widget.RecyclerView list = root.findViewById(recyclerId);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int count(View root, int recyclerId) {
        android.support.v7.widget.RecyclerView list = root.findViewById(recyclerId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The dialog fragment shown last by the activity, once it has its view. */
    public static View dialogView(android.support.v4.app.FragmentActivity activity) {
        android.support.v4.app.DialogFragment[] dialog = new android.support.v4.app.DialogFragment[1];
        await(() -> (dialog[0] = findDialog(activity.getSupportFragmentManager())) != null);
        return dialog[0].getView();
    }

    private static android.support.v4.app.DialogFragment findDialog(android.support.v4.app.FragmentManager manager) {
        android.support.v4.app.DialogFragment found = null;
        for (Fragment f : manager.getFragments()) {
            if (f instanceof android.support.v4.app.DialogFragment && f.getView() != null) found = (android.support.v4.app.DialogFragment) f;
            android.support.v4.app.DialogFragment child = f.getHost() == null ? null : findDialog(f.getChildFragmentManager());
            if (child != null) found = child;
        }
        return found;
    }

    /** Presses a button of the alert dialog shown last and returns the dialog's message. */
    public static String answerAlert(int button) {
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView message = alert.findViewById(android.R.id.message);
        String text = message == null ? "" : message.getText().toString();
        if (button != 0) {
            alert.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return text;
    }

    /** Fills the card form: owner, number, month and year positions in their spinners, and CVV. */
    public static void fillCard(View root, String owner, String number, int month, int year, String ccv) {
        type(root, R.id.editTextCardOwner, owner);
        type(root, R.id.editTextCardNo, number);
        ((android.widget.Spinner) root.findViewById(R.id.spinnerMonth)).setSelection(month);
        ((android.widget.Spinner) root.findViewById(R.id.spinnerYear)).setSelection(year);
        type(root, R.id.editTextCCV, ccv);
        await(() -> true);
    }

    /**
     * Does the browser's part of the 3-D Secure page the activity loaded (Robolectric's WebView runs
     * no page): submits its form to the stand-in and hands the page's answer to the app's
     * JavaScript interface.
     */
    public static void payInBrowser(Activity secure) throws Exception {
        android.webkit.WebView web = secure.findViewById(R.id.webView);
        String html = shadowOf(web).getLastLoadDataWithBaseURL() != null ? shadowOf(web).getLastLoadDataWithBaseURL().data
                : shadowOf(web).getLastLoadData().data;
        java.util.regex.Matcher action = java.util.regex.Pattern.compile("action=\"([^\"]*)\"").matcher(html);
        if (!action.find()) throw new AssertionError("No form in " + html);
        StringBuilder form = new StringBuilder();
        java.util.regex.Matcher input = java.util.regex.Pattern.compile("name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
        while (input.find()) {
            if (form.length() > 0) form.append('&');
            form.append(java.net.URLEncoder.encode(input.group(1), "UTF-8")).append('=')
                    .append(java.net.URLEncoder.encode(input.group(2), "UTF-8"));
        }
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(action.group(1)).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
        String page = new String(backend.BackendServer.readAll(connection.getInputStream()), "UTF-8");
        java.util.regex.Matcher answer = java.util.regex.Pattern.compile("Android\\.(\\w+)\\(\"([^\"]*)\"\\)").matcher(page);
        if (!answer.find()) throw new AssertionError("No answer in " + page);
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        java.lang.reflect.Method method = bridge.getClass().getMethod(answer.group(1), String.class);
        method.setAccessible(true);
        method.invoke(bridge, answer.group(2));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The URL of the slider's current slide once it has one (an empty slider throws). */
    public static String awaitSlide(com.daimajia.slider.library.SliderLayout slider) {
        String[] url = new String[1];
        await(() -> {
            try {
                return (url[0] = slider.getCurrentSlider().getUrl()) != null;
            } catch (ArithmeticException | NullPointerException e) {
                return false;
            }
        });
        return url[0];
    }

    /** Clicks the view that opens a date picker and picks the date (month from 0). */
    public static void pickDate(View root, int id, int year, int month, int day) {
        click(root, id);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
    }

    public static CharSequence error(View root, int textInputLayoutId) {
        return ((TextInputLayout) root.findViewById(textInputLayoutId)).getError();
    }

    /** Starts the app and logs in through the guest home's login link, returning the member home. */
    public static TabActivity logIn(String username, String password) {
        TabActivity tab = startApp(TabActivity.class);
        click(page(tab), R.id.textViewLogin);
        LoginActivity login = followForResult(tab, LoginActivity.class);
        type(login.getWindow().getDecorView(), R.id.editTextUserName, username);
        type(login.getWindow().getDecorView(), R.id.editTextPassword, password);
        click(login.getWindow().getDecorView(), R.id.layoutButtonContainer);
        await(login::isFinishing);
        returnResult(tab, login);
        return tab;
    }

    /** Builds the activity the given one started for a result. */
    public static <T extends Activity> T followForResult(Activity from, Class<T> expected) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null
                && next[0].requestCode >= 0 && expected.getName().equals(next[0].intent.getComponent().getClassName()));
        pending.put(from, next[0]);
        T activity = Robolectric.buildActivity(expected, next[0].intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static final Map<Activity, ShadowActivity.IntentForResult> pending = new java.util.HashMap<>();

    /** Hands the finished activity's result back to the one that started it. */
    public static void returnResult(Activity from, Activity finished) {
        ShadowActivity.IntentForResult started = pending.remove(from);
        shadowOf(from).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
