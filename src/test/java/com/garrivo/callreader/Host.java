package com.garrivo.callreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import lookup.LookupServer;

/**
 * The phone's part for tests and Start: launches the app, starts the activities it asks for, rings
 * the phone, and passes on the user's taps and swipes.
 */
public final class Host {

    private Host() {
    }

    /** Starts the lookup servers' stand-in and points the app's settings at it. */
    static LookupServer lookupServer() throws Exception {
        LookupServer server = new LookupServer();
        // commit, not apply, writes the settings before returning, so the app reads the server's
        // url.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("validate_server", server.url())
                .putString("contacts_server", server.url())
                .commit();
        return server;
    }

    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static Activity start(Intent intent) throws Exception {
        // Starts the class that the intent names. An intent without an explicit component throws
        // here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The activity the app asked for last, started; null when it asked for none. */
    static Activity next() throws Exception {
        // getNextStartedActivity removes the intent it returns, so each requested start is handed
        // over once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** Waits up to 10 seconds for the app to ask for an activity, and starts it. */
    static Activity awaitNext() throws Exception {
        // peek leaves the intent in place, so next still finds it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    static Activity tap(Activity activity, String text) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains the given text, ignoring case. It throws if no
        // view matches.
        found.get(0).performClick();
        return next();
    }

    /** A left swipe across one row, from its right edge to past its left edge. */
    static void swipeLeft(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Starts one pixel inside the right edge, so the touch lands on the row.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, row.getRight() - 1, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves, each a tenth of the row's width and 10 ms apart, ending at x = 0.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, row.getRight() * (1 - step / 10f), y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, 0, y, 0));
        // Two seconds of main-looper time let the swipe animation end and the dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The call state changes, then PHONE_STATE is broadcast, as on a phone. */
    static void ring(String number) {
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, number);
    }

    static void hangUp() {
        callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    private static void callState(int state, String name, String number) {
        Application app = RuntimeEnvironment.getApplication();
        // The state is set before the broadcast, so a receiver that asks TelephonyManager already
        // sees it.
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setCallState(state, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, name)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        idle();
    }

    /** Runs the main thread, where the app's network answers arrive, until done or 10 seconds. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up silently after 10 seconds; the callers assert afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            // The sleep lets threads outside the main looper post their answers.
            Thread.sleep(10);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
