package com.garrivo.callreader;

import android.app.Activity;
import android.provider.CallLog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lookup.LookupServer;

/**
 * README's start command: starts the app under Robolectric as a phone would and prints each screen
 * that shows. It plays the host's part only: a call log, the lookup servers' stand-in with the
 * settings pointed at it, taps on the launcher's buttons and a ringing phone.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        LookupServer server = Host.lookupServer();
        // Dates 3, 2 and 1 put these calls in this order on a newest-first list.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY)
                .add("+91 98765 43210", "Asha Rao", CallLog.Calls.INCOMING_TYPE, 3)
                .add("+44 20 7946 0000", null, CallLog.Calls.OUTGOING_TYPE, 2)
                .add("+1 202 555 0143", "Ben Carter", CallLog.Calls.MISSED_TYPE, 1);

        Activity launcher = Host.launch();
        show(launcher);
        show(Host.tap(launcher, "Call log"));
        show(Host.tap(launcher, "Blocked numbers"));

        System.out.println("(the phone rings: +919876543210)");
        Host.ring("+919876543210");
        // The popup can be requested after ring returns, so this polls for it instead of calling
        // next.
        Activity popup = Host.awaitNext();
        TextView name = (TextView) popup.findViewById(R.id.incomingNum);
        Host.waitUntil(() -> name.length() > 0);
        show(popup);
        server.stop();
    }

    private static void show(Activity screen) {
        System.out.println("\n== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Skips a hidden view and all its children; isShown is false when any parent is hidden.
        if (!view.isShown()) {
            return;
        }
        // Text views with no text print nothing.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof Toolbar) {
            for (int i = 0; i < ((Toolbar) view).getMenu().size(); i++) {
                System.out.println("   [menu] " + ((Toolbar) view).getMenu().getItem(i).getTitle());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
