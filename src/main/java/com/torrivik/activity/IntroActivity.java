/*
 * Starts the sign-in steps in one activity. On a first launch it adds the country-choice fragment
 * to containerIntro, and the later steps build on that screen.
 */
package com.torrivik.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torrivik.R;
import com.torrivik.auth.password.CountrySelectFragment;

/**
 * Hosts the sign-in flow. It starts at the country choice; each step then replaces the previous
 * one in containerIntro and goes on the back stack, so Back returns step by step.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // After a re-creation the fragment manager has already restored the step that was showing.
        if (savedInstanceState == null) {
            // The first step uses add rather than replace and is not put on the back stack, so
            // Back from it leaves the activity.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.containerIntro, CountrySelectFragment.newInstance(), "CountrySelectFragment")
                    .commit();
        }
    }
}
