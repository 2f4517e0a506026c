/*
 * Starts HomeActivity from the button with the slide_in/slide_out transition. It never calls
 * finish(), which is why it stays beneath Home.
 */
package com.business.insuraces2018.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.business.insuraces2018.R;

/**
 * Start screen between the splash and HomeActivity: the app's name and icon and a start button.
 * It stays below HomeActivity, so Back from Home's grid comes back here.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        findViewById(R.id.btnStart).setOnClickListener(v -> {
            startActivity(new Intent(this, HomeActivity.class));
            // Must come right after startActivity to replace the default transition for that
            // launch.
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        });
    }
}
