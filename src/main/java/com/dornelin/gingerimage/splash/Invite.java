package com.dornelin.gingerimage.splash;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dornelin.gingerimage.R;

/**
 * Screen that only shows the activity_invite layout and has no logic of its own.
 */
public class Invite extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
    }
}
