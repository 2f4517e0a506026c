/*
 * Hosts PaymentRequestFragment in requestContainer and opens NotUseBalanceRequestActivity from the
 * transfer button. The button does not finish this screen, so Back returns here.
 */
package com.business.insuraces2018.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.business.insuraces2018.R;
import com.business.insuraces2018.fragments.PaymentRequestFragment;

/**
 * Redeem screen: a title over PaymentRequestFragment, and the way to the points transfer.
 */
public class RequestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);

        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.requestContainer, new PaymentRequestFragment()).commit();
        }
        findViewById(R.id.btnTransferPoints).setOnClickListener(
                v -> startActivity(new Intent(this, NotUseBalanceRequestActivity.class)));
    }
}
