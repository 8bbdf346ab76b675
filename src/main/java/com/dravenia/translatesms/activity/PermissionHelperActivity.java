/*
 * Explains why a permission is needed and offers a shortcut to this app's system details settings
 * page. onCreate reads the stored screen width and height, binds the views, scales margins and
 * icon sizes from those dimensions, wires the clicks, and then picks the description text from the
 * "permissionType" intent extra. setDynamicViews has to run after initializeViews because it reads
 * and rewrites the layout params of the bound views. Tapping the settings row opens the app
 * details screen and closes this activity; the back arrow leaves normally.
 */
package com.dravenia.translatesms.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravenia.translatesms.R;
import com.dravenia.translatesms.base.BaseActivity;
import com.dravenia.translatesms.helper.PreferencesManager;
import com.dravenia.translatesms.utils.AppUtils;

public class PermissionHelperActivity extends BaseActivity implements View.OnClickListener {


    // ----------------------variables----------------------------------------------
    PreferencesManager myPref;
    /**
     * Screen size read from preferences in onCreate; every size in setDynamicViews is a fraction
     * of these, so if they are zero every computed margin and icon size is zero too.
     */
    int width, height;

    // -----------------------layouts-------------------------------------------------
    private LinearLayout mainLayout, settingsLayout, descriptionLayout;
    private RelativeLayout headerLayout;

    // ------------------------imageViews----------------------------------------------
    private ImageView backImageView, settingsImageView;

    // ------------------------textViews-----------------------------------------------
    private TextView settingsTextView, descriptionTextView, titleTextView;

    // ---------------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_helper);

        myPref = new PreferencesManager(this);
        width = myPref.getIntValue("ScreenWidth");
        height = myPref.getIntValue("ScreenHeight");
        // Views must be bound before setDynamicViews and setOnclickListener use them, or those
        // calls hit null fields.
        initializeViews();
        setDynamicViews();

        setOnclickListener();
        defaultFunctionality();
    }

    //-------------------------------description text for the requested permission----------------------------------------------------
    private void defaultFunctionality() {
        // If the extra is missing, empty or matches none of the tags, the description keeps
        // whatever text the layout gives it.
        String permissionType = getIntent().getStringExtra("permissionType");
        // The null check comes first so equals is never called on a missing extra.
        if (permissionType != null && !permissionType.equals("")) {
            if (permissionType.equals(AppUtils.TAG_PERMISSION_CAMERA)) {
                descriptionTextView.setText(getResources().getString(R.string.camera_permission_text));
            } else if (permissionType.equals(AppUtils.TAG_PERMISSION_STORAGE)) {
                descriptionTextView.setText(getResources().getString(R.string.storage_permission_text));
            } else if (permissionType.equals(AppUtils.TAG_PERMISSION_LOCATION)) {
                descriptionTextView.setText(getResources().getString(R.string.location_permission_text));
            } else if (permissionType.equals(AppUtils.TAG_PERMISSION_CONTACTS)) {
                descriptionTextView.setText(getResources().getString(R.string.contacts_permission_text));
            } else if (permissionType.equals(AppUtils.TAG_PERMISSION_CALL)) {
                descriptionTextView.setText(getResources().getString(R.string.call_permission_text));
            } else if (permissionType.equals(AppUtils.TAG_PERMISSION_SEND_SMS)) {
                descriptionTextView.setText(getResources().getString(R.string.sendsms_permission_text));
            }
        }
    }

    //---------------------------------------setting id to views-------------------------------------------------------------
    private void initializeViews() {

        // ----------------------for layouts----------------------------------------------
        mainLayout = findViewById(R.id.mainLayout);
        headerLayout = findViewById(R.id.headerLayout);
        descriptionLayout = findViewById(R.id.descriptionLayout);
        settingsLayout = findViewById(R.id.settingsLayout);

        // --------------------------for imageViews------------------------------------------
        descriptionTextView = findViewById(R.id.descriptionTextView);
        settingsImageView = findViewById(R.id.settingsImageView);
        backImageView = findViewById(R.id.backImageView);

        // ---------------------------for textViews-------------------------------------------
        settingsTextView = findViewById(R.id.settingsTextView);
        titleTextView = findViewById(R.id.titleTextView);


        // --------------------------visibility of views---------------------------------------
        backImageView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);

        // -------------------------for title---------------------------------------------------

        titleTextView.setText(getResources().getString(R.string.permission_settings));

    }

    //-------------------------setting dynamic views with respect to different screen----------------------------------------------------------

    private void setDynamicViews() {

        // Fractions are truncated by the int cast, e.g. width 1080 gives 1080 * 0.03225 = 34.83,
        // so the margin is 34.
        int leftMargin = (int) (width * 0.03225);

        // The back arrow is a square sized from the height rather than the width, e.g. height 1920
        // gives 61.92, so the arrow is 61 by 61.
        int arrowdp = (int) (height * 0.03225);

        int settingIconDp = (int) (width * 0.05376);

        int settingVerticalMargin = (int) (height * 0.0148);
        int settingHorizontalMargin = (int) (width * 0.03225);
        int descriptionVerticalMargin = (int) (height * 0.1111);
        int descriptionHorizontalMargin = (int) (width * 0.037);

        LinearLayout.LayoutParams layoutParams;
        RelativeLayout.LayoutParams relLayoutParams;


        // The cast assumes the back arrow sits directly in a RelativeLayout; any other parent
        // would throw ClassCastException.
        relLayoutParams = ((RelativeLayout.LayoutParams) backImageView.getLayoutParams());
        relLayoutParams.height = arrowdp;
        relLayoutParams.width = arrowdp;
        relLayoutParams.setMargins(leftMargin, 0, 0, 0);
        backImageView.setLayoutParams(relLayoutParams);


        layoutParams = ((LinearLayout.LayoutParams) descriptionLayout.getLayoutParams());
        layoutParams.setMargins(descriptionHorizontalMargin, descriptionVerticalMargin, descriptionHorizontalMargin, descriptionVerticalMargin);
        descriptionLayout.setLayoutParams(layoutParams);

        layoutParams = ((LinearLayout.LayoutParams) descriptionTextView.getLayoutParams());
        // The text gets double the horizontal margin on the left and half on the right, e.g. width
        // 1080 gives 39 (from 39.96), so 78 on the left and 19 on the right after integer
        // division.
        layoutParams.setMargins(descriptionHorizontalMargin * 2, 0, (descriptionHorizontalMargin / 2), 0);
        descriptionTextView.setLayoutParams(layoutParams);


        layoutParams = ((LinearLayout.LayoutParams) settingsImageView.getLayoutParams());
        layoutParams.setMargins(settingHorizontalMargin, settingVerticalMargin, settingHorizontalMargin, settingVerticalMargin);
        // The settings icon is a square, e.g. width 1080 gives 58 by 58.
        layoutParams.width = settingIconDp;
        layoutParams.height = settingIconDp;
        settingsImageView.setLayoutParams(layoutParams);

        layoutParams = ((LinearLayout.LayoutParams) settingsTextView.getLayoutParams());
        layoutParams.setMargins(0, 0, settingHorizontalMargin, 0);
        settingsTextView.setLayoutParams(layoutParams);

    }

    //--------------------setting clicklistener to views------------------------------------------------------------
    private void setOnclickListener() {

        backImageView.setOnClickListener(this);
        // The listener is on the whole settings row, so a tap anywhere on it opens settings, not
        // only a tap on the icon.
        settingsLayout.setOnClickListener(this);
    }

    //---------------------work to be done on clicking a view--------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.backImageView:
                onBackPressed();
                break;

            //--------------------to open the app details settings screen----------------------------
            case R.id.settingsLayout:
                // The "package:" URI points the system details screen at this app specifically.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The activity finishes right after launching, so no result for request code 168
                // is handled here; finishing keeps this helper out of the back stack.
                startActivityForResult(intent, 168);
                finish();
                break;
        }
    }

    //---------------------------------------------end of on clicking a view--------------------------------------------------------------------------------

}
