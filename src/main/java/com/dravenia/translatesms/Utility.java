/*
 * Collects helpers used across the app: stored preferences for a default language and a boolean
 * spoke flag, a fixed catalogue of language name and code pairs, clipboard and sent-SMS writes,
 * HTTP calls to a translation service, and banner ad setup. Instance methods need a Context and
 * share the default SharedPreferences; the static ones stand alone. For translation, getToken
 * fetches an access token that getTranslatedXML sends as a Bearer header, while getTranslatedJSON
 * sends the subscription key itself with a JSON body. The network helpers block, so they cannot
 * run on the main thread, and they swallow exceptions, reporting failure as null or an empty
 * string.
 */
package com.dravenia.translatesms;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

public class Utility {
	private Context mc;
	static final String DEF_CODE = "defcode";
	static final String DEF_LANGUAGE = "deflang";
	static final String DEF_POSITION = "defpos";
	static final String SPOKE = "spoke";
	private SharedPreferences mSharedPreferences;
	/**
	 * Editor and reader point at the same default preferences file, so values committed through ed
	 * are visible to the getters at once.
	 */
	private SharedPreferences.Editor ed;
	public Utility(Context mc) {
		ed = PreferenceManager.getDefaultSharedPreferences(mc).edit();
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mc);
		this.mc = mc;
	}

	// /////#################################################SETTING
	// LANGUAGE##################################////////////////////////////
	public void setlang(String defaultview_lang, String defaultview_fromCode, int defaultview_fromPosition) {
		System.out.println("Language set called");
		ed.putString(DEF_LANGUAGE, defaultview_lang);
		ed.putString(DEF_CODE, defaultview_fromCode);
		ed.putInt(DEF_POSITION, defaultview_fromPosition);
		// commit writes synchronously and applies the three puts together, so name, code and
		// position always change as a set.
		ed.commit();
	}
	// /////#######################################SET SPOKE
	// STATUS######################//////////////////////
	public void setspokeenable(boolean status) {
		ed.putBoolean(SPOKE, status);
		ed.commit();
	}
	//////////////////////#############GET SPOKE STATUS#######################/////////////////////////
	public boolean getspokestatus() {
		// A flag that was never set reads as true.
		return mSharedPreferences.getBoolean(SPOKE, true);
	}
	// //***************************************GET LANGUAGE FROM
	// PREFERENCE***************************************//
	public String getDeflang() {
		// Until setlang is called, the defaults are Arabic, code ar and position 0.
		return mSharedPreferences.getString(DEF_LANGUAGE, "Arabic");
	}
	// ****************************************GET LANGUAGE
	// CODE***************************************************
	public String getDefcode() {
		return mSharedPreferences.getString(DEF_CODE, "ar");
	}
	// ************************************GET DEFULT LANGUAGE
	// POSITION*******************************************
	public int getDefpos() {
		return mSharedPreferences.getInt(DEF_POSITION,0);
	}
//****************************GET PREDEFINED LANGUAGES*************************
	// Language code
		public static ArrayList<HashMap<String, String>> getLanguagelist() {
	        // A new list is built on every call, so changes a caller makes do not carry over;
	        // entries run alphabetically by display name, each mapping lang to the name and code
	        // to the language code.
	        ArrayList<HashMap<String, String>> lang=new ArrayList<>();
	        lang.add(addnew("Afrikaans","af"));
	        lang.add(addnew("Arabic","ar"));
	        lang.add(addnew("Arabic, Levantine","apc"));
	        lang.add(addnew("Bangla","bn"));
	        lang.add(addnew("Bosnian (Latin)","bs"));
	        lang.add(addnew("Bulgarian","bg"));
	        lang.add(addnew("Cantonese (Traditional)","yue"));
	        lang.add(addnew("Catalan","ca"));
	        lang.add(addnew("Chinese Simplified","zh-Hans"));
	        lang.add(addnew("Chinese Traditional","zh-Hant"));
	        lang.add(addnew("Croatian","hr"));
	        lang.add(addnew("Czech","cs"));
	        lang.add(addnew("Danish","da"));
	        lang.add(addnew("Dutch","nl"));
	        lang.add(addnew("English","en"));
	        lang.add(addnew("Estonian","et"));
	        lang.add(addnew("Fijian","fj"));
	        lang.add(addnew("Filipino","fil"));
	        lang.add(addnew("Finnish","fi"));
	        lang.add(addnew("French","fr"));
	        lang.add(addnew("German","de"));
	        lang.add(addnew("Greek","el"));
	        lang.add(addnew("Haitian Creole","ht"));
	        lang.add(addnew("Hebrew","he"));
	        lang.add(addnew("Hindi","hi"));
	        lang.add(addnew("Hmong Daw","mww"));
	        lang.add(addnew("Hungarian","hu"));
	        lang.add(addnew("Icelandic","is"));
	        lang.add(addnew("Indonesian","id"));
	        lang.add(addnew("Italian","it"));
	        lang.add(addnew("Japanese","ja"));
	        lang.add(addnew("Kiswahili","sw"));
	        lang.add(addnew("Klingon","tlh"));
	        lang.add(addnew("Klingon (plqaD)","tlh-Qaak"));
	        lang.add(addnew("Korean","ko"));
	        lang.add(addnew("Latvian","lv"));
	        lang.add(addnew("Lithuanian","lt"));
	        lang.add(addnew("Malagasy","mg"));
	        lang.add(addnew("Malay","ms"));
	        lang.add(addnew("Maltese","mt"));
	        lang.add(addnew("Norwegian","nb"));
	        lang.add(addnew("Persian","fa"));
	        lang.add(addnew("Polish","pl"));
	        lang.add(addnew("Portuguese","pt"));
	        lang.add(addnew("Queretaro Otomi","otq"));
	        lang.add(addnew("Romanian","ro"));
	        lang.add(addnew("Russian","ru"));
	        lang.add(addnew("Samoan","sm"));
	        lang.add(addnew("Serbian (Cyrillic)","sr-Cyrl"));
	        lang.add(addnew("Serbian (Latin)","sr-Latn"));
	        lang.add(addnew("Slovak","sk"));
	        lang.add(addnew("Slovenian","sl"));
	        lang.add(addnew("Spanish","es"));
	        lang.add(addnew("Swedish","sv"));
	        lang.add(addnew("Tahitian","ty"));
	        lang.add(addnew("Tamil","ta"));
	        lang.add(addnew("Thai","th"));
	        lang.add(addnew("Tongan","to"));
	        lang.add(addnew("Turkish","tr"));
	        lang.add(addnew("Ukrainian","uk"));
	        lang.add(addnew("Urdu","ur"));
	        lang.add(addnew("Vietnamese","vi"));
	        lang.add(addnew("Welsh","cy"));
	        lang.add(addnew("Yucatec Maya","yua"));
	        return lang;
	}
		
		private static HashMap<String, String> addnew(String lang,String code) {
	        HashMap<String, String> h = new HashMap<>();
	        h.put("lang", lang);
	        h.put("code", code);
	        return h;
	    }
		
	    // *************************************GET DATE FORMAT*******************************************************************//
		public static String getDate(long milliseconds, String pattern) {  
		        // Formats in the device's default time zone and locale; with pattern yyyy-MM-dd
		        // the result has the same form as the date keys DatabaseHelper stores.
		        SimpleDateFormat formatter = new SimpleDateFormat(pattern);  
		        Calendar calendar = Calendar.getInstance();  
		        calendar.setTimeInMillis(milliseconds);  
		        return formatter.format(calendar.getTime());  
		}
		
        //COPY TEXT ACCORDING TO PHONE VERSION
		public void copytext(String retText) {
			// ClipData and the content ClipboardManager exist from API 11 on; older devices fall
			// back to the text ClipboardManager, which takes a plain string.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mc.getSystemService(Context.CLIPBOARD_SERVICE);
                // Translated Text is only the clip's label; the copied content is retText.
                android.content.ClipData clip = android.content.ClipData.newPlainText("Translated Text",retText);
                clipboard.setPrimaryClip(clip);
            }
            else{
            	 android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mc.getSystemService(Context.CLIPBOARD_SERVICE);
            	 clipboard.setText(retText);	            	 
            }
			// The toast follows both branches, so it confirms the copy on any API level.
			Toast.makeText(mc, "Text copied to clipboard", Toast.LENGTH_SHORT).show();
		}
		
    //*****************************STORE SENT MESSAGE////////////////////////////////////                    
		public void storeMessage(String address, String totext) {
			ContentValues values = new ContentValues();
			values.put("address",address); // phone number to send
			values.put("body", totext); // message to send
			// Only address and body are supplied; this inserts a record into the system sent-SMS
			// provider and sends nothing itself.
			mc.getContentResolver().insert(Uri.parse("content://sms/sent"),values); // put SMS in the sent inbox
		}
		
		//MICROSOFT AUTHENTICATION
		 public static String getToken(Context mc) {
				// Both the subscription key and the token endpoint come from string resources.
				String key = mc.getResources().getString(R.string.mst_api_key1);
				String accessTokenHost = mc.getResources().getString(R.string.url_issue_token);
		        String result = "";
		        InputStream in = null;
				try {
					URL url = new URL(accessTokenHost);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			        urlConnection.setRequestMethod("POST");
			        // The request is a POST with no body; the key travels only in the
			        // Ocp-Apim-Subscription-Key header.
			        urlConnection.setRequestProperty("Ocp-Apim-Subscription-Key", key);
			        urlConnection.setDoInput(true);
			        urlConnection.connect();
					 in = urlConnection.getInputStream();
				} catch (IOException e1) {
					// On a connection failure in stays null, so the next block throws while
					// wrapping it, logs the error, and the method returns an empty string.
					e1.printStackTrace();
				}
				
		        BufferedReader reader;
				try {
					// The response is decoded as ISO-8859-1 with an 8-char buffer. Lines are joined
					// without separators, so the token can go into a header as it is.
					reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
			        StringBuilder sb = new StringBuilder();
			        String line = null;
			        while ((line = reader.readLine()) != null) {
			            sb.append(line);
			        }
			        in.close();
			        result = sb.toString();
				} catch (Exception e) {					
					Log.e("Buffer Error", "Error converting result " + e.toString());
				}
			    return result;
	    }
			//Retrive translated text
		 public static String getTranslatedXML(String requestUrl,String auth_key_mst) {
		        StringBuilder buf=new StringBuilder();
		        BufferedReader bufferedReader = null;
		        try {
		        	URL url = new URL(requestUrl);
		            HttpURLConnection conn = (HttpURLConnection)url.openConnection();                                
		            // The token from getToken goes in as a Bearer credential; no request method is
		            // set, so HttpURLConnection uses GET.
		            conn.setRequestProperty("Authorization", "Bearer " + auth_key_mst);
		            conn.setRequestProperty("Content-Type", "text/xml");
		            bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		            String line = null;
		            while((line=bufferedReader.readLine())!=null)
		            {
		           	 // Every line keeps a trailing newline, including the last, so a non-empty
		           	 // result always ends with a line break.
		           	 buf.append(line+"\n");
		            }		          
		         // Returning here still runs the finally block, which closes the reader.
		         return buf.toString();    
		        } catch(Exception e) {
		            e.printStackTrace();
		        }finally{
		        	if(bufferedReader!=null){
		        			try {
								bufferedReader.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
		        	}
		        }
		         // Reached only after an exception, so null means the request or the read failed.
		         return null;
		        
		    }		 
		 
		 //retrive language
		 public static String getTranslatedJSON(String key, String host,String str) {
				BufferedReader in = null;

				try {
					URL url = new URL(host);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				    conn.setRequestMethod("POST");
				    conn.setRequestProperty("Content-Type", "application/json");
				    // The length is the UTF-8 byte count, not the character count: for the three
				    // characters aéb it is 4, because é takes two bytes.
				    conn.setRequestProperty("Content-Length", "" + str.getBytes("UTF-8").length);
				    conn.setRequestProperty("Ocp-Apim-Subscription-Key", key);

				    // A new random UUID is generated on every call, so no two requests share a
				    // trace id.
				    conn.setRequestProperty("X-ClientTraceId", UUID.randomUUID().toString());
				    
				    // send the post request
				    conn.setDoOutput(true);			    
				    // setDoOutput must come before getOutputStream; the body is written as the
				    // same UTF-8 bytes whose count went into Content-Length.
				    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
				    byte[] encoded_input = str.getBytes("UTF-8");
				    wr.write(encoded_input, 0, encoded_input.length);
				    wr.flush();
				    wr.close();
				    StringBuilder response = new StringBuilder();
				    in = new BufferedReader(
						    new InputStreamReader(conn.getInputStream(), "UTF-8"));
					String line;
					while ((line = in.readLine()) != null) {
					    // Response lines are concatenated without separators, so any line breaks
					    // in the reply are dropped.
					    response.append(line);
					}
					in.close();
				    return response.toString();
				} catch(Exception e) {
					e.printStackTrace();
				}
				// null is returned on any exception, including HTTP status 400 and above, since
				// getInputStream throws for those.
				return null;
		}
		 
		 //BANNER AD REQUEST
		 public static AdRequest bannerAdView(Context activityContext) {
			 // Initialization starts on every call and is not awaited; the empty listener ignores
			 // its completion.
			 MobileAds.initialize(activityContext, new OnInitializationCompleteListener() {
	                @Override
	                public void onInitializationComplete(InitializationStatus initializationStatus) {
	                }
	            });
			 String android_id = Settings.Secure.getString(activityContext.getContentResolver(),
                     Settings.Secure.ANDROID_ID);
			 // The device's ANDROID_ID is hashed to an upper-case MD5 hex string and registered as
			 // a test device id, so ad requests from this device are treated as test requests.
			 String deviceId = md5(android_id).toUpperCase();
			 RequestConfiguration configuration =
		                new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(deviceId)).build();
		        MobileAds.setRequestConfiguration(configuration);
			 // The returned request carries no custom settings; the test-device id applies through
			 // the global MobileAds configuration set just before.
			 return new AdRequest.Builder().build();
			 
		 }
		 private static final String md5(final String s) {
			    try {
			        // Create MD5 Hash
			        MessageDigest digest = MessageDigest.getInstance("MD5");
			        // getBytes uses the platform default charset.
			        digest.update(s.getBytes());
			        byte messageDigest[] = digest.digest();

			        // Create Hex String
			        StringBuffer hexString = new StringBuffer();
			        for (int i = 0; i < messageDigest.length; i++) {
			            // Masking with 0xFF turns the signed byte into 0 to 255: byte -1 gives 255
			            // and hex ff, while byte 10 gives a, padded to 0a so each byte yields
			            // exactly two hex digits.
			            String h = Integer.toHexString(0xFF & messageDigest[i]);
			            while (h.length() < 2)
			                h = "0" + h;
			            hexString.append(h);
			        }
			        return hexString.toString();

			    } catch (NoSuchAlgorithmException e) {
			        e.printStackTrace();
			    }
			    // Reached only if the MD5 algorithm is unavailable.
			    return "";
			}
		 
}
