/*
 * A base class for Robolectric tests. Before each test, it starts BackendServer and sets
 * drunkktv.api to its address so rewriteUrl redirects the app there. It also grants the
 * phone-state permission, fixes the device ID, and clears static fields by reflection so no
 * instance carries over from an earlier test. Helpers drive the UI and wait by pumping the main
 * looper, where Volley posts its replies. Other helpers read MyRequestQueue's static queue to list
 * requests in flight or to hold back their delivery.
 */
package com.daltero.drunkktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.daltero.drunkktv.alipay.AliPayUtils;
import com.daltero.drunkktv.apis.MemberAuthorized;
import com.daltero.drunkktv.businessactivity.OrderInfoActivity;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.util.MyRequestQueue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the backend replacement for each test, points the app at it, and clears the app's
 * static state (preferences, token, request queue, caches) that would outlive a test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer server;
    protected Context app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = BackendServer.start(0);
        // rewriteUrl reads this on each call, so requests made from here on go to this test's
        // server.
        System.setProperty("drunkktv.api", server.url());
        app = RuntimeEnvironment.getApplication();
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A fixed device ID gives the app a stable value to read.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // Nulling these static fields drops instances left by an earlier test.
        setStatic(LoginSharedPreferences.class, "loginSharedPreferences", null);
        setStatic(com.daltero.drunkktv.helper.DiskLruCacheHelper.class, "unit", null);
        setStatic(com.daltero.drunkktv.db.DBManager.class, "dbManager", null);
        RequestQueue queue = (RequestQueue) getStatic(com.daltero.drunkktv.util.MyRequestQueue.class, "requestQueue");
        if (queue != null) {
            // The old queue's threads are stopped before the reference is dropped, so they cannot
            // deliver into this test.
            queue.stop();
        }
        setStatic(com.daltero.drunkktv.util.MyRequestQueue.class, "requestQueue", null);
        // Clears the static token and sign-in time.
        MemberAuthorized._token = "";
        MemberAuthorized._lastsignin = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores a member's credentials as the app keeps them after signing in. */
    protected void signedInAs(String mobile, String password) {
        LoginSharedPreferences.getPreferences(app).setUserName(mobile);
        LoginSharedPreferences.getPreferences(app).setPassword(password);
    }

    /** Runs the main looper until the condition holds (replies arrive there), or fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // A deadline 10 seconds from now.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Runs the queued main-thread tasks; the sleep gives the network threads time to
            // progress.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more pass runs anything posted just as the condition became true.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so a matching toast already replaced by another does
        // not count.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick calls the click listener directly, without a touch.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a view with a finger, as a user does: a view that is not clickable ignores it. */
    protected static void touch(Activity activity, int id) {
        View view = activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at (1, 1) with the same time make a tap, not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Starts the screen the activity just started, with its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks which screen the intent targets before starting it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** An order's screen as the orders tab opens it, the order and its KTV loaded. */
    protected OrderInfoActivity order(String id) {
        Intent intent = new Intent(app, OrderInfoActivity.class).putExtra("orderId", id);
        OrderInfoActivity screen = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        // The KTV name is filled in only after both the order and KTV replies.
        waitFor(() -> text(screen, R.id.oinfo_ktv_name).length() > 0);
        return screen;
    }

    /** Taps a button on an order's screen once the order has loaded and while its KTV's answer is on its way. */
    protected OrderInfoActivity clickBeforeItsKtv(String id, int button) throws Exception {
        // The returned latch is counted down in finally, so the held KTV request is released even
        // if waiting or clicking fails.
        CountDownLatch ktv = server.hold("/Api/Business/Get");
        Intent intent = new Intent(app, OrderInfoActivity.class).putExtra("orderId", id);
        OrderInfoActivity screen = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        try {
            // The order status appears while the KTV reply is still held.
            waitFor(() -> text(screen, R.id.oinfo_order_status).length() > 0);
            click(screen, button);
        } finally {
            ktv.countDown();
        }
        return screen;
    }

    /** The data rows of a list or grid (headers and footers left out). */
    protected static Adapter rows(Activity screen, int list) {
        Adapter adapter = ((AdapterView<?>) screen.findViewById(list)).getAdapter();
        // Unwraps the adapter that ListView wraps around one with headers or footers, such as
        // CustomListView's.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    protected static int count(Activity screen, int list) {
        // -1 marks a missing list or adapter, so it is not confused with an empty list.
        return screen.findViewById(list) == null || rows(screen, list) == null ? -1 : rows(screen, list).getCount();
    }

    /** A view's text in each data row. */
    protected static List<String> texts(Activity screen, int list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(screen, list).getCount(); i++) {
            // Passing no convertView builds a fresh row each time.
            texts.add(((TextView) rows(screen, list).getView(i, null, null).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps a data row (lists with a header count it as row 0). */
    protected static void tap(Activity screen, int list, int row) {
        AdapterView<?> view = screen.findViewById(list);
        // Adds one to the row when the adapter is wrapped, matching one header as in
        // CustomListView.
        view.performItemClick(null, view.getAdapter() instanceof HeaderViewListAdapter ? row + 1 : row, 0);
    }

    /** Whether an Alipay payment's thread is still alive; it ends once the payment has answered. */
    protected static boolean payThreadLeft() {
        // Searches every live thread's stack for a frame whose class name starts with AliPayUtils,
        // which also matches its nested classes.
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(AliPayUtils.class.getName())));
    }

    /** The requests the app's queue has sent and not yet finished. */
    protected static List<Request<?>> inFlight() {
        List<Request<?>> requests = new ArrayList<>();
        try {
            ((RequestQueue) getStatic(MyRequestQueue.class, "requestQueue")).cancelAll(request -> !requests.add(request));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return requests;
    }

    /**
     * Binds row {@code from} into a new row view and, once that row's answers are on their way,
     * reuses the view for row {@code to}, as a scrolling list does, and delivers only those
     * first, now late, answers.
     */
    protected static View rebindBeforeReply(Adapter rows, int from, int to) throws Exception {
        // Starts with nothing in flight, so sent holds only the requests from this bind.
        waitFor(() -> inFlight().isEmpty());
        View view = rows.getView(from, null, null);
        List<Request<?>> sent = inFlight();
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s, without failing, until Volley has marked every reply delivered; their
        // callbacks still wait on the main looper.
        while (!sent.stream().allMatch(Request::hasHadResponseDelivered) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        RequestQueue queue = (RequestQueue) getStatic(MyRequestQueue.class, "requestQueue");
        // Stopping the queue holds back any requests the rebind makes, so only the earlier replies
        // run.
        queue.stop();
        rows.getView(to, view, null);
        // Runs the earlier replies now, while the view shows row to.
        ShadowLooper.idleMainLooper();
        queue.start();
        return view;
    }

    protected static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // Allows access to private static fields.
        field.setAccessible(true);
        return field.get(null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
