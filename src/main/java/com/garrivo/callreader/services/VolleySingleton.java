package com.garrivo.callreader.services;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * One started request queue for the whole app, shared by NumberReciever and AlertDialogActivity.
 */
public class VolleySingleton {

    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;

    private VolleySingleton() {
        // Built without a Context, so there is no disk cache; callers only add requests.
        mRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        // Requests added before start only wait, because start launches the threads that send
        // them.
        mRequestQueue.start();
    }

    /**
     * Synchronized so that two threads calling for the first time cannot build two queues, each
     * with its own started dispatcher threads.
     */
    public static synchronized VolleySingleton getInstance() {
        if (mInstance == null) {
            mInstance = new VolleySingleton();
        }
        return mInstance;
    }

    public RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }
}
