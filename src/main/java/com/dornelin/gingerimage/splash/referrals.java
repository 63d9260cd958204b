package com.dornelin.gingerimage.splash;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornelin.gingerimage.R;

/**
 * Screen opened by a referral link; shows the REFERRAL_CODE extra that MainActivity hands it.
 */
public class referrals extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referrals);
        ((TextView) findViewById(R.id.tvReferralCode)).setText(getIntent().getStringExtra("REFERRAL_CODE"));
    }
}
