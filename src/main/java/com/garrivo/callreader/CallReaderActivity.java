/*
 * Launcher screen whose two buttons each start one screen with an explicit Intent: the call log
 * list or the blocked numbers list. Nothing is passed along and nothing is kept between taps.
 */
package com.garrivo.callreader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.garrivo.callreader.activities.BlockActivityMain;
import com.garrivo.callreader.activities.CallLogActivityMain;

/**
 * Launcher: opens the call log or the blocked numbers screen.
 */
public class CallReaderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_reader);
    }

    // Named by android:onClick in activity_call_reader
    public void openCallLog(View view) {
        startActivity(new Intent(this, CallLogActivityMain.class));
    }

    /**
     * Keeps the public one-View-parameter form that android:onClick lookups need; the View itself
     * is not used.
     */
    public void openBlockedNumbers(View view) {
        startActivity(new Intent(this, BlockActivityMain.class));
    }
}
