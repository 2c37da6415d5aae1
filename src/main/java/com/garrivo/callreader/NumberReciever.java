/*
 * Reacts to a broadcast by registering a phone state listener with the telephony service, unless
 * the static listener already exists. When a call rings with a visible number, the listener asks a
 * validation service whose base address comes from the default shared preferences. It parses
 * location, carrier and line type from the JSON reply into fields, then starts AlertDialogActivity
 * in a new task with those values and the number minus its first three characters as extras.
 * Failures while registering or parsing are printed and otherwise ignored.
 */
package com.garrivo.callreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garrivo.callreader.services.VolleySingleton;

import org.json.JSONObject;

public class NumberReciever extends BroadcastReceiver {


    /**
     * BroadcastReceiver which will listen to incoming calls and fetches identifier of incoming call by getting its phone number
     */

    private String phoneNumber;
    /**
     * Written by the response listener and then sent on as extras; each reply overwrites the
     * values from the one before.
     */
    String line_type;
    String location;
    String carrier;
    /**
     * Static, so every receiver instance in the process sees it; it is assigned in the same
     * expression that registers it, and nothing here resets it.
     */
    static PhoneStateListener listener;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {

        return this.phoneNumber;

    }
    @Override
    public void onReceive(final Context context, Intent intent) {

        try {

            // One listener is registered for the process; later broadcasts find it there, so
            // each ring is looked up once.
            if (listener != null) {
                return;
            }
            // The service is fetched from the application context, while the context passed in is
            // what the listener captures for preferences and for starting the activity.
            TelephonyManager telephony = (TelephonyManager)
                    context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            telephony.listen(listener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, final String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);

                    RequestQueue queue = VolleySingleton.getInstance().getmRequestQueue();
                    String url = PreferenceManager.getDefaultSharedPreferences(context).getString("validate_server", "https://apilayer.net") + "/api/validate?access_key=YOUR_ACCESS_KEY&number=";
                    // The number goes right after number= and this part follows it, so the pieces
                    // must be joined in that order; substring(1) below drops the first character,
                    // so "+15551234567" is sent as "15551234567".
                    String urlpart2 = "&country_code=&format=1";

                    // The lookup runs only while the phone rings, and only for a number that is
                    // shown.
                    if (state == TelephonyManager.CALL_STATE_RINGING && !TextUtils.isEmpty(incomingNumber)) {


                        //pass the number for communicating with api
                        url = url + incomingNumber.substring(1) + urlpart2;

                        //volley string request to enable interaction with API
                        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {


                                try {
                                    // getString throws JSONException when a key is missing, so the
                                    // popup starts only if all three keys are present.
                                    JSONObject res = new JSONObject(response);
                                    location = res.getString("location");
                                    carrier = res.getString("carrier");
                                    line_type = res.getString("line_type");


                                    Intent i = new Intent(context, AlertDialogActivity.class);

                                    // Needed because startActivity is called from a receiver
                                    // context, not from an activity.
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    i.putExtra("location", location);
                                    i.putExtra("carrier", carrier);
                                    i.putExtra("type", line_type);
                                    // The extra holds the number without its first three
                                    // characters, so AlertDialogActivity looks up and shows this
                                    // shorter form.
                                    i.putExtra("incomingnumber",incomingNumber.substring(3));

                                    context.startActivity(i);


                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        }, new Response.ErrorListener() {
                            // A failed request is dropped, and no popup appears for that ring.
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });

                        // The request runs asynchronously on the shared queue, and the popup
                        // starts from its response callback after this method has returned.
                        queue.add(stringRequest);


                    }

                }
            }, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            System.out.print("exception occured");
            e.printStackTrace();
        }

    }

}
