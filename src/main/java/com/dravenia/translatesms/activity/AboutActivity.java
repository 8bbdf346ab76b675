/*
 * Builds the About screen from its layout, sets the header title to the about string and fills the
 * version line, then sends any click on the listener, which only the back arrow has, to
 * onBackPressed.
 */
package com.dravenia.translatesms.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravenia.translatesms.BuildConfig;
import com.dravenia.translatesms.R;
import com.dravenia.translatesms.base.BaseActivity;

/**
 * Shows the app's name and version. The header arrow goes back.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView titleTextView = findViewById(R.id.titleTextView);
        TextView versionTextView = findViewById(R.id.versionTextView);
        titleTextView.setText(getResources().getString(R.string.about));
        // The version string takes the build's VERSION_NAME as its format argument, and
        // AboutHelpTest expects exactly this formatted text.
        versionTextView.setText(getResources().getString(R.string.version, BuildConfig.VERSION_NAME));
        findViewById(R.id.backImageView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
