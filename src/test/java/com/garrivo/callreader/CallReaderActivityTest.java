/*
 * One Robolectric test that launches the app as a phone does and taps each launcher button by its
 * text, checking that the right screen opens with a search action in its toolbar and a visible ad
 * view.
 */
package com.garrivo.callreader;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.CallLog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.garrivo.callreader.activities.BlockActivityMain;
import com.garrivo.callreader.activities.CallLogActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallReaderActivityTest {

    @Test
    public void buttonsOpenCallLogAndBlockedNumbers() throws Exception {
        // The call log screen reads this provider when it opens.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Activity launcher = Host.launch();
        assertTrue(launcher instanceof CallReaderActivity);

        Activity callLog = Host.tap(launcher, "Call log");
        assertTrue(callLog instanceof CallLogActivityMain);
        assertScreen(callLog, R.id.toolbarlog, R.id.compose_admob2);

        Activity blocked = Host.tap(launcher, "Blocked numbers");
        assertTrue(blocked instanceof BlockActivityMain);
        assertScreen(blocked, R.id.toolbarblock, R.id.compose_admob3);
    }

    private static void assertScreen(Activity screen, int toolbar, int ad) {
        Toolbar bar = (Toolbar) screen.findViewById(toolbar);
        // The search item's action view must be a support SearchView, the type ListScreen.search
        // casts it to.
        assertTrue(bar.getMenu().findItem(R.id.action_search_call).getActionView() instanceof SearchView);
        assertTrue(screen.findViewById(ad).isShown());
    }
}
