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

import java.util.concurrent.atomic.AtomicBoolean;

import lookup.LookupServer;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    private LookupServer server;

    @Before
    public void pointSettingsAtServer() throws Exception {
        server = Host.lookupServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void ringingPopsUpCallerDetailsAndSavedName() throws Exception {
        assertEquals("[\"Asha Rao\", Operator : Airtel, Location : India, Type : mobile]", popup("+919876543210"));
        Host.hangUp();
        assertEquals("[null, Operator : UnKnown, Location : London, Type : landline]", popup("+442079460000"));
    }

    @Test
    public void numberTheServerCannotPlaceShowsUnKnown() throws Exception {
        assertEquals("[null, Operator : UnKnown, Location : UnKnown, Type : UnKnown]", popup("+999123456"));
    }

    @Test
    public void serverDownStartsNoPopup() throws Exception {
        server.stop();
        AtomicBoolean finished = new AtomicBoolean();
        VolleySingleton.getInstance().getmRequestQueue().addRequestEventListener((request, event) ->
                finished.compareAndSet(false, event == RequestQueue.RequestEvent.REQUEST_FINISHED));
        Host.ring("+919876543210");
        Host.waitUntil(finished::get);
        assertTrue(finished.get());
        assertNull(Host.next());
    }

    private String popup(String number) throws Exception {
        Host.ring(number);
        Activity popup = Host.awaitNext();
        assertTrue(popup instanceof AlertDialogActivity);
        TextView name = (TextView) popup.findViewById(R.id.incomingNum);
        Host.waitUntil(() -> name.length() > 0);
        return "[" + name.getText() + ", " + text(popup, R.id.opType) + ", " + text(popup, R.id.locType)
                + ", " + text(popup, R.id.numType) + "]";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
