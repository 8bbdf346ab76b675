/*
 * Settings screen for choosing a default translation language, toggling spoken pronunciation,
 * keeping a database-backed wishlist of languages and opening a rating dialog that leads to the
 * store listing. onCreate reads the stored screen size, opens DatabaseHelper, binds the views,
 * scales the layout from the screen size, wires the clicks and then runs defaultFunctionality,
 * which fills both spinners from Utility.getLanguagelist() and restores the saved choices through
 * Utility. The wishlist spinner's selection is kept in the lang and code fields until the add
 * button writes them to the database. Going back reports result code 100 to the caller.
 */
package com.dravenia.translatesms.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravenia.translatesms.DatabaseHelper;
import com.dravenia.translatesms.R;
import com.dravenia.translatesms.Utility;
import com.dravenia.translatesms.adpter.LanguageListAdapter;
import com.dravenia.translatesms.base.BaseActivity;
import com.dravenia.translatesms.helper.PreferencesManager;

import de.hdodenhof.circleimageview.CircleImageView;


public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout headerBar;

    private LinearLayout appLogoLayout;
    private ImageView backImageView;
    private TextView appNameTextView,langTextView,langContentTextView,pronunciationTextView,pronunciationContentTextView,ratingTextView,wishListTextView,wishListContentTextView;
    private CircleImageView mLogoImageView;
    private PreferencesManager myPref;
    /**
     * Zero until onCreate loads the stored screen size; setDynamicViews scales every dimension
     * from these two values.
     */
    private int width = 0, height = 0;
    private ImageView defaultLangImageView,pronunciationImageView,ratingImageView,wishListImageView;

    private Spinner defaultLangSpinner;
    private ToggleButton spokeToggleButton;
    private Spinner wishListSpinner;
    private Button add;
    private RecyclerView wishListRecyclerView;
    /**
     * Created only in defaultFunctionality, so the spinner and toggle listeners that use it must
     * not fire before that method runs.
     */
    private Utility mUtility;

    /**
     * Holds the wishlist rows; loadWishlistAdapter reads them back after each insert or delete.
     */
    private DatabaseHelper db;
    private CardView LanguageCardView,languageContentCardView,pronunciationCardView,pronunciationContentCardView,wishListCardView,ratingCardView,wishListContentCardView,wishListItemCardView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        myPref = new PreferencesManager(this);
        width = myPref.getIntValue("ScreenWidth");
        height = myPref.getIntValue("ScreenHeight");
        db = new DatabaseHelper(this);

        initializeViews();
        setDynamicViews();
        setOnClickListeners();
        defaultFunctionality();
    }

    private void initializeViews() {
        headerBar = findViewById(R.id.headerBar);
        appLogoLayout = findViewById(R.id.appLogoLayout);

        backImageView = findViewById(R.id.backImageView);
        appNameTextView = findViewById(R.id.appNameTextView);
        mLogoImageView = findViewById(R.id.mLogoImageView);
        defaultLangImageView = findViewById(R.id.defaultLangImageView);
        langTextView = findViewById(R.id.langTextView);
        defaultLangSpinner = findViewById(R.id.defaultLangSpinner);
        langContentTextView = findViewById(R.id.langContentTextView);

        pronunciationImageView = findViewById(R.id.pronunciationImageView);
        ratingTextView = findViewById(R.id.ratingTextView);
        pronunciationTextView = findViewById(R.id.pronunciationTextView);
        ratingImageView = findViewById(R.id.ratingImageView);
        spokeToggleButton = findViewById(R.id.spokeToggleButton);
        pronunciationContentTextView = findViewById(R.id.pronunciationContentTextView);

        wishListImageView = findViewById(R.id.wishListImageView);
        wishListTextView = findViewById(R.id.wishListTextView);
        wishListSpinner = findViewById(R.id.wishListSpinner);
        add = findViewById(R.id.add);
        wishListContentTextView = findViewById(R.id.wishListContentTextView);
        wishListRecyclerView = findViewById(R.id.wishListRecyclerView);

        LanguageCardView = findViewById(R.id.LanguageCardView);
        languageContentCardView = findViewById(R.id.languageContentCardView);

        pronunciationCardView = findViewById(R.id.pronunciationCardView);
        pronunciationContentCardView = findViewById(R.id.pronunciationContentCardView);

        wishListCardView = findViewById(R.id.wishListCardView);
        ratingCardView = findViewById(R.id.ratingCardView);
        wishListContentCardView = findViewById(R.id.wishListContentCardView);
        wishListItemCardView = findViewById(R.id.wishListItemCardView);

        wishListRecyclerView.setNestedScrollingEnabled(true);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full relayout; the vertical LinearLayoutManager below lists one language per row.
        wishListRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        wishListRecyclerView.setLayoutManager(layoutManager);
    }

    private void setDynamicViews() {

        // This value is both the header margin and the back arrow height, e.g. width 1080 gives 46
        // (from 46.45), and arrowWidth gives 92, so the arrow is 92 by 46.
        int margin =  (int) (width * 0.04301);
        int arrowWidth =  (int) (width * 0.08602);
        // Width 1080 gives 11 (from 11.61); the cards use half of this, which is 5 after integer
        // division.
        int backRightMargin =  (int) (width * 0.010752);

        int logowidth =  (int) (width * 0.08602);
        int logoRightMargin =  (int) (width * 0.03225);

        int spacingMargin =  (int) (width * 0.05376);
        int padding =  (int) (width * 0.03225);
        int spinnerPadding =  (int) (width * 0.10752);
        int toggleWidth =  (int) (width * 0.23655);
        // The toggle height is the only size here taken from the screen height.
        int toggleHeight =  (int) (height * 0.08387);

        LinearLayout.LayoutParams layoutParams;
        RelativeLayout.LayoutParams relLayoutParams;
        FrameLayout.LayoutParams framLayoutParams;

        //header bar
        relLayoutParams = ((RelativeLayout.LayoutParams) appLogoLayout.getLayoutParams());
        relLayoutParams.setMargins(margin,0, 0, 0);
        appLogoLayout.setLayoutParams(relLayoutParams);

        // back button
        layoutParams = ((LinearLayout.LayoutParams) backImageView.getLayoutParams());
        layoutParams.width = arrowWidth;
        layoutParams.height = margin;
        layoutParams.setMargins(0,0,backRightMargin, 0);
        backImageView.setLayoutParams(layoutParams);

        // logo image View
        relLayoutParams = ((RelativeLayout.LayoutParams) mLogoImageView.getLayoutParams());
        relLayoutParams.width = logowidth;
        relLayoutParams.height = logowidth;
        relLayoutParams.setMargins(0,0,logoRightMargin, 0);
        mLogoImageView.setLayoutParams(relLayoutParams);

        // main layout
        layoutParams = ((LinearLayout.LayoutParams) LanguageCardView.getLayoutParams());
        layoutParams.setMargins(0,backRightMargin/2,0, backRightMargin/2);
        LanguageCardView.setLayoutParams(layoutParams);


        // Center layout
        layoutParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) LanguageCardView.getLayoutParams());
        layoutParams.setMargins(0,padding,0, backRightMargin/2);
        pronunciationCardView.setLayoutParams(layoutParams);
        wishListCardView.setLayoutParams(layoutParams);
        wishListItemCardView.setLayoutParams(layoutParams);
        ratingCardView.setLayoutParams(layoutParams);

        // center Image view
        layoutParams = ((LinearLayout.LayoutParams) defaultLangImageView.getLayoutParams());
        layoutParams.setMargins(spacingMargin,spacingMargin,padding, spacingMargin);
        defaultLangImageView.setLayoutParams(layoutParams);
        pronunciationImageView.setLayoutParams(layoutParams);
        ratingImageView.setLayoutParams(layoutParams);

        // The wishlist icon sits in a RelativeLayout, so it needs its own params of that type with
        // the same margins.
        relLayoutParams = ((RelativeLayout.LayoutParams) wishListImageView.getLayoutParams());
        relLayoutParams.setMargins(spacingMargin,spacingMargin,padding, spacingMargin);
        wishListImageView.setLayoutParams(relLayoutParams);

        // Spinner
        layoutParams = ((LinearLayout.LayoutParams) defaultLangSpinner.getLayoutParams());
        layoutParams.setMargins(spacingMargin,0,spacingMargin, 0);
        defaultLangSpinner.setLayoutParams(layoutParams);

        // content
        framLayoutParams = ((FrameLayout.LayoutParams) langContentTextView.getLayoutParams());
        framLayoutParams.setMargins(spacingMargin,spacingMargin,spacingMargin, spacingMargin);
        langContentTextView.setLayoutParams(framLayoutParams);
        pronunciationContentTextView.setLayoutParams(framLayoutParams);
        wishListContentTextView.setLayoutParams(framLayoutParams);

        // add button
        layoutParams = ((LinearLayout.LayoutParams) add.getLayoutParams());
        layoutParams.rightMargin = spacingMargin;
        add.setLayoutParams(layoutParams);

        // toggle
        layoutParams = ((LinearLayout.LayoutParams) spokeToggleButton.getLayoutParams());
        layoutParams.height = toggleHeight;
        layoutParams.width = toggleWidth;
        spokeToggleButton.setLayoutParams(layoutParams);

        // recycler view
        wishListRecyclerView.setPadding(spinnerPadding,padding,spinnerPadding,spacingMargin);
    }

    private void setOnClickListeners() {
        backImageView.setOnClickListener(this);
        ratingCardView.setOnClickListener(this);
    }

    private void defaultFunctionality() {
        mUtility=new Utility(getApplicationContext());
        // Both spinners get separate adapters over the same language list, each showing the "lang"
        // value of a row in itemTextView.
        SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, Utility.getLanguagelist(), R.layout.settings_spinner_row, new String[] {"lang"}, new int[] {R.id.itemTextView});
        mSimpleAdapter.setDropDownViewResource(R.layout.spinner_item);
        wishListSpinner.setAdapter(mSimpleAdapter);

        SimpleAdapter mSimpleAdapter2 = new SimpleAdapter(this, Utility.getLanguagelist(), R.layout.settings_spinner_row, new String[] {"lang"}, new int[] {R.id.itemTextView});
        mSimpleAdapter2.setDropDownViewResource(R.layout.spinner_item);
        defaultLangSpinner.setAdapter(mSimpleAdapter2);

        defaultLangSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Prints the chosen name, code and position to standard output for debugging.
                System.out.println(Utility.getLanguagelist().get(position).get("lang")+"========="+Utility.getLanguagelist().get(position).get("code")+"-----"+position);
                // Saves the chosen language name, code and list position through Utility; the
                // setSelection call below restores the spinner from getDefpos.
                mUtility.setlang(Utility.getLanguagelist().get(position).get("lang"), Utility.getLanguagelist().get(position).get("code"), position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The listener is attached before the selection is restored, so when the spinner reports
        // its initial selection, that choice is written back through setlang again.
        defaultLangSpinner.setSelection(mUtility.getDefpos());
        wishListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The wishlist spinner only records the choice here; nothing is saved until the
                // add button is pressed.
                lang = Utility.getLanguagelist().get(position).get("lang");
                code = Utility.getLanguagelist().get(position).get("code");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The wishlist spinner starts at the same default position; until it reports a selection,
        // lang stays "" and pressing add shows the invalid-data toast.
        wishListSpinner.setSelection(mUtility.getDefpos());
        loadWishlistAdapter();

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty lang means no selection has been reported yet, so nothing is inserted.
                if(lang.length()>0){
                    db.insertWishlist(lang,code);

                    loadWishlistAdapter();
                }
                else{
                    Toast.makeText(getApplicationContext(),"Invalid Data!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The saved state is applied before the listener is attached, so restoring it does not
        // call setspokeenable.
        spokeToggleButton.setChecked(mUtility.getspokestatus());
        spokeToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mUtility.setspokeenable(b);
            }
        });
    }
    /**
     * Both start as empty strings, so the length check on add never sees null.
     */
    String lang ="",code="";
    String slang,scode;

    /**
     * Expects the tapped view's parent to be a RelativeLayout whose first child is the TextView
     * holding the language name; the row is deleted by that name text and the list is rebuilt.
     */
    public void deleteItem(View v){
        RelativeLayout parent = (RelativeLayout)v.getParent();
        TextView languageTextView=(TextView)parent.getChildAt(0);
        db.deleteWishlist(languageTextView.getText().toString());
        loadWishlistAdapter();
    }

    private void loadWishlistAdapter() {
        // When the wishlist is empty only the card is hidden; the previous adapter stays attached
        // but out of sight.
        if(db.selectWishlist().size()>0){
            wishListItemCardView.setVisibility(View.VISIBLE);
            LanguageListAdapter mListAdapter = new LanguageListAdapter(this,db.selectWishlist());
            wishListRecyclerView.setAdapter(mListAdapter);
        }
        else{
            wishListItemCardView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageView:
                onBackPressed();
                break;

            case R.id.ratingCardView:
                showRatingDialog();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // The result has to be set before the activity finishes, or the caller will not receive
        // code 100.
        setResult(100,returnIntent);
        super.onBackPressed();
        finish();
    }


    private void showRatingDialog() {
        // All five star images lead to the same store page whichever one is tapped; this code does
        // not dismiss the dialog.
        final Dialog mDialog = new Dialog(this);
        mDialog.setContentView(R.layout.dialog_rating);

        ImageView rating1ImageView = mDialog.findViewById(R.id.rating1ImageView);
        ImageView rating2ImageView = mDialog.findViewById(R.id.rating2ImageView);
        ImageView rating3ImageView = mDialog.findViewById(R.id.rating3ImageView);
        ImageView rating4ImageView = mDialog.findViewById(R.id.rating4ImageView);
        ImageView rating5ImageView = mDialog.findViewById(R.id.rating5ImageView);

        rating1ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingNavigation();
            }
        });

        rating2ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingNavigation();
            }
        });

        rating3ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingNavigation();
            }
        });

        rating4ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingNavigation();
            }
        });

        rating5ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingNavigation();
            }
        });
        mDialog.show();
    }

    private void ratingNavigation() {
        // The market scheme opens the store app; if no app handles it, startActivity throws, and
        // the catch falls back to the web listing, which is launched without the extra flags.
        String link = "market://details?id=" + getPackageName();
        Uri uri = Uri.parse(link);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as a separate task.
        i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(i);
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
