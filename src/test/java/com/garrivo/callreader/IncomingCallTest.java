/*
 * Robolectric tests of what ringing does: Host.lookupServer points the app's settings at a
 * LookupServer, a PHONE_STATE broadcast rings the phone, and each test waits until every Volley
 * request the ring started has finished before looking for the AlertDialogActivity it opened. A
 * withheld number or an unreachable server must open no popup.
 */
package com.garrivo.callreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.garrivo.callreader.services.VolleySingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import lookup.LookupServer;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    private LookupServer server;
    private final AtomicInteger pending = new AtomicInteger();

    @Before
    public void pointSettingsAtServer() throws Exception {
        server = Host.lookupServer();
        // each test's app is a new process, which has no listener yet
        NumberReciever.listener = null;
        // Counts queued minus finished requests on the shared queue, so pending reaches 0 only
        // when every lookup the ring started is done.
        VolleySingleton.getInstance().getmRequestQueue().addRequestEventListener((request, event) ->
                pending.addAndGet(event == RequestQueue.RequestEvent.REQUEST_QUEUED ? 1
                        : event == RequestQueue.RequestEvent.REQUEST_FINISHED ? -1 : 0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void ringingPopsUpCallerDetailsAndSavedName() throws Exception {
        // A number the server places shows its saved name in quotes; the +44 number has no saved
        // name and its field reads null.
        assertEquals("[\"Asha Rao\", Operator : Airtel, Location : India, Type : mobile]", popup("+919876543210"));
        Host.hangUp();
        assertEquals("[null, Operator : UnKnown, Location : London, Type : landline]", popup("+442079460000"));
        Host.hangUp();
        // a withheld number
        ring("");
        assertNull(Host.next());
    }

    @Test
    public void numberTheServerCannotPlaceShowsUnKnown() throws Exception {
        assertEquals("[null, Operator : UnKnown, Location : UnKnown, Type : UnKnown]", popup("+999123456"));
    }

    @Test
    public void serverDownStartsNoPopup() throws Exception {
        // With the server stopped the lookup fails and no popup may follow.
        server.stop();
        ring("+919876543210");
        assertNull(Host.next());
    }

    /** Rings, and waits until the lookups that the ring asked for have finished. */
    private void ring(String number) throws Exception {
        Host.ring(number);
        Host.waitUntil(() -> pending.get() == 0);
        // waitUntil gives up silently after 10 seconds, so this fails the test if lookups were
        // still open.
        assertEquals(0, pending.get());
    }

    private String popup(String number) throws Exception {
        ring(number);
        Activity popup = Host.next();
        assertTrue(popup instanceof AlertDialogActivity);
        // one popup a ring
        assertNull(Host.next());
        TextView name = (TextView) popup.findViewById(R.id.incomingNum);
        // The name field is filled after the popup opens, so the wait ends once it is non-empty.
        Host.waitUntil(() -> name.length() > 0);
        return "[" + name.getText() + ", " + text(popup, R.id.opType) + ", " + text(popup, R.id.locType)
                + ", " + text(popup, R.id.numType) + "]";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
