/*
 * Robolectric tests of the call log screen against CallLogProvider holding five calls. Dates set
 * the order: 6, 5, 4, 3, 2 puts the unnamed +44 call first, shown as unknown, then Anna twice, bob
 * and Zoe. Tests check row texts and icons, case-insensitive search, blocking by swipe, cancel,
 * and a reload when a call is added.
 */
package com.garrivo.callreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.provider.CallLog;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A 1000dp-tall screen leaves room to lay out every row, which ListScreen.row needs because
 * findViewHolderForAdapterPosition returns null for rows not laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CallLogActivityMainTest {

    private CallLogProvider calls;
    private ListScreen screen;

    @Before
    public void openCallLog() throws Exception {
        calls = Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        calls.add("+91 98765 43210", "Anna", CallLog.Calls.INCOMING_TYPE, 5)
                .add("+91 98765 43210", "Anna", CallLog.Calls.MISSED_TYPE, 4)
                .add("+44 20 7946 0000", null, CallLog.Calls.OUTGOING_TYPE, 6)
                .add("+1 202 555 0143", "bob", CallLog.Calls.REJECTED_TYPE, 3)
                .add("+33 1 23 45 67 89", "Zoe", CallLog.Calls.VOICEMAIL_TYPE, 2);
        screen = new ListScreen(Host.tap(Host.launch(), "Call log"), R.id.callLogMainRecycler, R.id.toolbarlog);
    }

    @Test
    public void listsCallsNewestFirstWithAvatarAndTypeIcon() throws Exception {
        assertEquals("[unknown, Anna, Anna, bob, Zoe]", screen.names());
        assertEquals("+44 20 7946 0000", screen.text(0, R.id.c_num));
        assertEquals(R.drawable.uu, screen.icon(0, R.id.c_logo));
        assertEquals(R.drawable.zz, screen.icon(4, R.id.c_logo));
        assertEquals(R.drawable.ic_call_made_black_48dp, screen.icon(0, R.id.c_type));
        assertEquals(R.drawable.ic_call_received_black_48dp, screen.icon(1, R.id.c_type));
        assertEquals(R.drawable.ic_call_missed_black_48dp, screen.icon(2, R.id.c_type));
        assertEquals(R.drawable.ic_call_reject_black_48dp, screen.icon(3, R.id.c_type));
        // voicemail has no icon
        assertNull(((ImageView) screen.row(4).findViewById(R.id.c_type)).getDrawable());
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());

        // a call while the screen is open reloads the log
        calls.add("+1 202 555 0143", "bob", CallLog.Calls.INCOMING_TYPE, 7);
        // add notifies the call log URI; this loops the main thread until the count leaves 5, and
        // the date-7 call then sits first.
        Host.waitUntil(() -> screen.list.getAdapter().getItemCount() != 5);
        assertEquals("[bob, unknown, Anna, Anna, bob, Zoe]", screen.names());
    }

    @Test
    public void searchFiltersByNameIgnoringCase() {
        screen.search("AN");
        // AN matches both Anna rows but not unknown, which holds no an.
        assertEquals("[Anna, Anna]", screen.names());
        screen.search("");
        assertEquals("[unknown, Anna, Anna, bob, Zoe]", screen.names());
    }

    @Test
    public void blockSavesNumberOnceAndRemovesRow() {
        // Row 1 is Anna's incoming call; the number is stored with its spaces removed, +91 98765
        // 43210 becoming +919876543210.
        assertEquals("Are you sure you want to Block this number ?", screen.swipeAndAnswer(1, DialogInterface.BUTTON_POSITIVE));
        assertEquals("[unknown, Anna, bob, Zoe]", screen.names());
        assertEquals("[+919876543210 Anna]", screen.blocked());
        assertEquals("Nomore unwanted calls from this number", screen.snackbar());

        // the missed call from the same number
        screen.swipeAndAnswer(1, DialogInterface.BUTTON_POSITIVE);
        assertEquals("[unknown, bob, Zoe]", screen.names());
        // Row 1 was Anna's missed call with the same number; its row goes but the table still
        // holds one entry.
        assertEquals("[+919876543210 Anna]", screen.blocked());
    }

    @Test
    public void cancelKeepsRowAndSavesNothing() {
        screen.swipeAndAnswer(0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[unknown, Anna, Anna, bob, Zoe]", screen.names());
        // No removal reached the adapter and row 0 slid back to x = 0.
        assertEquals("[]", screen.removed.toString());
        assertEquals(0f, screen.row(0).getTranslationX(), 0f);
        assertEquals("[]", screen.blocked());
    }

    @Test
    public void blockWhileFilteredBlocksTheSwipedContact() {
        screen.search("o");
        assertEquals("[unknown, bob, Zoe]", screen.names());
        // o matches unknown, bob and Zoe, so position 1 is bob; once the search is cleared bob's
        // row is gone from the full list too.
        screen.swipeAndAnswer(1, DialogInterface.BUTTON_POSITIVE);
        assertEquals("[unknown, Zoe]", screen.names());
        assertEquals("[+12025550143 bob]", screen.blocked());
        screen.search("");
        assertEquals("[unknown, Anna, Anna, Zoe]", screen.names());
    }
}
