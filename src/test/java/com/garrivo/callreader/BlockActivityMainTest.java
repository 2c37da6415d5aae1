package com.garrivo.callreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivo.callreader.databasehelper.Blacklist;
import com.garrivo.callreader.databasehelper.BlacklistDAO;
import com.garrivo.callreader.databasehelper.Contactlist;
import com.garrivo.callreader.databasehelper.ContactlistDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockActivityMainTest {

    private Activity screen;
    private RecyclerView list;

    @Test
    public void listsBlockedNumbersWithAvatars() throws Exception {
        open("Anna", "bob");
        assertEquals("[Anna, bob]", names());
        assertEquals("+1-bob", text(1, R.id.c_num));
        assertEquals(R.drawable.bb, shadowOf(((ImageView) row(1).findViewById(R.id.c_logo)).getDrawable()).getCreatedFromResId());
        assertEquals("", message());
    }

    @Test
    public void emptyStartShowsMessageAndCanBeSearched() throws Exception {
        open();
        assertEquals("Blocked numbers will appear here", message());
        search("a");
        assertEquals("[]", names());
    }

    @Test
    public void searchFiltersByNameIgnoringCase() throws Exception {
        open("Anna", "bob", "Bobby");
        search("BOB");
        assertEquals("[bob, Bobby]", names());
        search("");
        assertEquals("[Anna, bob, Bobby]", names());
    }

    @Test
    public void unblockMovesNumberToContactsAndRemovesRow() throws Exception {
        open("Anna", "bob");
        Host.swipeLeft(list, 0);
        assertEquals("Are you sure to unblock this contact?", answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals("[bob]", names());
        assertEquals("[+1-bob bob]", blocked());
        assertEquals("[+1-Anna Anna]", contacts());
        TextView snackbar = (TextView) screen.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Unblocked successfully", snackbar.getText().toString());

        // the last row
        Host.swipeLeft(list, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[]", names());
        assertEquals("[]", blocked());
        assertEquals("blocked numbers will appear here \n No numbers blocked yet", message());
    }

    @Test
    public void cancelKeepsRowAndTables() throws Exception {
        open("Anna", "bob");
        Host.swipeLeft(list, 1);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[Anna, bob]", names());
        assertEquals(0f, row(1).getTranslationX(), 0f);
        assertEquals("[+1-Anna Anna, +1-bob bob]", blocked());
        assertEquals("[]", contacts());
    }

    @Test
    public void unblockWhileFilteredUnblocksTheSwipedContact() throws Exception {
        open("Anna", "bob", "Carl");
        search("c");
        Host.swipeLeft(list, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[]", names());
        assertEquals("[+1-Anna Anna, +1-bob bob]", blocked());
        search("");
        assertEquals("[Anna, bob]", names());
    }

    @Test
    public void pullShowsTableAsItIsNow() throws Exception {
        open();
        block("bob");
        SwipeRefreshLayout layout = (SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout);
        long time = SystemClock.uptimeMillis();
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
        Host.idle();
        assertFalse(layout.isRefreshing());
        assertEquals("[bob]", names());
        assertEquals(R.drawable.bb, shadowOf(((ImageView) row(0).findViewById(R.id.c_logo)).getDrawable()).getCreatedFromResId());
        assertEquals("", message());
    }

    private void open(String... names) throws Exception {
        for (String name : names) {
            block(name);
        }
        screen = Host.tap(Host.launch(), "Blocked numbers");
        list = (RecyclerView) screen.findViewById(R.id.blockMainRecycler);
    }

    /** Blocks the number +1-name, as the call log screen's block does. */
    private static void block(String name) {
        new BlacklistDAO(RuntimeEnvironment.getApplication()).create(new Blacklist("+1-" + name, name));
    }

    private void search(String text) {
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbarblock);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search_call).getActionView()).setQuery(text, false);
        Host.idle();
    }

    private String answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(button).performClick();
        Host.idle();
        return message;
    }

    private String message() {
        return ((TextView) screen.findViewById(R.id.messText)).getText().toString();
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private String names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(i, R.id.c_name));
        }
        return names.toString();
    }

    private String blocked() {
        List<String> rows = new ArrayList<>();
        for (Blacklist row : new BlacklistDAO(screen).getAllBlacklist()) {
            rows.add(row.phoneNumber + " " + row.phoneName);
        }
        return rows.toString();
    }

    private String contacts() {
        List<String> rows = new ArrayList<>();
        for (Contactlist row : new ContactlistDAO(screen).getAllContacts()) {
            rows.add(row.getConatct_number() + " " + row.getContact_name());
        }
        return rows.toString();
    }
}
