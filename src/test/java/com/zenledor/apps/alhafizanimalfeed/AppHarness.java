package com.zenledor.apps.alhafizanimalfeed;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.provider.FirebaseInitProvider;
import com.loopj.android.http.AsyncHttpClient;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import Web.LoopJRequestHandler;
import Web.WebRequestHandlerInstance;
import app.DataSaving;
import erpstub.ErpServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Where every test starts: the stand-in ERP server on this machine, the host's part
 * that Robolectric skips (content providers, starting the next activity), and a user's hands.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    public static final String EMAIL = "admin@alhafiz.example";
    protected ErpServer server;

    @Before
    public void startServer() throws Exception {
        server = ErpServer.start(0);
        // erp.server holds this test's server address and is cleared again in stopServer.
        System.setProperty("erp.server", server.url());
        // The flag is static and the fragment guards return early while it is set, so a test that
        // ended with a request out would block the next test's requests.
        LoopJRequestHandler.IS_REQUEST_IN_PROCESS = false;
        startProviders();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("erp.server");
    }

    /** The manifest's content providers, which Android starts before the app and Robolectric does not */
    public static void startProviders() throws Exception {
        // a new app gets a new storage folder here, while FileProvider keeps the roots of the last one
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zenledor.apps.alhafizanimalfeed.com.squareup.picasso");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.zenledor.apps.alhafizanimalfeed.firebaseinitprovider");
    }

    /** Starts the launcher activity of the manifest and waits out the splash */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() creates, starts and resumes the splash; the 3 seconds of looper time must cover
        // its delay before it starts the next screen.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(splash);
    }

    /** The activity that the given one started, created and shown as Android would */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        // getNextStartedActivity takes the intent off the list, so each started activity can be
        // taken only once; null when none was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null)
            return null;
        try {
            // Only explicit intents work here: one without a component fails with a
            // NullPointerException.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** From the start, through the email and login screens with the seed user, to the main screen */
    public static MainActivity login() {
        Activity email = launch();
        type(email, R.id.etEmail, EMAIL);
        click(email, R.id.btnConfirmEmail);
        // Each settle waits for the server's reply before the next screen is read.
        settle();
        Activity login = next(email);
        type(login, R.id.etUserName, "admin");
        type(login, R.id.etPassword, "admin");
        click(login, R.id.btnLogin);
        settle();
        MainActivity main = (MainActivity) next(login);
        settle();
        return main;
    }

    /** Opens the drawer and taps its rows with these titles in turn, as a user would */
    public static void openMenu(MainActivity main, String... titles) {
        main.drawer.openDrawer(GravityCompat.START, false);
        // the user scrolls the group into view
        for (int group = 0; group < main.menuParentModelArrayList.size(); group++)
            if (main.menuParentModelArrayList.get(group).getCatTitle().equals(titles[0]))
                main.expandableListView.setSelectedGroup(group);
        // A title is tapped only if the next one is not shown yet, because tapping a group that is
        // already open would collapse it.
        for (int i = 0; i < titles.length; i++) {
            frame();
            // a group the user left open shows its rows already
            if (i + 1 == titles.length || find(main.expandableListView, titles[i + 1]) == null)
                tap(main.expandableListView, titles[i]);
        }
        animate(main);
        settle();
    }

    /** Taps the shown row or view that holds this text */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null)
            throw new AssertionError("no \"" + text + "\" on screen");
        // The walk stops at the first ancestor with a click listener or the row directly inside an
        // AdapterView, whichever comes first.
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.hasOnClickListeners()) {
                click(row);
                return;
            }
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        throw new AssertionError("\"" + text + "\" can't be tapped");
    }

    public static TextView find(View root, String text) {
        // Hidden views and everything below them are skipped; the first match in child order wins.
        if (!root.isShown())
            return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Lets the looper run for a frame, so that lists lay out their rows */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs and draws the frames of the drawer's animation, which Robolectric does not draw */
    public static void animate(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The decor must be laid out: a zero width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 15 frames of 50 ms give 750 ms of looper time.
        for (int i = 0; i < 15; i++) {
            frame();
            decor.draw(canvas);
        }
    }

    /** Pulls a SwipeRefreshLayout's list down past the refresh threshold and lets go */
    public static void pullToRefresh(Activity activity, ViewGroup refresh) throws Exception {
        long start = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10, 0));
        // 30 moves in 20 px steps from y 30 to 610, all stamped with the same time.
        for (int y = 30; y <= 610; y += 20)
            refresh.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_MOVE, x, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_UP, x, 610, 0));
        animate(activity);
        // Robolectric runs the spinner's animation but not the view's end callback, on which the refresh starts
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // Only the spinner children get the call; the RecyclerView is skipped.
        for (int i = 0; i < refresh.getChildCount(); i++)
            if (!(refresh.getChildAt(i) instanceof RecyclerView))
                end.invoke(refresh.getChildAt(i));
        settle();
        frame();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Taps the row with this text in the dialog on top, once its list shows it, and waits for what that starts */
    public static void choose(String text) {
        View window = dialog().getWindow().getDecorView();
        // Waits up to 100 frames, 5 s of looper time, for the row to show.
        for (int i = 0; i < 100 && find(window, text) == null; i++)
            frame();
        tap(window, text);
        settle();
    }

    public static String pref(String key) {
        return new DataSaving().getPrefValue(RuntimeEnvironment.getApplication(), key);
    }

    /** The body of a GET (form == null) or form POST, as text in which a PDF's lines can be read */
    public static String http(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // ISO-8859-1 maps each byte to one char, so a binary PDF comes through whole and its
            // text can be searched.
            return new String(in.readAllBytes(), "ISO-8859-1");
        }
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper once, then waits for the threads that this started: loopj reads each reply on a thread of its own */
    public static void idle() {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        shadowOf(Looper.getMainLooper()).idle();
        // Only "Thread-" threads that appeared during this idle are joined, with no timeout, so
        // one that never ends hangs the test.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (!before.contains(thread) && thread.getName().startsWith("Thread-"))
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
    }

    /** Runs the main looper until no request is out for a while: the replies have been handled */
    public static void settle() {
        // counted in real 10 ms sleeps: the looper's clock stands still while paused
        for (int i = 0, quiet = 0; i < 2000 && quiet < 30; i++) {
            idle();
            // Any request in flight resets the count, so about 300 ms with nothing out is needed
            // to end.
            quiet = inFlight() > 0 ? 0 : quiet + 1;
            sleep();
        }
    }

    /** The requests that the app's HTTP client has taken and not finished (IS_REQUEST_IN_PROCESS is cleared by the first of several to end) */
    private static long inFlight() {
        try {
            Field client = WebRequestHandlerInstance.class.getDeclaredField("client");
            client.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
            // Tasks taken minus tasks finished; the cast needs the client's pool to be a
            // ThreadPoolExecutor.
            return pool.getTaskCount() - pool.getCompletedTaskCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 2000 checks, about 20 s of sleeps.
        for (int i = 0; !condition.call(); i++) {
            if (i == 2000)
                throw new AssertionError("timed out");
            idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
