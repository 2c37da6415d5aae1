/*
 * Helper the list-screen tests use to drive a RecyclerView screen and read what it shows. It finds
 * the list and toolbar by id once, types into the toolbar's SearchView, swipes rows through Host
 * and answers the dialog that follows, and reads row texts, icon resource ids, the snackbar and
 * the blacklist table. Every row read goes through laid-out view holders, so a row off screen
 * cannot be read.
 */
package com.garrivo.callreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivo.callreader.databasehelper.Blacklist;
import com.garrivo.callreader.databasehelper.BlacklistDAO;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests read and do on the call log and blocked numbers screens: rows, search, swipes and
 * their dialogs, and the blacklist table behind them.
 */
final class ListScreen {

    final Activity activity;
    final RecyclerView list;
    private final Toolbar toolbar;
    /** Where the list was told that rows were removed, by the last answer to a swipe. */
    final List<Integer> removed = new ArrayList<>();

    ListScreen(Activity activity, int list, int toolbar) {
        this.activity = activity;
        this.list = (RecyclerView) activity.findViewById(list);
        this.toolbar = (Toolbar) activity.findViewById(toolbar);
    }

    /**
     * setQuery with false changes the text without submitting; idling lets the filtered rows be
     * posted.
     */
    void search(String text) {
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search_call).getActionView()).setQuery(text, false);
        Host.idle();
    }

    /** Swipes a row left and presses a button of the dialog that asks; returns its message. */
    String swipeAndAnswer(int position, int button) {
        Host.swipeLeft(list, position);
        // The latest dialog is the one the swipe just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed.add(positionStart);
            }
        };
        // Cleared first and observed only around the click, so removed holds just this answer's
        // removals.
        removed.clear();
        list.getAdapter().registerAdapterDataObserver(observer);
        dialog.getButton(button).performClick();
        Host.idle();
        list.getAdapter().unregisterAdapterDataObserver(observer);
        return message;
    }

    String snackbar() {
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    View row(int position) {
        // Gives a null holder, and so a NullPointerException, for a position not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    int icon(int position, int id) {
        // Robolectric records which drawable resource an image came from, so icons compare as
        // R.drawable ids.
        return shadowOf(((ImageView) row(position).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    String names() {
        List<String> names = new ArrayList<>();
        // Walks every adapter position, so all rows must be laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(i, R.id.c_name));
        }
        return names.toString();
    }

    String blocked() {
        List<String> rows = new ArrayList<>();
        // Reads the table through a new DAO, giving each row as number then name.
        for (Blacklist row : new BlacklistDAO(activity).getAllBlacklist()) {
            rows.add(row.phoneNumber + " " + row.phoneName);
        }
        return rows.toString();
    }
}
