/*
 * Shows the help layout with the header title set to the help string; the back arrow is the only
 * view given the click listener, so any click calls onBackPressed.
 */
package com.dravenia.translatesms.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravenia.translatesms.R;
import com.dravenia.translatesms.base.BaseActivity;

/**
 * Tells how to use the Translate screen. The header arrow goes back.
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        TextView titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText(getResources().getString(R.string.help));
        findViewById(R.id.backImageView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
