package com.lanvotro.switchiot;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launch activity: opens the main list screen and closes itself.
 */

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivity(new Intent(this, SimpleListCardsActivity.class));
        SystemClock.sleep(1000);
        // finish() removes the splash from the back stack, so Back from the list screen does not
        // return here.
        finish();
    }
}
