/*
 * Lets the user choose a hosted account number or an on-premise address with HTTP or HTTPS, checks
 * the server by fetching its info page, and on success saves the address and opens the web view.
 * onCreate wires the fields, radio groups and buttons and, when reopened from the web view,
 * refills the form by parsing the saved URLVALUE. The test button builds the probe URL and runs
 * DownloadWebpageTask, whose background download reduces the reply to a marker string. Its
 * onPostExecute, on the UI thread, writes the base URL and flags to the shared preferences file
 * and starts the web view after a delay.
 */
package com.PelviRen.FormsUniversal;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * Activity for server configuration
 */
@SuppressWarnings("deprecation")
public class ServerConfigurationActivity extends FragmentActivity implements OnMapReadyCallback {
    ActionBar actionBar;
    URLConnection connection;
    /**
     * Preference file name shared by onCreate and onPostExecute, so both read and write the same
     * URLVALUE and flag entries.
     */
    final String PREFS_NAME = "MyPrefsFile";
    SharedPreferences settings;
    protected PendragonUniversalApplication app;
    EditText editHosted = null;
    EditText editOnPremise = null;
    /**
     * Shown when a connection test starts; every exit path of that test (scheme rejection, no
     * network, task completion) dismisses it.
     */
    ProgressDialog progress = null;
    /**
     * Read both when building the probe URL and again in onPostExecute, so the stored URL follows
     * whatever is checked when the task finishes.
     */
    RadioButton radioHttp = null;
    RadioButton radioHttps = null;
    RadioButton radioHosted = null;
    RadioButton radioOnPremise = null;

    /**
     * Sets the layout and activity to check for server existence, settings and serverlocation.
     */

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_configuration);
        getWindow().setSoftInputMode(  WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        app = (PendragonUniversalApplication) this.getApplication();
        actionBar = getActionBar();

        // The on-premise field takes a host and optional path without scheme; the hosted field
        // takes an account number or a name containing dev or sta.
        editOnPremise = (EditText) findViewById(R.id.serverAddress);
        editHosted = (EditText) findViewById(R.id.serverAddress3);

        // Clearing the hint on focus removes the example text once editing starts; hints are set
        // again only in the visibility branches below.
        editOnPremise.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    editOnPremise.setHint("");
                }
            }
        });

        editHosted.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    editHosted.setHint("");
                }
            }
        });

        Button buttonBack = (Button) findViewById(R.id.ButtonBack);
        Button buttonTestConnection = (Button) findViewById(R.id.buttonTestConnection);
        radioHttp = (RadioButton) findViewById(R.id.radio1);
        radioHttps = (RadioButton) findViewById(R.id.radio2);
        radioHosted = (RadioButton) findViewById(R.id.radio11);
        radioOnPremise = (RadioButton) findViewById(R.id.radio22);
        final RadioGroup hostingGroup = (RadioGroup) findViewById(R.id.radioGroup11);
        final RadioGroup protocolGroup = (RadioGroup) findViewById(R.id.radioGroup1);

        // Open shared preferences
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Initial visibility follows the checked state defined by the layout: hosted shows only
        // the account field and hides the protocol choice, since hosted URLs are always built with
        // https.
        if (radioHosted.isChecked()) {
            editHosted.setVisibility(View.VISIBLE);
            protocolGroup.setVisibility(View.GONE);
            editOnPremise.setVisibility(View.GONE);
            editHosted.setHint("e.g. 5111");
        } else {
            editHosted.setVisibility(View.GONE);
            protocolGroup.setVisibility(View.VISIBLE);
            editOnPremise.setVisibility(View.VISIBLE);
            editOnPremise.setHint("e.g. forms.yourdomain.com");
        }

        // Listener for http selection.
        protocolGroup.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            // Shows the HTTP warning whenever plain HTTP becomes the checked protocol, including a
            // programmatic check in the restore code below if it changes the selection.
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (checkedId == R.id.radio1)
                    httpWarning();
            }

        });


        // Listener for hosted / on-premise selection.
        hostingGroup.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            // Re-applies the same visibility rule as the initial setup on every change of hosting
            // type.
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (checkedId == R.id.radio11) {
                    editHosted.setVisibility(View.VISIBLE);
                    protocolGroup.setVisibility(View.GONE);
                    editOnPremise.setVisibility(View.GONE);
                    editHosted.setHint("e.g. 5111");
                } else   {
                    editHosted.setVisibility(View.GONE);
                    protocolGroup.setVisibility(View.VISIBLE);
                    editOnPremise.setVisibility(View.VISIBLE);
                    editOnPremise.setHint("e.g. forms.yourdomain.com");
                }

            };

        });

        //OnClickListener for back button
        if (settings.getBoolean("from_webview", false)) {
            // When reopened from the web view, the saved URLVALUE is parsed back into the form;
            // onPostExecute wrote it as scheme plus host, with no path for hosted accounts.
            String urlValue = settings.getString("URLVALUE", "none");
            if (urlValue.contains(".pendragonforms.com")) {
                radioHosted.setChecked(true);
                radioOnPremise.setChecked(false);
                String strOut = "";
                if (urlValue.toLowerCase().contains("dev") || urlValue.toLowerCase().contains("sta")) {
                    int index = urlValue.indexOf(".pendragonforms.com");
                    strOut = urlValue.substring(8, index);
                    editHosted.setText(strOut);
                } else {
                    int index = urlValue.indexOf(".pendragonforms.com");
                    strOut = urlValue.substring(8, index);
                    strOut = strOut.replaceAll("\\D+","");
                    editHosted.setText(strOut);
                }
            } else {
                radioHosted.setChecked(false);
                radioOnPremise.setChecked(true);
                // On-premise URLs were saved as scheme plus the typed text, so dropping the 8- or
                // 7-character scheme restores the typed host and path, and the scheme selects the
                // protocol radio.
                if (urlValue.contains("https://")) {
                    urlValue = urlValue.substring(8);
                    editOnPremise.setText(urlValue);
                    radioHttp.setChecked(false);
                    radioHttps.setChecked(true);
                } else {
                    urlValue = urlValue.substring(7);
                    editOnPremise.setText(urlValue);
                    radioHttp.setChecked(true);
                    radioHttps.setChecked(false);
                }
            }
            // Set back to false
            settings.edit().putBoolean("from_webview", false).commit();
            // Back just finishes, returning to the activity underneath; the listener chosen here
            // stays for this activity's lifetime.
            buttonBack.setOnClickListener(new OnClickListener()
            {
                public void onClick(View view)
                {
                    finish();
                }
            });
        }
        else {
            // The flag is written false on both branches; back then starts ValidationActivity and
            // finishes this one so it is not left on the stack.
            settings.edit().putBoolean("from_webview", false).commit();
            buttonBack.setOnClickListener(new OnClickListener()
            {
                public void onClick(View view)
                {
                    Intent myIntent = new Intent(ServerConfigurationActivity.this,
                            ValidationActivity.class);
                    startActivity(myIntent);
                    finish();
                }
            });
        }

        // The no_back preference hides the back button whichever listener was attached.
        if (settings.getBoolean("no_back", false)) {
            buttonBack.setVisibility(View.GONE);
        }
        else {
            buttonBack.setVisibility(View.VISIBLE);
        }

        buttonTestConnection.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                // The dialog is shown before the URL is built, so every return path below must
                // dismiss it.
                progress = ProgressDialog.show(ServerConfigurationActivity.this, "Connecting",
                        "Please wait...");
                String destinationURL = "", urlString = editOnPremise.getText().toString();

                if (radioHosted.isChecked()) {
                    String strTemp = editHosted.getText().toString();
                    if (strTemp.contains("dev") || strTemp.contains("sta")) {
                        destinationURL = "https://" + strTemp + ".pendragonforms.com" + "/forms/pfinfo.php";
                    } else {
                        destinationURL = "https://pendacct" + strTemp + ".pendragonforms.com" + "/forms/pfinfo.php";
                    }
                    strTemp = null;
                } else {
                    // A typed scheme is rejected because the scheme comes only from the protocol
                    // radio; the dialog is closed before returning since no task will run.
                    if ((urlString.startsWith("http://")) || (urlString.startsWith("https://"))) {
                        httpRemove();
                        progress.dismiss();
                        return;
                    } else {
                        if (radioHttp.isChecked())
                            destinationURL = "http://" + urlString;
                        else
                            destinationURL = "https://" + urlString;
                    }
                    if (destinationURL.toLowerCase().endsWith("/")) {
                        destinationURL += "pfinfo.php";
                    }
                    else {
                        destinationURL += "/pfinfo.php";
                    }
                }

                // Without a connected active network the task is not started, so the dialog is
                // dismissed here instead of in onPostExecute.
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    new DownloadWebpageTask().execute(destinationURL);
                } else {
                    progress.dismiss();
                    Toast.makeText(ServerConfigurationActivity.this, "No network connection available.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // If the layout has no map fragment, findFragmentById returns null and the resulting
        // exception is swallowed; onMapReady then never runs.
        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
        catch(Exception e) {
            //Not a problem
        }
    }

    /**
     * Callback from getMapAsync; it only logs and configures nothing on the map.
     */
    public void onMapReady(GoogleMap map) {
        // Map is ready
        Log.d("map", "map loaded");
    }

    /**
     * Downloads the probe URL off the UI thread and hands a marker string to onPostExecute, which
     * runs on the UI thread and may touch the views.
     */
    private class DownloadWebpageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                // Any IOException, such as a malformed URL or a failed plain-HTTP read, becomes a
                // message matching neither success marker, so onPostExecute shows the not-a-server
                // toast.
                return downloadUrl(urls[0]);
            }
            catch (IOException e) {
                return "Unable to connect. URL may be invalid.";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            // Any probe of pfinfo.php returns "AZURE" when the body is non-empty, so any server
            // that answers it with content counts as a connection.
            if ((result.contains("pfmanage.css")) || (result.equals("AZURE"))) {
                Toast.makeText(ServerConfigurationActivity.this, "Correctly connected", Toast.LENGTH_SHORT).show();
                // Store the server address entered

                settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                // The base address is rebuilt from the fields' current contents with the same
                // hosted and protocol rules as the click handler, but without the probe path.
                String destinationURL = "";
                // Stays true unless success came from the pfmanage.css marker rather than AZURE;
                // the web view receives it as an extra.
                boolean isAzure = true;
                String urlString = editOnPremise.getText().toString();
                if (radioHosted.isChecked()) {
                    String strTemp = editHosted.getText().toString();
                    if (strTemp.contains("dev") || strTemp.contains("sta")) {
                        settings.edit().putString("URLVALUE", "https://" + strTemp + ".pendragonforms.com").apply();
                        destinationURL = "https://" + strTemp + ".pendragonforms.com" +
                                "/forms";
                    }
                    else {
                        settings.edit().putString("URLVALUE", "https://pendacct" + strTemp + ".pendragonforms.com").apply();
                        destinationURL = "https://pendacct" + strTemp + ".pendragonforms.com" +
                                "/forms";
                    }
                    strTemp = null;
                }
                else {
                    if (radioHttp.isChecked()) {
                        // On-premise, both the saved URL and the web view destination are the
                        // scheme plus the typed text, without pfinfo.php.
                        settings.edit().putString("URLVALUE", "http://" + urlString).apply();
                        if (result.equals("AZURE"))
                            destinationURL = "http://" + urlString;
                        else {
                            destinationURL = "http://" + urlString;
                            isAzure = false;
                        }
                    }
                    else {
                        settings.edit().putString("URLVALUE", "https://" + urlString).apply();
                        if (result.equals("AZURE"))
                            destinationURL = "https://" + urlString;
                        else {
                            destinationURL = "https://" + urlString;
                            isAzure = false;
                        }
                    }

                }
                // Set not configured to false
                settings.edit().putBoolean("is_not_configured", false).apply();
                // Clearing from_webview means a later launch of this activity takes the back path
                // that opens ValidationActivity.
                settings.edit().putBoolean("from_webview", false).apply();

                // Final copies are needed because the Runnable below captures them.
                final String fDestinationURL = destinationURL;
                final boolean fIsAzure = isAzure;
                // The Handler is created here on the UI thread, so the Runnable runs there after
                // 2000 ms; this activity is not finished and stays beneath the web view.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Open the web view on the configured server
                        Intent myIntent = new Intent(ServerConfigurationActivity.this, WebViewActivity.class);
                        myIntent.putExtra("destinationURL", fDestinationURL);
                        myIntent.putExtra("isAzure", fIsAzure);
                        startActivity(myIntent);
                    }
                }, 2000);
            }
            else {
                // Covers the ERROR marker, the IOException message and any other body.
                Toast.makeText(ServerConfigurationActivity.this, "That URL does not point to a Pendragon Server", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Probes with a 5 s connect and 10 s read timeout; for a URL containing pfinfo.php an
         * empty body gives ERROR and any other body AZURE, while other URLs return the body
         * itself.
         */
        private String downloadUrl(final String urlString) throws IOException {
            //Check if this is an https secure connection
            boolean secure = false;
            if (urlString.startsWith("https")) {
                secure= true;
            }

            InputStream is = null;
            URL url = new URL(urlString);
            HttpURLConnection conn;
            HttpsURLConnection connHttps;
            String contentAsString = "";

            // HTTPS failures are caught and leave contentAsString empty, so an unreachable HTTPS
            // info page yields ERROR rather than an exception.
            if (secure) {
                connHttps = (HttpsURLConnection) url.openConnection();
                connHttps.setConnectTimeout(5000);
                connHttps.setReadTimeout(10000);

                try {
                    is = new BufferedInputStream(connHttps.getInputStream());

                // Convert the InputStream into a string
                    contentAsString = readIt(is, 500);
                }
                catch (Exception e) {
                    // An unreadable response is reported as "ERROR" below
                }
                finally {
                // Disconnect runs in finally so the connection is released on both success and
                // failure.
                connHttps.disconnect();
                }
                if ( urlString.toLowerCase().contains("pfinfo.php") ) {
                    if ( contentAsString.equals("") ) {
                        return "ERROR";
                    } else {
                        return "AZURE";
                    }
                } else {
                    return contentAsString;
                }

            } else {
                // The plain-HTTP branch has no catch, so a connection or read failure propagates
                // to doInBackground after the finally disconnects.
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(10000);
                try {
                    is = new BufferedInputStream(conn.getInputStream());

                    // Convert the InputStream into a string
                    contentAsString = readIt(is, 500);
                } finally {
                    conn.disconnect();
                }
            }

            if ( urlString.toLowerCase().contains("pfinfo.php") ) {
                if ( contentAsString.equals("") ) {
                    return "ERROR";
                }
                else {
                    return "AZURE";
                }
            }
            else {
                return contentAsString;
            }
        }

        /**
         * Performs a single read of at most len characters, so a longer or slowly arriving body
         * may be cut short; only the characters read are returned, so an empty body gives "".
         */
        public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
            Reader reader = new InputStreamReader(stream, "UTF-8");
            char[] buffer = new char[len];
            int read = reader.read(buffer);
            // read returns -1 at end of stream, so Math.max keeps the length at zero and an empty
            // body maps to an empty string.
            return new String(buffer, 0, Math.max(read, 0));
        }
    }
    // Display alert when http is selected
    private void httpWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through OK, whose listener dismisses it.
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.http_warning, null))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

    // Display alert to remove http:// or https://
    private void httpRemove() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Shown when the on-premise entry starts with a scheme; like the HTTP warning it closes
        // only through OK.
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.http_remove, null))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStop in onStop so the analytics tracker records the period this
        // activity is visible.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
