/*
 * Runs the main screen of an SMS translator: the user types English text, picks a target language
 * from the full list or from a wishlist kept in the database, translates it in a background task
 * against a remote endpoint, can listen to the result, and shares it. onCreate reads the stored
 * screen size, binds the views, scales them, wires the clicks, and then defaultFunctionality sets
 * up speech, the daily share limit, the language spinner, ads and contact suggestions. The field
 * mCurrentLanguageCode is written by whichever spinner listener is currently installed, and it
 * feeds both TranslateText and the two speech paths. The daily limit is a database row keyed by
 * today's date string, decremented by each share that passes the limit check. Speech uses the
 * platform engine when it accepts the language, and otherwise downloads a WAV file from a server
 * and plays it.
 */
package com.dravenia.translatesms.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dravenia.translatesms.DatabaseHelper;
import com.dravenia.translatesms.R;
import com.dravenia.translatesms.Utility;
import com.dravenia.translatesms.api.JSONParser;
import com.dravenia.translatesms.base.BaseActivity;
import com.dravenia.translatesms.helper.PreferencesManager;
import com.dravenia.translatesms.utils.AppUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All taps on the screen arrive at one onClick, which dispatches on the view id; the footer
 * entries for about, help and settings first try to show an interstitial ad before opening their
 * screen.
 */
public class TranslateActivity extends BaseActivity implements View.OnClickListener {

    private TextView appNameTextView, toTitleTextView, allTextView, wishlistTextView, messageLimitTextView, messageLimitTitleTextView, translatedMessageTextView;
    private MultiAutoCompleteTextView toAutoCompleteTextView;
    private EditText messageEditText;
    private ImageView appLogoImageView, hearButton, contactsImageView;

    private LinearLayout contentLayout, appLogoLayout, toLayout, allWishlistLayout, translateLayout, sendLayout, messageLimitLayout;

    /**
     * Reused by several click handlers and by the wishlist popup; it only holds the last intent
     * built and is not read back later.
     */
    private Intent intent;

    private Button translateButton;

    private CardView translateMainLayout, toMainLayout, sendMainLayout;

    private ToggleButton allWishlistToggleButton;

    private JSONParser jParser = new JSONParser();

    /**
     * Holds the "language_preference" value ("all" or "wishlist") that onResume,
     * switchSpinnerLanguages and the toggle handler share, plus the stored screen size.
     */
    private PreferencesManager myPref;

    private Spinner langugeSpinner;

    private Button sendButton;
    private InterstitialAd interstitial;
    private InterstitialAd interstitialAd;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Screen size in pixels, read once in onCreate from preferences, and the base for every size
     * computed in setDynamicViews.
     */
    private int width, height;

    /**
     * Rebuilt each time defaultFunctionality runs, and stopped in onPause; the hear button handler
     * dereferences it without a null check.
     */
    private TextToSpeech tts;
    private RelativeLayout headerBar;
    private CircleImageView mLogoImageView;
    private LinearLayout footerMainLayout, footerMainMenuLayout, aboutMenuLayout, shareAppMenuLayout, helpMenuLayout, settingsMenuLayout;
    private TextView aboutTextView ,shareAppTextView, helpTextView, settingsTextView;
    private ImageView aboutImageView ,shareAppImageView, helpImageView, settingsImageView;
    /**
     * mTodayDate is the year-month-day key for the daily limit row; mCurrentLanguageCode is the
     * target code sent to translation and speech.
     */
    private String mTodayDate = "", mCurrentLanguageCode = "", numbers = "";
    private DatabaseHelper db;
    private Utility mUtility;
    private LinearLayout adViewLayout, contentMainLayout;
    private AdView adView;
    private ProgressWheel progressWheel;
    /**
     * Last text parsed out of a translation response; the send button's enabled state follows
     * whether it is empty.
     */
    private String translatedText;
    /**
     * Request code for the contact picker; onActivityResult compares the returned result code
     * against this same value.
     */
    private static int PICK_CONTACTS_REQUEST = 101;
    private ScrollView contentScrollView;
    /**
     * Broadcast action carried by the PendingIntent that sendTextMessage attaches to each SMS
     * part.
     */
    String SENT = "SMS_SENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The preferences and the database helper are created before the view setup, because
        // setDynamicViews needs the stored size and defaultFunctionality needs the database.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);
        myPref = new PreferencesManager(this);
        width = myPref.getIntValue("ScreenWidth");
        height = myPref.getIntValue("ScreenHeight");
        db = new DatabaseHelper(this);
        mUtility = new Utility(this);

        // The order matters: views must be bound before they are resized, and resized and wired
        // before defaultFunctionality fills the spinner and the limit text.
        initializeViews();
        setDynamicViews();
        setOnClickListeners();
        defaultFunctionality();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Speech stops here; the engine is shut down only in onDestroy, since a new one is built
        // only in defaultFunctionality.
        adView.pause();
        if (tts != null) {
            tts.stop();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The banner may fail on resume; the failure is only printed so the rest of onResume still
        // runs.
        try {
            adView.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The hear button keeps its space while hidden (INVISIBLE, not GONE), so the row
            // layout does not shift when the spoken-output setting changes.
            if (mUtility.getspokestatus()) {
                hearButton.setVisibility(View.VISIBLE);
            } else {
                hearButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }

        try {
            // The wishlist is read from the database again on every resume, so entries changed
            // while another screen was in front are picked up here.
            final ArrayList languageList = db.selectWishlist();
            // In "all" mode the spinner is moved back to the default position, which also discards
            // the user's last pick on each resume.
            if (myPref.getStringValue("language_preference").equalsIgnoreCase("all")) {
                langugeSpinner.setSelection(mUtility.getDefpos());
            } else {
                // If the user is in wishlist mode but the wishlist is now empty, the mode falls
                // back to "all", the toggle is unchecked, and defaultFunctionality rebuilds the
                // full list, the speech engine and the listeners.
                if (languageList.isEmpty()) {
                    myPref.setStringValue("language_preference", "all");
                    allWishlistToggleButton.setChecked(false);
                    defaultFunctionality();
                } else {
                    // Each row of the list is a map; the "lang" entry is shown in itemTextView,
                    // while the "code" entry is read by the listener below.
                    SimpleAdapter languageAdapter = new SimpleAdapter(this, languageList, R.layout.spinner_row,
                            new String[]{"lang"},
                            new int[]{R.id.itemTextView});
                    languageAdapter.setDropDownViewResource(R.layout.spinner_item);

                    langugeSpinner.setAdapter(languageAdapter);
                    langugeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                   int position, long arg3) {

                            // The selected row's "code" becomes the target language for the next
                            // translation or playback.
                            mCurrentLanguageCode = ((HashMap<String, String>) languageList.get(position)).get("code");

                        }

                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // The banner and the speech engine are released before the activity is torn down.
        adView.destroy();
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Binds every view field by id; all later methods assume these are non-null, so this must run
     * before anything else touches the views.
     */
    private void initializeViews() {
        //Main Layout
        contentMainLayout = findViewById(R.id.contentMainLayout);
        contentScrollView = findViewById(R.id.contentScrollView);

        contentLayout = findViewById(R.id.contentLayout);
        headerBar = findViewById(R.id.headerBar);
        appLogoLayout = findViewById(R.id.appLogoLayout);
        appLogoImageView = findViewById(R.id.appLogoImageView);
        appNameTextView = findViewById(R.id.appNameTextView);
        mLogoImageView = findViewById(R.id.mLogoImageView);
        toMainLayout = findViewById(R.id.toMainLayout);
        toLayout = findViewById(R.id.toLayout);
        toTitleTextView = findViewById(R.id.toTitleTextView);
        toAutoCompleteTextView = findViewById(R.id.toAutoCompleteTextView);
        contactsImageView = findViewById(R.id.contactsImageView);
        messageEditText = findViewById(R.id.messageEditText);
        translateMainLayout = findViewById(R.id.translateMainLayout);
        translateLayout = findViewById(R.id.translateLayout);
        allWishlistLayout = findViewById(R.id.allWishlistLayout);
        allTextView = findViewById(R.id.allTextView);
        allWishlistToggleButton = findViewById(R.id.allWishlistToggleButton);
        wishlistTextView = findViewById(R.id.wishlistTextView);
        langugeSpinner = findViewById(R.id.langugeSpinner);
        translateButton = findViewById(R.id.translateButton);
        translatedMessageTextView = findViewById(R.id.translatedMessageTextView);
        sendMainLayout = findViewById(R.id.sendMainLayout);
        sendLayout = findViewById(R.id.sendLayout);
        hearButton = findViewById(R.id.hearButton);
        messageLimitLayout = findViewById(R.id.messageLimitLayout);
        messageLimitTitleTextView = findViewById(R.id.messageLimitTitleTextView);
        messageLimitTextView = findViewById(R.id.messageLimitTextView);
        sendButton = findViewById(R.id.sendButton);

        //Footer
        footerMainLayout = findViewById(R.id.footerMainLayout);
        footerMainMenuLayout = findViewById(R.id.footerMainMenuLayout);
        aboutMenuLayout = findViewById(R.id.aboutMenuLayout);
        aboutImageView = findViewById(R.id.aboutImageView);
        aboutTextView = findViewById(R.id.aboutTextView);
        shareAppMenuLayout = findViewById(R.id.shareAppMenuLayout);
        shareAppImageView = findViewById(R.id.shareAppImageView);
        shareAppTextView = findViewById(R.id.shareAppTextView);
        helpMenuLayout = findViewById(R.id.helpMenuLayout);
        helpImageView = findViewById(R.id.helpImageView);
        helpTextView = findViewById(R.id.helpTextView);
        settingsMenuLayout = findViewById(R.id.settingsMenuLayout);
        settingsImageView = findViewById(R.id.settingsImageView);
        settingsTextView = findViewById(R.id.settingsTextView);

        //Ads
        adViewLayout = findViewById(R.id.adViewLayout);
        adView = findViewById(R.id.adView);

        progressWheel = findViewById(R.id.progressWheel);
    }

    /**
     * Sizes, margins and paddings are set as fixed fractions of the stored screen size and
     * truncated to whole pixels by the int cast. For a width of 1080, 0.04301 * 1080 = 46.45 gives
     * a 46 px margin; for a height of 1920, 0.25806 * 1920 = 495.5 gives a 495 px text box.
     */
    private void setDynamicViews() {
        double pHeight = 0, pWidth = 0;
        //hearButton
        pWidth = (0.03225 * width);
        // With a width of 1080, 0.03225 * 1080 = 34.83 gives a 34 px left margin for the hear
        // button.
        int hear_Margin = (int) pWidth;
        // Each cast must match the parent's layout type in the XML (LinearLayout, RelativeLayout
        // or FrameLayout), or it throws ClassCastException.
        LinearLayout.LayoutParams linearLayoutHearButton = (LinearLayout.LayoutParams) hearButton.getLayoutParams();
        linearLayoutHearButton.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        pHeight = (0.04516 * height);
        linearLayoutHearButton.height = (int) pHeight;
        linearLayoutHearButton.setMargins(hear_Margin, 0, 0, 0);
        hearButton.setLayoutParams(linearLayoutHearButton);

        //appLogoLayout
        pWidth = (0.04301 * width);
        int appLogo_Margin = (int) pWidth;
        RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) appLogoLayout.getLayoutParams();
        relativeLayout.setMargins(appLogo_Margin, 0, 0, 0);
        appLogoLayout.setLayoutParams(relativeLayout);

        //appLogoImageView
        pWidth = (0.08602 * width);
        int appLogoImageViewSize = (int) pWidth;
        LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) appLogoImageView.getLayoutParams();
        linearLayout.width = appLogoImageViewSize;
        linearLayout.height = appLogoImageViewSize;
        pWidth = (0.010752 * width);
        int appLogoLeft_Margin = (int) pWidth;
        linearLayout.setMargins(0, 0, appLogoLeft_Margin, 0);
        appLogoImageView.setLayoutParams(linearLayout);

        //mLogoImageView
        pWidth = (0.08602 * width);
        int mLogoImageViewSize = (int) pWidth;
        RelativeLayout.LayoutParams relativeLayoutMLogoImageView = (RelativeLayout.LayoutParams) mLogoImageView.getLayoutParams();
        relativeLayoutMLogoImageView.width = mLogoImageViewSize;
        relativeLayoutMLogoImageView.height = mLogoImageViewSize;
        pWidth = (0.03225 * width);
        int mlogo_Margin = (int) pWidth;
        relativeLayoutMLogoImageView.setMargins(0, 0, mlogo_Margin, 0);
        mLogoImageView.setLayoutParams(relativeLayoutMLogoImageView);

        //toLayout
        pHeight = (0.0258 * height);
        int to_Padding = (int) pHeight;
        toLayout.setPadding(0, to_Padding, 0, to_Padding);

        //toTitleTextView
        pWidth = (0.04301 * width);
        int toTitle_Margin = (int) pWidth;
        LinearLayout.LayoutParams linearLayoutToTitle = (LinearLayout.LayoutParams) toTitleTextView.getLayoutParams();
        linearLayoutToTitle.setMargins(toTitle_Margin, 0, 0, 0);
        toTitleTextView.setLayoutParams(linearLayoutToTitle);

        //toAutoCompleteTextView
        pWidth = (0.0215 * width);
        int toAuto_Margin = (int) pWidth;
        LinearLayout.LayoutParams linearLayoutToAuto = (LinearLayout.LayoutParams) toAutoCompleteTextView.getLayoutParams();
        linearLayoutToAuto.setMargins(toAuto_Margin, 0, toAuto_Margin, 0);
        toAutoCompleteTextView.setLayoutParams(linearLayoutToAuto);

        //contactsImageView
        pWidth = (0.06451 * width);
        int contacts_Size = (int) pWidth;
        LinearLayout.LayoutParams linearLayoutContacts = (LinearLayout.LayoutParams) contactsImageView.getLayoutParams();
        linearLayoutContacts.width = contacts_Size;
        linearLayoutContacts.height = contacts_Size;
        pWidth = (0.04301 * width);
        int contacts_Margin = (int) pWidth;
        linearLayoutContacts.setMargins(0, 0, contacts_Margin, 0);
        contactsImageView.setLayoutParams(linearLayoutContacts);

        //translateLayout
        pWidth = (0.04301 * width);
        int translate_Margin = (int) pWidth;
        FrameLayout.LayoutParams frameLayoutTranslate = (FrameLayout.LayoutParams) translateLayout.getLayoutParams();
        frameLayoutTranslate.setMargins(translate_Margin, 0, 0, 0);
        translateLayout.setLayoutParams(frameLayoutTranslate);

        //messageEditText
        pHeight = (0.25806 * height);
        // The input box and the translated box below both get the same height fraction, so the two
        // panels line up.
        int message_Size = (int) pHeight;
        LinearLayout.LayoutParams linearLayoutMessage = (LinearLayout.LayoutParams) messageEditText.getLayoutParams();
        linearLayoutMessage.height = message_Size;
        messageEditText.setLayoutParams(linearLayoutMessage);
        pHeight = (0.0129 * height);
        int message_TopBottomPadding = (int) pHeight;
        pWidth = (0.04301 * width);
        int message_LeftRightPadding = (int) pWidth;
        messageEditText.setPadding(message_LeftRightPadding,message_TopBottomPadding,message_LeftRightPadding,message_TopBottomPadding);

        //langugeSpinner
        pWidth = (0.010752 * width);
        int langugeSpinner_Margin = (int) pWidth;
        LinearLayout.LayoutParams linearLayoutLangugeSpinner = (LinearLayout.LayoutParams) langugeSpinner.getLayoutParams();
        linearLayoutLangugeSpinner.setMargins(langugeSpinner_Margin, 0, langugeSpinner_Margin, 0);
        langugeSpinner.setLayoutParams(linearLayoutLangugeSpinner);

        //allWishlistToggleButton
        pWidth = (0.16129 * width);
        int allWishlist_Width = (int) pWidth;
        pHeight = (0.06451 * height);
        int allWishlist_Height = (int) pHeight;
        LinearLayout.LayoutParams linearLayoutAllWishlist = (LinearLayout.LayoutParams) allWishlistToggleButton.getLayoutParams();
        linearLayoutAllWishlist.width = allWishlist_Width;
        linearLayoutAllWishlist.height = allWishlist_Height;
        allWishlistToggleButton.setLayoutParams(linearLayoutAllWishlist);

        //translatedMessageTextView
        pHeight = (0.25806 * height);
        int translatedMessage_Size = (int) pHeight;
        LinearLayout.LayoutParams linearLayoutTranslatedMessage = (LinearLayout.LayoutParams) translatedMessageTextView.getLayoutParams();
        linearLayoutTranslatedMessage.height = translatedMessage_Size;
        translatedMessageTextView.setLayoutParams(linearLayoutTranslatedMessage);
        pHeight = (0.0129 * height);
        int translatedMessage_TopBottomPadding = (int) pHeight;
        pWidth = (0.04301 * width);
        int translatedMessage_LeftRightPadding = (int) pWidth;
        translatedMessageTextView.setPadding(translatedMessage_LeftRightPadding,translatedMessage_TopBottomPadding,translatedMessage_LeftRightPadding,translatedMessage_TopBottomPadding);

        //messageLimitLayout
        pWidth = (0.0215 * width);
        int messageLimit_Margin = (int) pWidth;
        LinearLayout.LayoutParams linearLayoutMessageLimit = (LinearLayout.LayoutParams) messageLimitLayout.getLayoutParams();
        linearLayoutMessageLimit.setMargins(messageLimit_Margin, 0, messageLimit_Margin, 0);
        messageLimitLayout.setLayoutParams(linearLayoutMessageLimit);

        //footerMainMenuLayout
        pHeight = (0.0129 * height);
        int footerMenu_TopBottomPadding = (int) pHeight;
        footerMainMenuLayout.setPadding(0, footerMenu_TopBottomPadding, 0, footerMenu_TopBottomPadding);

        //Footer Icon Size
        pWidth = (0.06451 * width);
        int footerIcon_Size = (int) pWidth;
        // The same LayoutParams object is given to all four footer icons, so a later change to it
        // through one icon changes all four.
        LinearLayout.LayoutParams linearLayoutFooterIcon = (LinearLayout.LayoutParams) aboutImageView.getLayoutParams();
        linearLayoutFooterIcon.height = footerIcon_Size;
        linearLayoutFooterIcon.width = footerIcon_Size;
        aboutImageView.setLayoutParams(linearLayoutFooterIcon);
        shareAppImageView.setLayoutParams(linearLayoutFooterIcon);
        helpImageView.setLayoutParams(linearLayoutFooterIcon);
        settingsImageView.setLayoutParams(linearLayoutFooterIcon);

        //footerMenu Layout Margin
        pWidth = (0.04301 * width);
        int footerMenu_Margin = (int) pWidth;
        // Likewise, the four footer menu entries share one LayoutParams instance taken from the
        // about entry.
        LinearLayout.LayoutParams linearLayoutFooterMenu = (LinearLayout.LayoutParams) aboutMenuLayout.getLayoutParams();
        linearLayoutFooterMenu.setMargins(footerMenu_Margin, 0, footerMenu_Margin, 0);
        aboutMenuLayout.setLayoutParams(linearLayoutFooterMenu);
        shareAppMenuLayout.setLayoutParams(linearLayoutFooterMenu);
        helpMenuLayout.setLayoutParams(linearLayoutFooterMenu);
        settingsMenuLayout.setLayoutParams(linearLayoutFooterMenu);

        //ProgressBar
        pWidth = (0.1538 * width);
        // For a width of 1080, 0.1538 * 1080 = 166.1 makes the progress wheel 166 px square.
        int progressBar_Size = (int) pWidth;
        RelativeLayout.LayoutParams relativeLayoutProgressBar = (RelativeLayout.LayoutParams) progressWheel
                .getLayoutParams();
        relativeLayoutProgressBar.width = progressBar_Size;
        relativeLayoutProgressBar.height = progressBar_Size;
        progressWheel.setLayoutParams(relativeLayoutProgressBar);
    }

    /**
     * Sets the state the screen starts from; onResume also calls it again when the wishlist turns
     * out to be empty. Everything runs inside one try, so an exception at any step skips all the
     * setup that follows it.
     */
    private void defaultFunctionality() {
        try {
            Date todayDate = new Date();
            // The date string must be set before updateMessageLimit, which uses it as the key for
            // today's limit row.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            mTodayDate = simpleDateFormat.format(todayDate);

            // The engine starts in US English once it initializes; the hear button later switches
            // it to the selected language before speaking.
            tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.ERROR) {
                        tts.setLanguage(Locale.US);
                    }
                }
            });

            // Creates today's row with 10 shares if none exists, and shows the current count.
            updateMessageLimit();

            translatedMessageTextView.setMovementMethod(new ScrollingMovementMethod());
            // Gives the language code a default before any spinner callback runs, so a translation
            // started at once still has a target.
            mCurrentLanguageCode = mUtility.getDefcode();
            translatedMessageTextView.setText("");
            // The full language list from Utility; the listener below indexes this same list by
            // spinner position.
            final ArrayList languageList = Utility.getLanguagelist();

            SimpleAdapter languageAdapter = new SimpleAdapter(this, languageList, R.layout.spinner_row,
                    new String[]{"lang"},
                    new int[]{R.id.itemTextView});
            languageAdapter.setDropDownViewResource(R.layout.spinner_item);
            langugeSpinner.setAdapter(languageAdapter);
            // The selection is set before the listener is attached; the spinner still reports the
            // selection later, and that report is what stores its code.
            langugeSpinner.setSelection(mUtility.getDefpos());

            langugeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {

                    mCurrentLanguageCode = ((HashMap<String, String>) languageList.get(position)).get("code");

                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // Same visibility rule as in onResume, applied on first start.
            if (mUtility.getspokestatus()) {
                hearButton.setVisibility(View.VISIBLE);
            } else {
                hearButton.setVisibility(View.INVISIBLE);
            }


            try {
                // The banner request is built by Utility; a failure here does not stop the rest of
                // the setup.
                adView.loadAd(Utility.bannerAdView(this));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The completion callback does nothing, and loadAd is started right away without
                // waiting for it.
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
                loadAd();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // Only afterTextChanged acts: the send button is enabled while both the recipient
            // field and the translated text are non-empty.
            toAutoCompleteTextView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Example: a recipient typed while no translation exists yet leaves the button
                    // disabled with the disabled background.
                    if (s.toString().length() > 0 && translatedMessageTextView.getText().toString().length() > 0)  {
                        sendButton.setEnabled(true);
                        sendButton.setBackgroundResource(R.drawable.send_btn);
                    } else {
                        sendButton.setEnabled(false);
                        sendButton.setBackgroundResource(R.drawable.send_btn_disbled);
                    }
                }
            });

            // Suggestions are only built when contacts may be read; without the permission the
            // recipient field has no adapter.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                updateContactsAutoComplete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one interstitial and keeps it in interstitialAd; displayInterstitial uses that
     * field, and loadInterstitialIfNone calls this again when the field is null.
     */
    public void loadAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The ad unit id comes from the string resources; the load result arrives later on the
            // callback below.
            InterstitialAd.load(this, getResources().getString(R.string.adinterstitial_unitid), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // Storing the ad in the field is what makes displayInterstitial show it
                    // instead of starting another load.
                    TranslateActivity.this.interstitialAd = interstitialAd;
                    Log.i(TAG, "onAdLoaded");

                    interstitialAd.setFullScreenContentCallback(
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    TranslateActivity.this.interstitialAd = null;
                                    Log.d("TAG", "The ad was dismissed.");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    TranslateActivity.this.interstitialAd = null;
                                    Log.d("TAG", "The ad failed to show.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Handle the error
                    Log.i(TAG, loadAdError.getMessage());
                    // A null field lets the next displayInterstitial call start a fresh load.
                    interstitialAd = null;

                    // The domain, numeric code and message are combined into one log line for the
                    // failed load.
                    String error =
                            String.format(
                                    "domain: %s, code: %d, message: %s",
                                    loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                    Log.d("TAG", error);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("TAG", "error - " + ex.getMessage());
        }
    }

    /**
     * Shown when wishlist mode is chosen but the wishlist is empty; it explains the problem and
     * sends the user to settings.
     */
    private void wishlistPopup() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.wishlistpopup_textview));
        // Not cancelable, so the only way out is the OK button, which opens SettingsActivity.
        alert.setCancelable(false);
        alert.setPositiveButton(getResources().getString(R.string.wishlist_oktext),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        intent = new Intent(TranslateActivity.this, SettingsActivity.class);
                        startActivity(intent);
                    }
                });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Reads today's remaining share count and shows it. The first call on a new date inserts a row
     * with 10 and shows 10; later calls show whatever the database holds, for example 9 after one
     * share.
     */
    private void updateMessageLimit() {
        int messageLimit = 0;
        // The first call on a new date finds no row for that key and takes this branch.
        if (!db.isExistsMessageLimitToday(mTodayDate)) {
            messageLimit = 10;
            db.insertMessageLimit(mTodayDate, 10);
        } else {
            messageLimit = db.getTodayMessageLimitCount();
        }

        // Prefixing with an empty string turns the int into text; a bare int here would be taken
        // as a resource id.
        messageLimitTextView.setText("" + messageLimit);
    }

    /**
     * Fills the recipient suggestions from the phone contacts; each phone row becomes one entry,
     * so a contact with two numbers appears twice.
     */
    public void updateContactsAutoComplete() {
        ArrayList<String> contactsArrayList = new ArrayList<String>();

        ContentResolver cr = getContentResolver();
        // Queries every phone-number row with all columns; the cursor is walked once and closed
        // after the loop.
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

            // HAS_PHONE_NUMBER is read as text and parsed; only rows with a positive value become
            // suggestions.
            if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                // Each entry has the form "Name:" then a newline and the number, so a pick inserts
                // both the name and the number into the field.
                contactsArrayList.add(name + ":\n" + cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

            }
        }
        cursor.close();

        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, contactsArrayList);
        toAutoCompleteTextView.setAdapter(adapter);
        // The comma tokenizer lets several recipients be entered, each completed separately and
        // separated by commas.
        toAutoCompleteTextView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
    }

    /**
     * Rebuilds the spinner after the all/wishlist toggle changes the preference, and clears the
     * shown translation because it may belong to a language no longer listed.
     */
    private void switchSpinnerLanguages() {
        String typeAllWishList = myPref.getStringValue("language_preference");
        // "all" shows the full list and moves to the default position; "wishlist" shows the
        // database wishlist; any other stored value leaves the spinner unchanged.
        if (typeAllWishList.equalsIgnoreCase("all")) {
            translatedMessageTextView.setText("");
            final ArrayList languageList = Utility.getLanguagelist();

            SimpleAdapter languageAdapter = new SimpleAdapter(this, Utility.getLanguagelist(), R.layout.spinner_row,
                    new String[]{"lang"},
                    new int[]{R.id.itemTextView});
            languageAdapter.setDropDownViewResource(R.layout.spinner_item);
            langugeSpinner.setAdapter(languageAdapter);
            langugeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {

                    mCurrentLanguageCode =
                            ((HashMap<String, String>) languageList.get(position)).get("code");

                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // The default position is selected after the new listener is attached, so the listener
            // stores the default code.
            langugeSpinner.setSelection(mUtility.getDefpos());
        } else if (typeAllWishList.equalsIgnoreCase("wishlist")) {
            translatedMessageTextView.setText("");
            final ArrayList languageList = db.selectWishlist();
            // With an empty wishlist the preference and the toggle go back to "all", but the
            // spinner keeps its current list while the popup asks the user to add languages.
            if (languageList.isEmpty()) {
                myPref.setStringValue("language_preference", "all");
                allWishlistToggleButton.setChecked(false);
                wishlistPopup();
            } else {
                // The wishlist rows use the same "lang" and "code" map keys as the full list, so
                // the same row layout and lookup work for both.
                SimpleAdapter languageAdapter = new SimpleAdapter(this, languageList, R.layout.spinner_row,
                        new String[]{"lang"},
                        new int[]{R.id.itemTextView});
                languageAdapter.setDropDownViewResource(R.layout.spinner_item);
                langugeSpinner.setAdapter(languageAdapter);
                langugeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int position, long arg3) {
                        mCurrentLanguageCode = ((HashMap<String, String>) languageList.
                                get(position)).get("code");

                    }

                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
            }
        }
    }

    /**
     * Starts a translation into the current language code; the task fills
     * translatedMessageTextView when it ends.
     */
    private void translateInput(String messageEditTextString) {

        // Callers already pass trimmed, non-empty text, so this check only guards other callers.
        if (!messageEditTextString.equals("")) {
            new TranslateText().execute(mCurrentLanguageCode, messageEditTextString);
        }
    }

    /**
     * Fallback playback for languages the speech engine rejects; the audio is saved to a file on
     * external storage, so the write permission is checked first.
     */
    private void speakOut(String translateTextString) {
        Log.v("TAG : ", mCurrentLanguageCode + "==type===" + translateTextString);
        // If the permission is denied, a helper screen asks for it and nothing is played; the user
        // must tap the hear button again afterwards.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            Intent permissionHelperIntent = new Intent(this, PermissionHelperActivity.class);
            permissionHelperIntent.putExtra("permissionType", AppUtils.TAG_PERMISSION_STORAGE);
            startActivity(permissionHelperIntent);
        } else {
            // The language code and the text are passed in this order, matching how
            // HttpDownloadAudioFile reads params[0] and params[1].
            new HttpDownloadAudioFile().execute(mCurrentLanguageCode, translateTextString);
        }
    }

    /**
     * Hands the translated text to another app through the system share chooser and counts that
     * against today's limit.
     */
    private void shareSMS() {
        final String translatedMessageTextViewString = translatedMessageTextView.getText().toString().trim();


        // The count must be between 1 and 10 to share; for example 10 allows a share and leaves 9,
        // while 0 shows the upgrade dialog and a toast instead.
        int messageLimit = db.getTodayMessageLimitCount();

        if (messageLimit <= 10 && messageLimit > 0) {

            int before_value = db.getTodayMessageLimitCount();
            try {
                Intent sharing = new Intent(android.content.Intent.ACTION_SEND);
                sharing.setType("text/plain");
                sharing.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        getResources().getString(R.string.app_name) + " app");
                sharing.putExtra(android.content.Intent.EXTRA_TEXT,
                        translatedMessageTextViewString + "\n\n"
                                + getResources().getString(R.string.app_share_detail));

                // The count is lowered once the chooser has been started, whether or not the user
                // then completes the share in the chosen app.
                startActivity(Intent.createChooser(sharing, "choose one"));

                // update today limit
                if (messageLimit != 0) db.updateTodayMessageLimitCount(before_value - 1);


                // Refreshes the shown count from the database after the decrement.
                updateMessageLimit();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showProAppAlert();
            Toast.makeText(TranslateActivity.this,
                    getResources().getString(R.string.exceeded_the_total), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Custom dialog offering the upgraded app, with a store link and a close text.
     */
    private void showProAppAlert() {
        final Dialog dialog = new Dialog(this);
        // The feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pro_app_alert);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView closeTextView = dialog.findViewById(R.id.closeTextView);
        ImageView playlinkImageView = dialog.findViewById(R.id.playlinkImageView);

        playlinkImageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The market: scheme opens the installed store app; when no app handles it,
                // ActivityNotFoundException is caught and the same listing opens as a web page.
                try {
                    Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + "com.dravenia.translatesmspro"));
                    startActivity(playStoreIntent);
                } catch (ActivityNotFoundException e) {

                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + "com.dravenia.translatesmspro")));
                }
            }
        });

        closeTextView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends the text as one or more SMS parts to a single number; any exception is only printed.
     */
    private void sendTextMessage(String translatedMessageTextViewString, String mToPhoneNumber) {
        try {
            ArrayList<String> parts = null;

            PendingIntent sentPI;

            // Request code 0 and no flags; each call for the SENT action describes the same
            // broadcast.
            sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);
            SmsManager smsManager = SmsManager.getDefault();

            // divideMessage splits the text into parts that each fit one SMS, so long translations
            // go out as one multipart message.
            parts = smsManager.divideMessage(translatedMessageTextViewString);
            ArrayList<PendingIntent> intents = new ArrayList<PendingIntent>();

            // One sent-intent per message part
            if (parts != null && !parts.isEmpty()) {
                for (int i = 0; i < parts.size(); i++) {
                    intents.add(sentPI);
                }
            }

            if (parts != null && !parts.isEmpty() && !intents.isEmpty()) {
                // The sent intents are paired with the parts by index; no delivery intents are
                // requested.
                smsManager.sendMultipartTextMessage(mToPhoneNumber, null, parts, intents, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a copy of a message into the sent SMS folder once for each comma-separated number.
     */
    private void storeMessage(String number, String message) {
        // Numbers are not trimmed, so "111, 222" stores the second address as " 222" with its
        // leading space.
        String[] mToPhoneNumberList = number.split(",");
        for (int i = 0; i < mToPhoneNumberList.length; i++) {
            // Create SMS row
            ContentValues values = new ContentValues();
            values.put("address", mToPhoneNumberList[i]);
            values.put("body", message);
            // Each insert adds one row with only the address and the body set.
            getContentResolver().insert(Uri.parse("content://sms/sent"), values);
        }
    }

    /**
     * Every tappable control routes to this activity's onClick.
     */
    private void setOnClickListeners() {
        contactsImageView.setOnClickListener(this);
        allWishlistToggleButton.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        hearButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        aboutMenuLayout.setOnClickListener(this);
        shareAppMenuLayout.setOnClickListener(this);
        helpMenuLayout.setOnClickListener(this);
        settingsMenuLayout.setOnClickListener(this);
    }

    /**
     * Each case handles one control; the translate and hear cases return early on empty text.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // The picked contacts come back through onActivityResult.
            case R.id.contactsImageView:
                Intent contactListActivity = new Intent(this, ContactListActivity.class);
                startActivityForResult(contactListActivity, PICK_CONTACTS_REQUEST);
                break;
            case R.id.allWishlistToggleButton:
                // The toggle's checked state decides the stored mode, and switchSpinnerLanguages
                // then reads it back.
                if (allWishlistToggleButton.isChecked()) {
                    myPref.setStringValue("language_preference", "wishlist");
                } else {
                    myPref.setStringValue("language_preference", "all");
                }
                switchSpinnerLanguages();
                break;
            case R.id.translateButton:
                final String messageEditTextString = messageEditText.getText().toString().trim();
                if (messageEditTextString.length() == 0) {
                    return;
                }
                // Texts of 5000 characters or more are refused with an alert; 4999 characters are
                // still sent for translation.
                if (messageEditTextString.length() >= 5000) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(this);

                    alert.setTitle(getResources()
                            .getString(R.string.message_above));

                    alert.setCancelable(false);
                    alert.setPositiveButton(
                            getResources().getString(R.string.wishlist_oktext),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                } else {

                    // Translation needs the network; without it only a short toast is shown.
                    if (AppUtils.isNetworkAvailable(this)) {
                        translateInput(messageEditTextString);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.hearButton:
                // Speech works on the translated text, not the input text.
                String translateTextString = translatedMessageTextView.getText().toString().trim();
                if (translateTextString.length() == 0) {
                    return;
                }
                // The availability result is only logged below; the branch depends on what
                // setLanguage returns.
                int res = tts.isLanguageAvailable(Locale.forLanguageTag(mCurrentLanguageCode));


                // Locale.forLanguageTag turns the stored code into a locale, for example "fr" into
                // French.
                int result = tts.setLanguage(Locale.forLanguageTag(mCurrentLanguageCode));

                // When the engine lacks data for the language or does not support it, playback
                // falls back to the downloaded audio, which needs the network.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    System.out.println("0====res==if===" + res);
                    if (AppUtils.isNetworkAvailable(this)) {
                        speakOut(translateTextString);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    System.out.println("0====res==else ===" + res);
                    tts.setLanguage(Locale.forLanguageTag(mCurrentLanguageCode));
                    // QUEUE_FLUSH drops anything still queued, so tapping again restarts the
                    // speech instead of repeating it after the current one.
                    tts.speak(translateTextString, TextToSpeech.QUEUE_FLUSH, null);
                }
                break;
            case R.id.sendButton:
                // Sharing needs a translation; with nothing translated only a hint toast appears.
                final String smsTextString = translatedMessageTextView.getText().toString().trim();
                if (smsTextString.length() <= 0) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.translate_text), Toast.LENGTH_SHORT).show();
                } else {
                    shareSMS();
                }
                break;
            case R.id.aboutMenuLayout:
                // The ad, when one is ready, is shown and the about screen is started right after
                // it in the same step.
                displayInterstitial();
                intent = new Intent(TranslateActivity.this, AboutActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.shareAppMenuLayout:
                try {

                    // Shares the app's description text, not the translation, through the chooser;
                    // any failure is ignored.
                    intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT,
                            getResources().getString(R.string.app_name));

                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_share_content) + "\n\n");
                    // Request code 100 is also used by the about, help and settings screens;
                    // onActivityResult clears the translation for each of them.
                    startActivityForResult(Intent.createChooser(intent, "choose one"), 100);
                } catch (Exception e) {

                }
                break;
            case R.id.helpMenuLayout:
                // Same pattern as about: try the interstitial, then open the screen.
                displayInterstitial();
                intent = new Intent(TranslateActivity.this, HelpActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.settingsMenuLayout:
                displayInterstitial();
                intent = new Intent(TranslateActivity.this, SettingsActivity.class);
                startActivityForResult(intent, 100);
                break;
        }
    }

    //----------------------------------------------------------------------------------------------
//------------------------- Background task - Download WAV File ----------------------------------
//----------------------------------------------------------------------------------------------

    static String audioFilePath = Environment.getExternalStorageDirectory().getPath() + "/translated_audio.wav";

    /**
     * Downloads spoken audio for (language code, text) into the fixed file at audioFilePath and
     * plays it. Each download overwrites the previous file. The progress wheel spins for the whole
     * task.
     */
    private class HttpDownloadAudioFile extends AsyncTask<Object, Integer, String> {

        /**
         * Runs on the UI thread before the download starts, so the wheel is visible during the
         * network work.
         */
        protected void onPreExecute() {
            progressWheel.spin();
            progressWheel.setVisibility(View.VISIBLE);
        }

        /**
         * Returns the file path when the audio was saved, or null when the server answered with an
         * error or any step threw.
         */
        protected String doInBackground(Object... params) {
            String result = null;

            try {

                String languageCode = (String) params[0];
                String text = (String) params[1];
                String token = Utility.getToken(TranslateActivity.this);
                Log.v("TAG : ", languageCode + "==type===" + text);
                // Only the text is URL-encoded; the language code and the fixed audio/wav format
                // are appended as they are.
                String url_query = "text=" + URLEncoder.encode(text, "UTF-8")
                        + "&language=" + languageCode
                        + "&format=audio/wav";
                String request_url = getResources().getString(R.string.url_speak) + "?" + url_query;

                Log.w(TAG, "Speak Request:" + request_url);
                try {
                    // The request carries a bearer token from Utility.getToken as its
                    // Authorization header.
                    HttpURLConnection mHttpUrlConnection = (HttpURLConnection) new URL(request_url).openConnection();
                    mHttpUrlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    mHttpUrlConnection.setRequestProperty("Authorization", "Bearer " + token);
                    mHttpUrlConnection.connect();
                    int length = mHttpUrlConnection.getContentLength();
                    String charSet;
                    if (mHttpUrlConnection.getContentEncoding() != null)
                        charSet = mHttpUrlConnection.getContentEncoding();
                    else
                        charSet = "UTF-8";


                    boolean isFile = true;
                    InputStream input;
                    OutputStream output;
                    // getInputStream throws IOException for an error status; the error body is
                    // then read into memory instead of the file, and isFile marks which case
                    // applies.
                    try {
                        input = mHttpUrlConnection.getInputStream();
                        output = new FileOutputStream(audioFilePath);
                    } catch (IOException e) {
                        // In this branch the result stays null, so onPostExecute shows the
                        // pronunciation-not-supported toast.
                        input = mHttpUrlConnection.getErrorStream();
                        output = new ByteArrayOutputStream();
                        isFile = false;
                        e.printStackTrace();
                    }
                    byte[] buffer = new byte[1024];
                    int bytes_read;
                    long bytes_total = 0;
                    while ((bytes_read = input.read(buffer)) != -1) {
                        bytes_total += bytes_read;

                        // Progress is the share of the declared content length read so far, for
                        // example 512 of 2048 bytes gives 25.
                        this.publishProgress((int) ((bytes_total * 100) / length));
                        output.write(buffer, 0, bytes_read);
                    }
                    output.flush();
                    // Only a saved file yields a path; an error body is decoded with the
                    // response's content encoding, or UTF-8 when none is given, and logged.
                    if (isFile) {
                        System.out.println("========11========");
                        result = audioFilePath;
                    } else {
                        // The cast holds because output is a ByteArrayOutputStream whenever isFile
                        // is false.
                        String msg = ((ByteArrayOutputStream) output).toString(charSet);
                        Log.e(TAG, msg);
                    }
                    output.close();
                    input.close();
                } catch (Exception e) {
                    Log.e(TAG, "Failed requesting " + request_url, e);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Runs on the UI thread after the download; the wheel is hidden in every case, including
         * when playback throws.
         */
        protected void onPostExecute(String path) {
            try {
                if (path != null && !path.equals("")) {
                    MediaPlayer mp = new MediaPlayer();
                    // The player releases itself when playback ends, so no reference is kept in
                    // the activity.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    // prepare is synchronous, which works here because the data source is a local
                    // file that is already complete.
                    mp.setDataSource(path);
                    mp.prepare();
                    mp.start();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.pronounce_not_support),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressWheel.setVisibility(View.GONE);
            progressWheel.stopSpinning();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the exit dialog and goes no further, so the screen stays until Yes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setTitle(
                    getResources().getString(R.string.exit_app_title)).setMessage(
                    getResources().getString(R.string.want_exit_app)).setPositiveButton(
                    android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // finishAffinity closes this activity and all activities below it in
                            // the same task.
                            finishAffinity();
                        }
                    }
            ).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            }
            ).setIcon(R.drawable.ic_launcher).show();
            // Returning true consumes the key, so the default back handling does not finish the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    //To Display Interstitial Ad
    public void displayInterstitial() {
        // The reference is non-null only after a load finished and before the ad was dismissed or
        // failed to show.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
            loadInterstitialIfNone();
        }
    }

    /**
     * Avoids starting a second load while an ad is already held.
     */
    private void loadInterstitialIfNone() {
        if (interstitialAd == null) {
            loadAd();
        }
    }

    /**
     * Translates from English to the given code through the endpoint in url_translate and shows
     * the result. params[0] is the target code and params[1] the text; the send button follows
     * whether the parsed result is empty.
     */
    public class TranslateText extends AsyncTask<Object, String, String> {

        @Override
        protected void onPreExecute() {
            progressWheel.spin();
            progressWheel.setVisibility(View.VISIBLE);
        }

        /**
         * Returns the response array serialized as a string, or an empty string if building,
         * sending or parsing failed.
         */
        protected String doInBackground(Object... params) {
            String translationJson = "";
            try {
                String key = getResources().getString(R.string.mst_api_key1);
                String toLangCode = (String) params[0];
                String message = (String) params[1];
                // The source language is fixed to "en", and the target comes from the spinner, for
                // example "&to=es".
                String params_url = "api-version=" + "3.0" + "&from=" + "en" + "&to=" + toLangCode;

                String url = getResources().getString(R.string.url_translate) + "?" + params_url;
                // The request body is a JSON array with one object holding the text, such as
                // [{"text":"Hello"}].
                JSONArray jsonArray = new JSONArray();
                JSONObject rootObject = new JSONObject();
                rootObject.put("text", message);
                jsonArray.put(rootObject);
                // The reply text is parsed as a JSON array here, so a reply that is not an array
                // makes this task return an empty string.
                JSONArray responseArray = new JSONArray(Utility.getTranslatedJSON(
                        key,
                        url,
                        jsonArray.toString()
                ));

                translationJson = responseArray.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return translationJson;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Expects the shape [{"translations":[{"text":"Hola",...}]}]; here "Hola" is taken
                // and trimmed. An empty or malformed result throws, is caught, and leaves the
                // shown text as it was.
                JSONObject responseObj = new JSONArray(result).optJSONObject(0);
                JSONArray translationsArray = responseObj.optJSONArray("translations");
                JSONObject translationObj = translationsArray.optJSONObject(0);
                translatedText = translationObj.optString("text").trim();
                translatedMessageTextView.setText(translatedText);
                // Only the translation decides the button here; the recipient field's watcher
                // applies the stricter rule that both fields must be non-empty.
                if (translatedText.length() > 0)  {
                    sendButton.setEnabled(true);
                    sendButton.setBackgroundResource(R.drawable.send_btn);
                } else {
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundResource(R.drawable.send_btn_disbled);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The wheel is hidden after the try, so it stops even when parsing failed.
            progressWheel.setVisibility(View.GONE);
            progressWheel.stopSpinning();
        }
    }

    /**
     * Runs when any screen started for a result returns; the shown translation is cleared each
     * time, whatever the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        translatedMessageTextView.setText("");
        // Only a result code equal to 101 is treated as a contact pick, and the picked text is
        // read from the "selected_contacts" extra.
        if (resultCode == PICK_CONTACTS_REQUEST) {
            String result = data.getStringExtra("selected_contacts");
            if (result.length() > 0) {
                String toNumberString = toAutoCompleteTextView.getText().toString().trim();
                // If the current field text occurs inside the result, the field is replaced by the
                // result; an empty field always matches, so the result is simply shown.
                if (result.contains(toNumberString)) {
                    toAutoCompleteTextView.setText(result);
                } else {
                    // Otherwise the result is appended directly after the existing text with no
                    // separator added, for example "A," followed by "B," gives "A,B,".
                    toAutoCompleteTextView.setText(toNumberString + result);
                }
            }
        }
    }
}
