/*
 * Shows the splash layout and sends one screen-view hit to analytics. After SPLASH_TIME_OUT
 * milliseconds it opens either the server configuration screen or the web view, chosen by
 * is_not_configured in the shared preferences file. When a server is configured, the saved
 * URLVALUE is passed on, adjusted for one host family, together with an isAzure flag.
 */
package com.PelviRen.FormsUniversal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;

public class SplashScreen extends Activity {

	final String PREFS_NAME = "MyPrefsFile";
	
	
    // Splash screen timer
    private static int SPLASH_TIME_OUT = 2000;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        
        
		
		Tracker tracker = 
		    GoogleAnalytics.getInstance(this).getTracker("@analytics/ga_trackingId");
		
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put(Fields.HIT_TYPE, "appview");
		hitParameters.put(Fields.SCREEN_NAME, "Splash Screen");
		tracker.send(hitParameters);
		
        // The Handler is created on the main thread in onCreate, so run() executes there after the
        // delay.
        new Handler().postDelayed(new Runnable() {
 
            // Leave the splash screen once the timer runs out
			@Override
            public void run() {
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            	// A missing key defaults to true, so a first run always goes to configuration;
            	// no_back is set to true before that screen starts.
            	if(settings.getBoolean("is_not_configured", true)) {
                    // Start the next activity
                    Intent mainIntent = new Intent(SplashScreen.this, ServerConfigurationActivity.class);
                    settings.edit().putBoolean("no_back", true).commit();
                    startActivity(mainIntent);
                    // close this activity
                    finish();
            	} else {
            		String destinationURL = settings.getString("URLVALUE", "");
            		boolean is_azure = false;
            		// The domain and suffix tests ignore case, but the URL keeps its original
            		// casing. A URL ending in /forms gets a trailing slash, one ending in /forms/
            		// is kept, and any other ending gets /forms/ appended, so a path ending in
            		// /app becomes /app/forms/. URLs outside the checked domain pass through
            		// unchanged, with isAzure false.
            		if (destinationURL.toLowerCase().contains(".pendragonforms.com")) {
            			is_azure = true;
            			if (!destinationURL.toLowerCase().endsWith("/forms/")) {
                			if (destinationURL.toLowerCase().endsWith("/forms")) {
                				destinationURL += "/";
                			} else {
                				destinationURL += "/forms/";
                			}
                		}
            		}
            		Intent mainIntent = new Intent(SplashScreen.this, WebViewActivity.class);
                    mainIntent.putExtra("destinationURL", destinationURL);
                    mainIntent.putExtra("isAzure", is_azure);
                    startActivity(mainIntent);
                    // close this activity
                    finish();
            	}
            }
        }, SPLASH_TIME_OUT);
    }
    
	@Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }
        @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this); 
    }
}
