/*
 * Shows a welcome title and a Continue button, and on Continue clears the stored intro flag and
 * decides where to go next. The decision uses the navigation model from the Intent. With no model,
 * or when opened from the settings, the activity just closes. Otherwise more than one journal
 * opens the multi-journal home, and zero or one opens the single-journal home with the journal
 * passed along.
 */
package com.valronor.gmr.ajom.onboarding.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.journal.view.JournalHomeScreenActivity;
import com.valronor.gmr.ajom.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.gmr.ajom.onboarding.model.IntroScreenNavigationModel;
import com.valronor.gmr.ajom.providers.JBSMSharedPreference;

/**
 * Intro screen of the first launch: a welcome and "Continue", which clears the intro flag and
 * opens the home screen (or just closes when opened from the settings).
 */
public class IntroActivity extends AppCompatActivity {

    private IntroScreenNavigationModel mIntroScreenNavigationModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // Null when the Intent carries no such extra; onContinueClick treats that like being
        // opened from the settings.
        mIntroScreenNavigationModel = getIntent().getParcelableExtra(getString(R.string.EXTRA_INTRO_SCREEN_NAVIGATION_MODEL));
        ((TextView) findViewById(R.id.tvIntroTitle)).setText(getString(R.string.text_intro_welcome, getString(R.string.app_name)));
        findViewById(R.id.btnIntroContinue).setOnClickListener(view -> onContinueClick());
    }

    private void onContinueClick() {
        // The flag is cleared before branching, so every path, including the plain finish, marks
        // the intro as shown.
        JBSMSharedPreference.INSTANCE.setDisplayIntroScreen(this, false);
        if (mIntroScreenNavigationModel == null || mIntroScreenNavigationModel.isFromSettings()) {
            finish();
            return;
        }
        // Same choice as the splash: more than one journal opens the multi-journal home.
        Intent intent;
        // For example, a count of 2 opens the multi-journal home, while 1 or 0 opens the
        // single-journal home.
        if (mIntroScreenNavigationModel.getJournalCount() > 1) {
            intent = new Intent(this, MultiJournalHomeScreenActivity.class);
        } else {
            intent = new Intent(this, JournalHomeScreenActivity.class);
            // The single-journal home receives the journal from the model under the shared
            // navigation extra key.
            intent.putExtra(getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL), mIntroScreenNavigationModel.getJournalNavigationModel());
        }
        // If the home activity is already in the task, the activities above it are cleared rather
        // than a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing keeps the intro out of the back stack, so Back from the home screen does not
        // return here.
        finish();
    }
}
