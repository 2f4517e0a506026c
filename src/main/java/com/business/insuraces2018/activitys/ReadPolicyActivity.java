/*
 * Takes the title and answer from mApp rather than from Intent extras. Opening it without storing
 * them first shows whatever mApp last held.
 */
package com.business.insuraces2018.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.business.insuraces2018.R;
import com.business.insuraces2018.utils.mApp;

/**
 * Shows the policy InsurancePolicyFragment stored before starting it: its title and answer.
 */
public class ReadPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_policy);

        ((TextView) findViewById(R.id.tvPolicyTitle)).setText(mApp.getPolicyTitle());
        ((TextView) findViewById(R.id.tvPolicyAnswer)).setText(mApp.getPolicyAnswer());
    }
}
