/*
 * Shows the blocked contacts from the local blacklist table in a swipeable list, with a banner ad,
 * a search box and pull-to-refresh. fetchBlockedContacts turns each Blacklist row into a
 * ContactsPOJO, and onCreate and refreshItems give each one a letter avatar through getDrawableId
 * before arrayList goes to the adapter. Typing in the search view builds newList from arrayList
 * and gives it to the adapter, so adapter positions may refer to newList rather than arrayList.
 * Swiping a row left asks for confirmation; unblocking removes the contact from both lists, adds
 * it to the contact table and deletes it from the blacklist table.
 */
package com.garrivo.callreader.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivo.callreader.R;
import com.garrivo.callreader.adapter.RecyclerViewAdapter;
import com.garrivo.callreader.databasehelper.Blacklist;
import com.garrivo.callreader.databasehelper.BlacklistDAO;
import com.garrivo.callreader.databasehelper.Contactlist;
import com.garrivo.callreader.databasehelper.ContactlistDAO;
import com.garrivo.callreader.pojo.ContactsPOJO;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BlockActivityMain extends AppCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Activity which shows all the blocked contacts.
     */

    public static List<Blacklist> blockList;
    /**
     * Filtered list built by onQueryTextChange. It is null before the first search and after a
     * refresh, and the unblock handler's catch then falls back to arrayList.
     */
    ArrayList<ContactsPOJO> newList;
    ContactlistDAO contactlistDAO;
    Button btn;

    private DatabaseReference mDatabaseReference;
    private TextView textView;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    RecyclerViewAdapter recyclerViewAdapter;
    private SwipeRefreshLayout msSwipeRefreshLayout;
    int count = 0;
    AdView myadview;
    int MY_PERMISSION_REQUEST_READ_CONTACTS;
    int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE;
    /**
     * Full list shown when no search is active; refreshItems replaces it wholesale and passes the
     * new list to the adapter through setFilter.
     */
    ArrayList<ContactsPOJO> arrayList = new ArrayList<>();
    /**
     * One avatar per letter, read by getDrawableId at index 0 for A through 25 for Z.
     */
    int[] c_logo_id = {R.drawable.aa, R.drawable.bb, R.drawable.cc, R.drawable.dd, R.drawable.ee, R.drawable.ff, R.drawable.gg,
            R.drawable.hh, R.drawable.ii, R.drawable.jj, R.drawable.kk, R.drawable.ll, R.drawable.mm, R.drawable.nn
            , R.drawable.oo, R.drawable.pp, R.drawable.qq, R.drawable.rr, R.drawable.ss, R.drawable.tt, R.drawable.uu, R.drawable.vv,
            R.drawable.ww, R.drawable.xx, R.drawable.yy, R.drawable.zz};

    /**
     * Assigned anew on each fetchBlockedContacts call, so the unblock handler deletes through the
     * instance made last.
     */
    private BlacklistDAO blacklistDAO;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_main);
        textView = (TextView) findViewById(R.id.messText);

        myadview = (AdView) findViewById(R.id.compose_admob3);
        AdRequest adRequest = new AdRequest.Builder().build();
        myadview.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarblock);
        setSupportActionBar(toolbar);


        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //Main list view of blocked contacts
        recyclerView = (RecyclerView) findViewById(R.id.blockMainRecycler);
        layoutManager = new LinearLayoutManager(this);

        //setting the layout behaviour to linear
        recyclerView.setLayoutManager(layoutManager);
        // Used only by the unblock handler, to add a released contact back to the contact table.
        contactlistDAO = new ContactlistDAO(this);

        // fetchBlockedContacts never returns null, so the else branch never runs and an empty list
        // reaches the size check below.
        ArrayList<ContactsPOJO> namelist = fetchBlockedContacts();


        if (namelist != null) {
            Iterator<ContactsPOJO> itr = namelist.iterator();
            while (itr.hasNext()) {
                ContactsPOJO temp = itr.next();
                // The avatar depends on the first character of the name; an empty name makes
                // charAt(0) in getDrawableId throw.
                temp.setContactID(getDrawableId(temp.getCotacctName()));
                arrayList.add(temp);
            }

        } else {
            Toast.makeText(this, "No blocked contacts", Toast.LENGTH_SHORT).show();
        }

        //for setting no blocked numbers yet message before any blocking
        try {
            // The adapter is made even for an empty list, so that searching and refreshing work.
            recyclerViewAdapter = new RecyclerViewAdapter(arrayList);
            // An empty arrayList shows the hint text; a non-empty one clears it.
            recyclerView.setAdapter(recyclerViewAdapter);
            if (arrayList.size() == 0) {
                textView.setText("Blocked numbers will appear here");
            } else {
                textView.setText("");


            }

        } catch (RuntimeException E) {
            Toast.makeText(getApplicationContext(), E.getCause().toString(), Toast.LENGTH_LONG).show();
        }


        // Drag directions are 0 and only LEFT swipes are enabled, so rows can't be reordered and
        // onMove just refuses.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {

                // The position is captured at swipe time, and both dialog buttons use it later.
                final int position = viewHolder.getAdapterPosition();

                if (direction == ItemTouchHelper.LEFT) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(BlockActivityMain.this);

                    builder.setMessage("Are you sure to unblock this contact?");

                    builder.setPositiveButton("Unblock", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            // The removal is announced to the adapter before either backing list
                            // changes.
                            recyclerViewAdapter.notifyItemRemoved(position);
                            String number;
                            String name;
                            ContactsPOJO unblocked;

                            try {

                                // Reads newList first. If newList is null or shorter than
                                // position, the exception lands in the catch, which reads the same
                                // index from arrayList instead.
                                unblocked = newList.get(position);
                                number = newList.get(position).getConatactNumber();
                                name = newList.get(position).getCotacctName();
                                // Only newList loses the entry by index here;
                                // arrayList.remove(Object) below finds it because newList holds
                                // the very objects that arrayList holds.
                                newList.remove(position);
                            } catch (Exception e) {
                                unblocked = arrayList.get(position);
                                number = arrayList.get(position).getConatactNumber();
                                name = arrayList.get(position).getCotacctName();
                            }

                            // position may refer to the filtered list, so remove the same contact
                            // from the full list
                            arrayList.remove(unblocked);

                            // Once the last contact is unblocked, the list area shows the empty
                            // message.
                            if (arrayList.size() == 0) {
                                textView.setText("blocked numbers will appear here \n No numbers blocked yet");
                            }


                            // The Blacklist row to delete and the Contactlist row to insert carry
                            // the same name and number.
                            Blacklist phone = new Blacklist();
                            Contactlist contactlist = new Contactlist(name, number);

                            phone.phoneNumber = number;
                            phone.phoneName = name;

                            // Insert comes before delete, so if create throws, delete is skipped;
                            // any exception is swallowed, and the snackbar below shows either way.
                            try {

                                contactlistDAO.create(contactlist);
                                blacklistDAO.delete(phone);


                            } catch (Exception e) {

                            }
                            showSnackbar();


                        }
                    }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            // Cancel redraws the swiped row so it returns to place, then rebinds
                            // the rows from that position on.
                            recyclerViewAdapter.notifyItemChanged(position);


                            recyclerViewAdapter.notifyItemRangeChanged(position, recyclerViewAdapter.getItemCount());


                        }
                    })

                            .show();


                }


            }


        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        msSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // setListener needs msSwipeRefreshLayout assigned on the line above.
        setListener();
    }

    /**
     * Reloads the list when the user pulls it down.
     */
    private void setListener() {
        msSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });
    }

    /**
     * Replaces arrayList with the table as it is now, with avatars as in onCreate, and shows all of
     * it; a search filter in force before the pull no longer applies.
     */
    void refreshItems() {
        // Re-reading the table also replaces blacklistDAO.
        arrayList = fetchBlockedContacts();
        for (ContactsPOJO temp : arrayList) {
            temp.setContactID(getDrawableId(temp.getCotacctName()));
        }
        // With newList cleared, the next unblock takes its position from arrayList, which now
        // matches what the adapter shows.
        newList = null;
        recyclerViewAdapter.setFilter(arrayList);
        textView.setText(arrayList.size() == 0 ? "Blocked numbers will appear here" : "");
        onItemsLoadComplete();
    }

    /**
     * Runs at the end of refreshItems and stops the spinner that the pull gesture started.
     */
    void onItemsLoadComplete() {
        // Update the adapter and stop refresh animation
        recyclerViewAdapter.notifyDataSetChanged();
        msSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.call_reader, menu);

        MenuItem menuItem = menu.findItem(R.id.action_search_call);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        // Each keystroke in the search box now reaches onQueryTextChange.
        searchView.setOnQueryTextListener(this);
        return true;


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new list with one entry per Blacklist row, keeping name and number and passing
     * fixed 0 and 1000 as the other two constructor arguments; on an exception the entries added
     * so far are returned, which may be none.
     */
    public ArrayList<ContactsPOJO> fetchBlockedContacts() {

        ContactsPOJO tempCon;
        Blacklist temp;
        ArrayList<ContactsPOJO> arrayList = new ArrayList<>();
        blacklistDAO = new BlacklistDAO(this);

        try {

            List<Blacklist> contactsFromDB = blacklistDAO.getAllBlacklist();

            Iterator<Blacklist> itr = contactsFromDB.iterator();

            while (itr.hasNext()) {
                temp = itr.next();
                tempCon = new ContactsPOJO(temp.phoneName, 0, temp.phoneNumber, 1000);
                arrayList.add(tempCon);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering already happens on each text change; returning false leaves the submit to the
        // search view's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Matching is a case-insensitive substring test on the name, so "an" matches both "Anita"
        // and "Dan".
        String text = newText.toLowerCase();

        // A fresh newList is filtered from the full arrayList on every change, so deleting
        // characters widens the results again, and an empty query matches every name.
        newList = new ArrayList<>();

        for (ContactsPOJO contact : arrayList) {
            String name = contact.getCotacctName().toLowerCase();
            if (name.contains(text)) {
                newList.add(contact);
            }


        }
        recyclerViewAdapter.setFilter(newList);
        return true;
    }

    private void showSnackbar() {
        Snackbar.make(findViewById(R.id.blockmainrootview), "Unblocked successfully", Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }


    /**
     * Maps the first character to an avatar: 'a' or 'A' gives c_logo_id[0], 'z' or 'Z' gives
     * c_logo_id[25]; digits, symbols and other characters fall to the default, which reuses index
     * 3, the same avatar as 'd'.
     */
    public int getDrawableId(String name) {

        int retVal = 0;
        // A null name throws NullPointerException here, and an empty one throws
        // StringIndexOutOfBoundsException.
        char ch = name.charAt(0);
        switch (ch) {

            case 'a':
            case 'A':
                retVal = c_logo_id[0];
                break;
            case 'b':
            case 'B':
                retVal = c_logo_id[1];
                break;
            case 'c':
            case 'C':
                retVal = c_logo_id[2];
                break;
            case 'd':
            case 'D':
                retVal = c_logo_id[3];
                break;
            case 'e':
            case 'E':
                retVal = c_logo_id[4];
                break;
            case 'f':
            case 'F':
                retVal = c_logo_id[5];
                break;
            case 'g':
            case 'G':
                retVal = c_logo_id[6];
                break;
            case 'h':
            case 'H':
                retVal = c_logo_id[7];
                break;
            case 'i':
            case 'I':
                retVal = c_logo_id[8];
                break;
            case 'j':
            case 'J':
                retVal = c_logo_id[9];
                break;
            case 'k':
            case 'K':
                retVal = c_logo_id[10];
                break;
            case 'l':
            case 'L':
                retVal = c_logo_id[11];
                break;
            case 'm':
            case 'M':
                retVal = c_logo_id[12];
                break;
            case 'n':
            case 'N':
                retVal = c_logo_id[13];
                break;
            case 'o':
            case 'O':
                retVal = c_logo_id[14];
                break;
            case 'p':
            case 'P':
                retVal = c_logo_id[15];
                break;
            case 'q':
            case 'Q':
                retVal = c_logo_id[16];
                break;
            case 'r':
            case 'R':
                retVal = c_logo_id[17];
                break;
            case 's':
            case 'S':
                retVal = c_logo_id[18];
                break;
            case 't':
            case 'T':
                retVal = c_logo_id[19];
                break;
            case 'u':
            case 'U':
                retVal = c_logo_id[20];
                break;
            case 'v':
            case 'V':
                retVal = c_logo_id[21];
                break;
            case 'w':
            case 'W':
                retVal = c_logo_id[22];
                break;
            case 'x':
            case 'X':
                retVal = c_logo_id[23];
                break;
            case 'y':
            case 'Y':
                retVal = c_logo_id[24];
                break;
            case 'z':
            case 'Z':
                retVal = c_logo_id[25];
                break;
            default:
                retVal = c_logo_id[3];
                break;
        }

        return retVal;
    }
}
