package com.garrivo.callreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.CallLog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivo.callreader.databasehelper.Blacklist;
import com.garrivo.callreader.databasehelper.BlacklistDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CallLogActivityMainTest {

    private CallLogProvider calls;
    private Activity screen;
    private RecyclerView list;

    @Before
    public void openCallLog() throws Exception {
        calls = Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        calls
                .add("+91 98765 43210", "Anna", CallLog.Calls.INCOMING_TYPE, 5)
                .add("+91 98765 43210", "Anna", CallLog.Calls.MISSED_TYPE, 4)
                .add("+44 20 7946 0000", null, CallLog.Calls.OUTGOING_TYPE, 6)
                .add("+1 202 555 0143", "bob", CallLog.Calls.REJECTED_TYPE, 3)
                .add("+33 1 23 45 67 89", "Zoe", CallLog.Calls.VOICEMAIL_TYPE, 2);
        screen = Host.tap(Host.launch(), "Call log");
        list = (RecyclerView) screen.findViewById(R.id.callLogMainRecycler);
    }

    @Test
    public void listsCallsNewestFirstWithAvatarAndTypeIcon() throws Exception {
        assertEquals("[unknown, Anna, Anna, bob, Zoe]", names());
        assertEquals("+44 20 7946 0000", text(0, R.id.c_num));
        assertEquals(R.drawable.uu, icon(0, R.id.c_logo));
        assertEquals(R.drawable.zz, icon(4, R.id.c_logo));
        assertEquals(R.drawable.ic_call_made_black_48dp, icon(0, R.id.c_type));
        assertEquals(R.drawable.ic_call_received_black_48dp, icon(1, R.id.c_type));
        assertEquals(R.drawable.ic_call_missed_black_48dp, icon(2, R.id.c_type));
        assertEquals(R.drawable.ic_call_reject_black_48dp, icon(3, R.id.c_type));
        // voicemail has no icon
        assertNull(((ImageView) row(4).findViewById(R.id.c_type)).getDrawable());
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());

        // a call while the screen is open reloads the log
        calls.add("+1 202 555 0143", "bob", CallLog.Calls.INCOMING_TYPE, 7);
        Host.waitUntil(() -> list.getAdapter().getItemCount() != 5);
        assertEquals("[bob, unknown, Anna, Anna, bob, Zoe]", names());
    }

    @Test
    public void searchFiltersByNameIgnoringCase() {
        search("AN");
        assertEquals("[Anna, Anna]", names());
        search("");
        assertEquals("[unknown, Anna, Anna, bob, Zoe]", names());
    }

    @Test
    public void blockSavesNumberOnceAndRemovesRow() {
        Host.swipeLeft(list, 1);
        assertEquals("Are you sure you want to Block this number ?", answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals("[unknown, Anna, bob, Zoe]", names());
        assertEquals("[+919876543210 Anna]", blocked());
        TextView snackbar = (TextView) screen.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Nomore unwanted calls from this number", snackbar.getText().toString());

        // the missed call from the same number
        Host.swipeLeft(list, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[unknown, bob, Zoe]", names());
        assertEquals("[+919876543210 Anna]", blocked());
    }

    @Test
    public void cancelKeepsRowAndSavesNothing() {
        Host.swipeLeft(list, 0);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[unknown, Anna, Anna, bob, Zoe]", names());
        assertEquals(0f, row(0).getTranslationX(), 0f);
        assertEquals("[]", blocked());
    }

    @Test
    public void blockWhileFilteredBlocksTheSwipedContact() {
        search("o");
        assertEquals("[unknown, bob, Zoe]", names());
        Host.swipeLeft(list, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[unknown, Zoe]", names());
        assertEquals("[+12025550143 bob]", blocked());
        search("");
        assertEquals("[unknown, Anna, Anna, Zoe]", names());
    }

    private void search(String text) {
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbarlog);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search_call).getActionView()).setQuery(text, false);
        Host.idle();
    }

    /** Presses a button of the dialog the swipe opened; returns the dialog's message. */
    private String answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(button).performClick();
        Host.idle();
        return message;
    }

    private android.view.View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private int icon(int position, int id) {
        return shadowOf(((ImageView) row(position).findViewById(id)).getDrawable()).getCreatedFromResId();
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
}
