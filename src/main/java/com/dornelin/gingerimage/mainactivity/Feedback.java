/*
 * Shows the feedback screen: when the activity is created it only inflates the activity_feedback
 * layout and does nothing else.
 */
package com.dornelin.gingerimage.mainactivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dornelin.gingerimage.R;

public class Feedback extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

    }

}
