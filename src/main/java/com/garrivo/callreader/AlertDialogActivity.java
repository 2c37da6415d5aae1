/*
 * Shows a popup, sized to part of the screen, with the caller's number, location, operator and
 * line type, taken from the extras of the intent that starts it. onCreate reads those extras,
 * turns empty or missing ones into a fallback label through validate, and fills the text views. It
 * also sends a GET for a record keyed by the number to a server address read from the default
 * shared preferences. A reply replaces the shown number with the response body, and a failure
 * shows the number from the extras. getUsername builds a similar request from the number without
 * its first three characters and only stores the reply in incomingNumber.
 */
package com.garrivo.callreader;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garrivo.callreader.services.VolleySingleton;

/**
 * Call activity class starts when incoming call is detected by NumberReciever Class
 * <p>
 * It shows a small popup which shows the number's location, operator and type.
 */


public class AlertDialogActivity extends AppCompatActivity {

    //Extracted Details for incoming call
    private Button btn;
    private TextView num_view;
    private TextView num_location;
    private TextView num_operator;
    private TextView num_type;
    /**
     * These four are overwritten in onCreate from the intent extras, so each becomes null when its
     * extra is absent; validate handles that for the first three.
     */
    String carrier = "";
    String location = "";
    String type = "";
    String incomingNumber = "";


    /**
     * Shared queue from VolleySingleton; both onCreate and getUsername add their requests to it.
     */
    RequestQueue queue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //calling the singleton view enabled object to perform volley transaction .
        queue = VolleySingleton.getInstance().getmRequestQueue();


        setContentView(R.layout.alertactivitylayout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int heigt = dm.heightPixels;

        Log.d("width", "" + width);
        Log.d("height", "" + heigt);


        // The window becomes 70% of the screen width and 40% of its height; a 1080x1920 display
        // gives 756x768 pixels.
        this.getWindow().setLayout((int) (width * 0.7), (int) (heigt * 0.4));


        num_view = (TextView) findViewById(R.id.incomingNum);
        num_location = (TextView) findViewById(R.id.locType);
        num_operator = (TextView) findViewById(R.id.opType);
        num_type = (TextView) findViewById(R.id.numType);


        //getting details from intent object from number reciever
        carrier = getIntent().getExtras().getString("carrier");
        // The keys read here must match the extras that NumberReciever puts on the intent.
        location = getIntent().getExtras().getString("location");
        type = getIntent().getExtras().getString("type");
        incomingNumber = getIntent().getExtras().getString("incomingnumber");


        //url which will store the saved user name along with incoming number
        String url = PreferenceManager.getDefaultSharedPreferences(this).getString("contacts_server", "https://contacts-db.example") + "/Contacts/";


        // An absent number leaves the key empty; a number 9876543210 gives the server address
        // followed by /Contacts/9876543210.json.
        String searcNum = "";
        if(incomingNumber != null) {
            searcNum = incomingNumber;
        }
        url += searcNum + ".json";
        Log.d("RequestURL ", url);

        // Volley calls these listeners on the main thread after onCreate has returned, so both may
        // touch num_view directly.
        StringRequest numberRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.print("Response mil gya   >>>>>>" + response);

                try {

                    num_view.setText(response);
                    // On success the reply replaces incomingNumber; on error num_view falls back
                    // to the number that came in the extras.
                    incomingNumber = response;
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                num_view.setText(incomingNumber);
            }
        });
        queue.add(numberRequest);


        // Must run before the three setText calls below, or a missing extra would be shown as the
        // text "null".
        validate();

        num_type.setText("Type : " + type);
        num_operator.setText("Operator : " + carrier);
        num_location.setText("Location : " + location);


    }

    /**
     * Each null check comes first so equalsIgnoreCase is never called on null; both null and ""
     * become the fallback label.
     */
    public void validate() {
        if (carrier == null || carrier.equalsIgnoreCase(""))
            carrier = "UnKnown";
        if (type == null || type.equalsIgnoreCase(""))
            type = "UnKnown";
        if (location == null || location.equalsIgnoreCase(""))
            location = "UnKnown";
    }


    /**
     * Same lookup as in onCreate, but it keys by incomingNumber minus its first three characters,
     * stores the reply without updating any view, and then calls start on the queue.
     */
    public void getUsername() {
        String url = PreferenceManager.getDefaultSharedPreferences(this).getString("contacts_server", "https://contacts-db.example") + "/Contacts/";

        String searcNum = "";
        if(incomingNumber != null) {
            // substring(3) drops three characters, so "+919876543210" becomes "9876543210"; a
            // number shorter than three characters throws StringIndexOutOfBoundsException.
            searcNum = incomingNumber.substring(3);
        }
        url += searcNum + ".json";
        Log.d("RequestURL ", url);

        StringRequest numberRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.print("Response mil gya   >>>>>>" + response);

                try {


                    incomingNumber = response;
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        queue.add(numberRequest);

        queue.start();
    }


}
