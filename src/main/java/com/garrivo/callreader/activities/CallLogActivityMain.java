/*
 * Shows the device call log as a searchable list and lets the user block a caller by swiping a row
 * left. onCreate starts loader 1, whose CursorLoader reads every call newest first. onLoadFinished
 * turns each row into a ContactsPOJO with a letter icon and a call-type icon, refills arrayList
 * and binds a fresh RecyclerViewAdapter. Typing in the search view builds newList, a name-filtered
 * subset handed to the adapter. A confirmed left swipe finds the row in newList, or in arrayList
 * when that fails, removes it from the lists and stores its number and name through BlacklistDAO.
 */
package com.garrivo.callreader.activities;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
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

import com.garrivo.callreader.R;
import com.garrivo.callreader.adapter.RecyclerViewAdapter;
import com.garrivo.callreader.databasehelper.Blacklist;
import com.garrivo.callreader.databasehelper.BlacklistDAO;
import com.garrivo.callreader.pojo.ContactsPOJO;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class CallLogActivityMain extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener {
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Filtered subset built by onQueryTextChange. It stays null until the first keystroke, and
     * then newList.get throws inside the swipe handler, which falls back to arrayList.
     */
    ArrayList<ContactsPOJO> newList;
    Button btn;
    /**
     * Shown in onCreate and dismissed in onLoadFinished or onPause.
     */
    ProgressDialog progressDialog;
    int MY_PERMISSION_REQUEST_READ_CONTACTS;
    int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE;
    RecyclerViewAdapter recyclerViewAdapter;
    AdView myadview;

    private SwipeRefreshLayout msSwipeRefreshLayout;
    int count = 0;
    /**
     * Full call list, cleared and refilled on each load; the search filter always reads from it.
     */
    ArrayList<ContactsPOJO> arrayList = new ArrayList<>();

    /**
     * Index is the letter's place in the alphabet, 0 for A through 25 for Z, as read by
     * getDrawableId.
     */
    int[] c_logo_id = {R.drawable.aa,R.drawable.bb,R.drawable.cc,R.drawable.dd,R.drawable.ee,R.drawable.ff,R.drawable.gg,R.drawable.hh,R.drawable.ii,R.drawable.jj,R.drawable.kk,R.drawable.ll,R.drawable.mm,R.drawable.nn,R.drawable.oo,R.drawable.pp,R.drawable.qq,R.drawable.rr,R.drawable.ss,R.drawable.tt,R.drawable.uu,R.drawable.vv,R.drawable.ww,R.drawable.xx,R.drawable.yy,R.drawable.zz};
    /**
     * Order is outgoing, incoming, missed, rejected, matching the checks in getCallTypeid.
     */
    int[] c_type_id = {R.drawable.ic_call_made_black_48dp, R.drawable.ic_call_received_black_48dp,R.drawable.ic_call_missed_black_48dp,R.drawable.ic_call_reject_black_48dp};

    private BlacklistDAO blacklistDAO;


    public static List<Blacklist> blockList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_main);
        myadview = (AdView) findViewById(R.id.compose_admob2);
        AdRequest adRequest = new AdRequest.Builder().build();
        myadview.loadAd(adRequest);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("fetching logs");
        // The dialog is shown before the loader starts, so it covers the whole query until
        // onLoadFinished dismisses it.
        progressDialog.show();
        getLoaderManager().initLoader(1,null,this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarlog);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.callLogMainRecycler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        blacklistDAO = new BlacklistDAO(this);
        // Must run after recyclerView is looked up, because the swipe helper attaches to that
        // field.
        setupItemTouch();
    }

    private void setupItemTouch()
    {
        // Drag flags of 0 turn off reordering, so only a left swipe reaches onSwiped.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Captured at swipe time and read later by both dialog buttons, so it is final for
                // the inner listeners.
                final int position = viewHolder.getAdapterPosition();

                if(direction == ItemTouchHelper.LEFT) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CallLogActivityMain.this);
                    builder.setMessage("Are you sure you want to Block this number ?");
                    builder.setPositiveButton("BLOCK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            recyclerViewAdapter.notifyItemRemoved(position);
                            String number,name;
                            ContactsPOJO blocked;
                            // The position counts rows in whatever list the adapter shows, which
                            // is newList once a search has run.
                            try {
                                blocked = newList.get(position);
                                number = newList.get(position).getConatactNumber();
                                name = newList.get(position).getCotacctName();
                                newList.remove(position);
                            }catch(Exception e) {
                                blocked = arrayList.get(position);
                                number = arrayList.get(position).getConatactNumber();
                                name = arrayList.get(position).getCotacctName();
                            }
                            // position may refer to the filtered list, so remove the same contact from the full list
                            arrayList.remove(blocked);
                            // Spaces are stripped before storing, so "98 76 54" is saved as
                            // "987654".
                            number = number.replace(" ","");
                            Blacklist phone = new Blacklist();
                            phone.phoneNumber = number;
                            phone.phoneName = name;
                            // A delete is tried first and any exception from it is ignored, so
                            // create always runs afterwards.
                            try{
                                blacklistDAO.delete(phone);
                            }
                            catch(Exception e)
                            {

                            }
                            blacklistDAO.create(phone);

                            showSnackbar("Nomore unwanted calls from this number");

                        }
                    }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // redraw the swiped row
                            recyclerViewAdapter.notifyItemChanged(position);
                            // The range starts at the swiped row and uses the item count as its
                            // length.
                            recyclerViewAdapter.notifyItemRangeChanged(position,recyclerViewAdapter.getItemCount());
                        }
                    }).show();

                }

            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        switch(id)
        {
            case 1:
                // A null projection and selection return every column of every call, and DATE DESC
                // puts the newest call first.
                loader = new CursorLoader(this, CallLog.Calls.CONTENT_URI,null,null,null,CallLog.Calls.DATE + " DESC");
                break;
        }
        // Only id 1 builds a loader; any other id returns null.
        return loader;
    }
    public int getCallTypeid(int id)
    {
        // Maps CallLog.Calls.TYPE codes to icons. Any other code, such as voicemail, returns 1000,
        // which is not a drawable id. For example, an outgoing call returns c_type_id[0], the
        // "call made" arrow.
        return id == CallLog.Calls.OUTGOING_TYPE ? c_type_id[0] : id == CallLog.Calls.INCOMING_TYPE ? c_type_id[1] : id == CallLog.Calls.MISSED_TYPE ? c_type_id[2] : id == CallLog.Calls.REJECTED_TYPE ? c_type_id[3] : 1000;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            arrayList.clear();

            // Column indexes are looked up once, outside the loop, and reused for each row.
            int number_column_index = data.getColumnIndex(CallLog.Calls.NUMBER);
            int cotact_col_index = data.getColumnIndex(CallLog.Calls.CACHED_NAME);
            int call_type_index = data.getColumnIndex(CallLog.Calls.TYPE);
            while (data.moveToNext())
            {
                String phoneNum = data.getString(number_column_index);
                String phoneName = data.getString(cotact_col_index);
                // TYPE is read as text and parsed, then getCallTypeid turns the code into an icon
                // id.
                int type = Integer.parseInt(data.getString(call_type_index));
                // A call with no cached name gets "unknown", so getDrawableId has a first
                // character and the search filter can lowercase it. That name starts with 'u', so
                // it shows c_logo_id[20].
                if(phoneName == null)
                    phoneName = "unknown";
                arrayList.add(new ContactsPOJO(phoneName,getDrawableId(phoneName),phoneNum,getCallTypeid(type)));
            }
        progressDialog.dismiss();
        // A new adapter is built on every load; arrayList is cleared first, so a reload after the
        // call log changes shows each call once.
        recyclerViewAdapter = new RecyclerViewAdapter(arrayList);
        recyclerView.setAdapter(recyclerViewAdapter);
    }

    private void showSnackbar(String msg) {

        // A null listener on the action shows the "Action" label without running any code.
        Snackbar.make(findViewById(R.id.logmainrootview),msg,Snackbar.LENGTH_LONG).setAction("Action",null).show();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.call_reader, menu);

        MenuItem menuItem = menu.findItem(R.id.action_search_call);
        SearchView searchView = (SearchView)MenuItemCompat.getActionView(menuItem);
        // The activity itself receives each query change, through onQueryTextChange.
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here hides the dialog if the activity is paused before the load finishes.
        progressDialog.dismiss();
    }

    public int getDrawableId(String name)
    {
        // Only the first character decides the icon, so name must be non-empty; an empty string
        // throws StringIndexOutOfBoundsException.
        char temp = name.charAt(0);
        // This default stays for any first character outside A to Z. For example, "+1 555" or "7
        // Eleven" gets c_logo_id[3], the same icon as a name starting with D.
        int id = c_logo_id[3];
        switch(temp)
        {

            case 'a':
            case 'A':
                id = c_logo_id[0];
                break;
            case 'b':
            case 'B':
                id = c_logo_id[1];
                break;
            case 'c':
            case 'C':
                id = c_logo_id[2];
                break;
            case 'd':
            case 'D':
                id = c_logo_id[3];
                break;
            case 'e':
            case 'E':
                id = c_logo_id[4];
                break;
            case 'f':
            case 'F':
                id = c_logo_id[5];
                break;
            case 'g':
            case 'G':
                id = c_logo_id[6];
                break;
            case 'h':
            case 'H':
                id = c_logo_id[7];
                break;
            case 'i':
            case 'I':
                id = c_logo_id[8];
                break;
            case 'j':
            case 'J':
                id = c_logo_id[9];
                break;
            case 'k':
            case 'K':
                id = c_logo_id[10];
                break;
            case 'l':
            case 'L':
                id = c_logo_id[11];
                break;
            case 'm':
            case 'M':
                id = c_logo_id[12];
                break;
            case 'n':
            case 'N':
                id = c_logo_id[13];
                break;
            case 'o':
            case 'O':
                id = c_logo_id[14];
                break;
            case 'p':
            case 'P':
                id = c_logo_id[15];
                break;
            case 'q':
            case 'Q':
                id = c_logo_id[16];
                break;
            case 'r':
            case 'R':
                id = c_logo_id[17];
                break;
            case 's':
            case 'S':
                id = c_logo_id[18];
                break;
            case 't':
            case 'T':
                id = c_logo_id[19];
                break;
            case 'u':
            case 'U':
                id = c_logo_id[20];
                break;
            case 'v':
            case 'V':
                id = c_logo_id[21];
                break;
            case 'w':
            case 'W':
                id = c_logo_id[22];
                break;
            case 'x':
            case 'X':
                id = c_logo_id[23];
                break;
            case 'y':
            case 'Y':
                id = c_logo_id[24];
                break;
            case 'z':
            case 'Z':
                id = c_logo_id[25];
                break;

        }
        return id;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, since filtering
        // already happens on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Both the query and each name are lowercased, so the match ignores case; "JO" finds
        // "John". An empty query is contained in every name, so clearing the box puts every
        // contact back in newList.
        newText = newText.toLowerCase();
        // A new list is built on each keystroke, so results never carry over from an earlier
        // query.
        newList = new ArrayList<>();
        for(ContactsPOJO contacts : arrayList){

            String name = contacts.getCotacctName().toLowerCase();
            if(name.contains(newText))
                newList.add(contacts);
        }
        // The adapter is created in onLoadFinished, so it has to exist before the first keystroke.
        recyclerViewAdapter.setFilter(newList);
        return true;

    }

}
