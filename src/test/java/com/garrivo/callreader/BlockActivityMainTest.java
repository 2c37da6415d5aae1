/*
 * Robolectric tests of the blocked numbers screen: each test writes rows straight into the
 * blacklist table, then opens the screen from the launcher and drives it through ListScreen. Rows,
 * search, unblock by swipe, cancel and pull-to-refresh are checked against both the list and the
 * database tables. Unblocking must move a number out of blacklist and into contactsTable, and the
 * message view must follow whether any rows remain.
 */
package com.garrivo.callreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garrivo.callreader.databasehelper.Blacklist;
import com.garrivo.callreader.databasehelper.BlacklistDAO;
import com.garrivo.callreader.databasehelper.Contactlist;
import com.garrivo.callreader.databasehelper.ContactlistDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockActivityMainTest {

    private ListScreen screen;

    @Test
    public void listsBlockedNumbersWithAvatars() throws Exception {
        open("Anna", "bob");
        // Expects rows in the order they were blocked, each showing its stored +1- number in
        // c_num.
        assertEquals("[Anna, bob]", screen.names());
        assertEquals("+1-bob", screen.text(1, R.id.c_num));
        assertEquals(R.drawable.bb, screen.icon(1, R.id.c_logo));
        // With rows present the message view stays blank.
        assertEquals("", message());
    }

    @Test
    public void emptyStartShowsMessageAndCanBeSearched() throws Exception {
        open();
        assertEquals("Blocked numbers will appear here", message());
        // Searching an empty list must not fail and still yields no rows.
        screen.search("a");
        assertEquals("[]", screen.names());
    }

    @Test
    public void searchFiltersByNameIgnoringCase() throws Exception {
        open("Anna", "bob", "Bobby");
        // Matching ignores case: BOB keeps bob and Bobby and drops Anna; an empty query brings
        // back all three.
        screen.search("BOB");
        assertEquals("[bob, Bobby]", screen.names());
        screen.search("");
        assertEquals("[Anna, bob, Bobby]", screen.names());
    }

    @Test
    public void unblockMovesNumberToContactsAndRemovesRow() throws Exception {
        open("Anna", "bob");
        // Row 0 is Anna, so a positive answer deletes +1-Anna from blacklist and adds it with its
        // name to contactsTable, leaving bob alone.
        assertEquals("Are you sure to unblock this contact?", screen.swipeAndAnswer(0, DialogInterface.BUTTON_POSITIVE));
        assertEquals("[bob]", screen.names());
        assertEquals("[+1-bob bob]", screen.blocked());
        assertEquals("[+1-Anna Anna]", contacts());
        assertEquals("Unblocked successfully", screen.snackbar());

        // the last row
        screen.swipeAndAnswer(0, DialogInterface.BUTTON_POSITIVE);
        assertEquals("[]", screen.names());
        assertEquals("[]", screen.blocked());
        // After the last row goes the message differs from the empty-start text checked earlier,
        // so both texts are pinned separately.
        assertEquals("blocked numbers will appear here \n No numbers blocked yet", message());
    }

    @Test
    public void cancelKeepsRowAndTables() throws Exception {
        open("Anna", "bob");
        screen.swipeAndAnswer(1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[Anna, bob]", screen.names());
        // No removal reached the adapter, and the swiped row has slid back to x = 0.
        assertEquals("[]", screen.removed.toString());
        assertEquals(0f, screen.row(1).getTranslationX(), 0f);
        assertEquals("[+1-Anna Anna, +1-bob bob]", screen.blocked());
        assertEquals("[]", contacts());
    }

    @Test
    public void unblockWhileFilteredUnblocksTheSwipedContact() throws Exception {
        open("Anna", "bob", "Carl");
        screen.search("c");
        // With filter c only Carl is at position 0, so the swipe must map to Carl and not to Anna,
        // who is first in the table; clearing the search shows Carl gone from the full list too.
        screen.swipeAndAnswer(0, DialogInterface.BUTTON_POSITIVE);
        assertEquals("[]", screen.names());
        assertEquals("[+1-Anna Anna, +1-bob bob]", screen.blocked());
        screen.search("");
        assertEquals("[Anna, bob]", screen.names());
    }

    @Test
    public void pullShowsTableAsItIsNow() throws Exception {
        open();
        // Blocked after the screen opened, so bob appears only once the list is reloaded.
        block("bob");
        SwipeRefreshLayout layout = (SwipeRefreshLayout) screen.activity.findViewById(R.id.swipeRefreshLayout);
        long time = SystemClock.uptimeMillis();
        // 21 touch events 10 ms apart move the finger from y 10 down to y 810 in 40-pixel steps,
        // far enough to start a refresh.
        for (int step = 0; step <= 20; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 20 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, action, 100, 10 + step * 40, 0));
        }
        assertTrue(layout.isRefreshing());
        // Robolectric draws no frames, so the spinner's end, which hands the pull to the listener,
        // is played here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Runs what the listener posted, so the reload and the spinner's stop land before the
        // checks.
        Host.idle();
        assertFalse(layout.isRefreshing());
        assertEquals("[bob]", screen.names());
        assertEquals(R.drawable.bb, screen.icon(0, R.id.c_logo));
        assertEquals("", message());
    }

    private void open(String... names) throws Exception {
        for (String name : names) {
            block(name);
        }
        // Rows are written before launch so the screen finds them when it first loads.
        screen = new ListScreen(Host.tap(Host.launch(), "Blocked numbers"), R.id.blockMainRecycler, R.id.toolbarblock);
    }

    /** Blocks the number +1-name, as the call log screen's block does. */
    private static void block(String name) {
        // Each call opens a new DAO on the application, which reaches the same database file the
        // screen reads.
        new BlacklistDAO(RuntimeEnvironment.getApplication()).create(new Blacklist("+1-" + name, name));
    }

    private String message() {
        return ((TextView) screen.activity.findViewById(R.id.messText)).getText().toString();
    }

    private String contacts() {
        List<String> rows = new ArrayList<>();
        for (Contactlist row : new ContactlistDAO(screen.activity).getAllContacts()) {
            rows.add(row.getConatct_number() + " " + row.getContact_name());
        }
        return rows.toString();
    }
}
