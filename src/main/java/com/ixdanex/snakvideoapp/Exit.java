/*
 * Shows a full-screen screen from activity_exit that lets its layout extend past the window
 * bounds, then closes itself 2500 ms after onCreate through a Handler on the main thread.
 */
package com.ixdanex.snakvideoapp;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class Exit extends AppCompatActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        setContentView(R.layout.activity_exit);

        // Passing NO_LIMITS as both value and mask changes only that bit, so the FULLSCREEN flag
        // added above stays set.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Close the exit screen after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               finish();
            }
        }, 2500);
    }
}
