/*
 * Shows the offer status and message read from mApp. On a tap it builds a plain-text send intent
 * from mApp's share fields and opens it through a chooser.
 */
package com.business.insuraces2018.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.business.insuraces2018.R;
import com.business.insuraces2018.utils.mApp;

/**
 * Lucky offer screen: the offer status and message set by the splash, and a button that shares
 * the offer through the system share sheet.
 */
public class LuckeyOfferActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luckey_offer);

        ((TextView) findViewById(R.id.tvOfferStatus)).setText(mApp.getOfferStatus());
        ((TextView) findViewById(R.id.tvOfferMessage)).setText(mApp.getOfferMessage());

        findViewById(R.id.btnShareOffer).setOnClickListener(v -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, mApp.getShareTitle());
            // The body is the description, a blank line, the share text, the link on its own line,
            // a blank line and the hashtag. A null field appears as the word null, by string
            // concatenation.
            share.putExtra(Intent.EXTRA_TEXT, mApp.getShareDescription() + "\n\n" + mApp.getShareText()
                    + "\n" + mApp.getShareLink() + "\n\n" + mApp.getHashtag());
            // createChooser shows the picker on every tap instead of going straight to a
            // remembered default app.
            startActivity(Intent.createChooser(share, "choose one"));
        });
    }
}
