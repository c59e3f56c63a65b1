/*
 * Shows the page named by the "destinationURL" extra in a WebView with JavaScript enabled. For its
 * lifetime it serves as both the data callback and the upload callback of the USB server.
 * startAction runs the client's script in the page, and dataToUpload serializes a preferences
 * file. Between onResume and onPause, when the Application's scanner flag is set, it listens for
 * scanner broadcasts. Barcodes go into the focused element and errors show as toasts. The options
 * menu opens the configuration, settings and map screens.
 */
package com.PelviRen.FormsUniversal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.PelviRen.FormsUniversal.Alarms.AlarmsHandler;
import com.PelviRen.FormsUniversal.Usb.MBUSBServer;

import org.json.JSONObject;

/**
 * The forms screen: the user's forms server in a WebView. It serves the USB link while it exists,
 * hears the offline cache's progress, and takes barcodes into the page while the scanner setting
 * is on.
 */
public class WebViewActivity extends Activity implements MBUSBServer.IGotDataNowAct, MBUSBServer.IUploadAllData {
    final String PREFS_NAME = "MyPrefsFile";
    protected PendragonUniversalApplication app;
    WebView webView;
    /**
     * Records whether onResume registered the receiver and raised the count, so onPause undoes
     * exactly that even if the setting changed in between.
     */
    private boolean countedAsScannerView = false;
    /**
     * Item ids for the options menu, matched in onOptionsItemSelected.
     */
    static final int MENU_SERVER_CONFIGURATION = 1;
    static final int MENU_SETTINGS = 2;
    static final int MENU_MAP = 3;

    /**
     * An entry of the Application class's list.
     */
    public static class MeasuredObject {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (PendragonUniversalApplication) getApplication();
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        // Opened from an alarm notification: its reminder is no longer needed.
        if (getIntent().hasExtra("targetform")) {
            AlarmsHandler.CancelPendingAlarm(this, getIntent());
        }
        webView.loadUrl(getIntent().getStringExtra("destinationURL"));
        // This activity serves as both USB callbacks until onDestroy stops the server.
        MBUSBServer.getInstance().start(this, this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (app.belvoMexBluetooth) {
            IntentFilter filter = new IntentFilter(PendragonUniversalApplication.NOTIFY_DECODED_DATA);
            filter.addAction(PendragonUniversalApplication.NOTIFY_ERROR_MESSAGE);
            registerReceiver(scannerReceiver, filter);
            // Paired with decreaseViewCount in onPause, so the Application's count reflects how
            // many scanner views are in front.
            app.increaseViewCount();
            countedAsScannerView = true;
        }
    }

    @Override
    protected void onPause() {
        if (countedAsScannerView) {
            unregisterReceiver(scannerReceiver);
            app.decreaseViewCount();
            countedAsScannerView = false;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        MBUSBServer.getInstance().stop();
        super.onDestroy();
    }

    /** The way to the app's other screens. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SERVER_CONFIGURATION, Menu.NONE, R.string.menu_server_configuration);
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.menu_settings);
        menu.add(Menu.NONE, MENU_MAP, Menu.NONE, R.string.menu_map);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The flags are written with commit(), which writes synchronously, so they are stored
            // before the next screen reads them.
            case MENU_SERVER_CONFIGURATION:
                // Read by that screen: it fills in the stored address, shows Back and returns here.
                getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean("from_webview", true)
                        .putBoolean("no_back", false).commit();
                startActivity(new Intent(this, ServerConfigurationActivity.class));
                return true;
            case MENU_SETTINGS:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case MENU_MAP:
                startActivity(new Intent(this, MapActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registered only between onResume and onPause, and only when the scanner flag was set.
     */
    private final BroadcastReceiver scannerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PendragonUniversalApplication.NOTIFY_DECODED_DATA.equals(intent.getAction())) {
                String data = intent.getStringExtra(PendragonUniversalApplication.EXTRA_DECODEDDATA);
                // JSONObject.quote turns the barcode into a JavaScript string literal. For
                // example, a"b becomes "a\"b", so quote marks in the data cannot end the statement
                // early.
                webView.evaluateJavascript("if (document.activeElement) document.activeElement.value = "
                        + JSONObject.quote(data) + ";", null);
            } else {
                showMessage(intent.getStringExtra(PendragonUniversalApplication.EXTRA_ERROR_MESSAGE));
            }
        }
    };

    /** The USB client's action runs in the page. */
    @Override
    public void startAction(final String data) {
        // evaluateJavascript must be called on the UI thread, so the call is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(data, null);
            }
        });
    }

    /** The stored preferences named set, as one JSON object. */
    @Override
    public String dataToUpload(String set) {
        // Every entry of that preferences file is put into one JSON object. A file with no entries
        // gives {}.
        return new JSONObject(getSharedPreferences(set, MODE_PRIVATE).getAll()).toString();
    }

    public void SendBackup() {
        // Sends the main preferences file over the USB link.
        MBUSBServer.getInstance().SendMessage(dataToUpload(PREFS_NAME));
    }

    public void cacheAlreadyUpdated(String message) {
        showMessage(message);
    }

    public void cacheError(String message) {
        showMessage(message);
    }

    public void fileDownloaded(String fileName) {
        showMessage(fileName);
    }

    public void cacheDownloadEnded() {
        // Fixed text shown once the cache download has finished.
        showMessage("Offline cache updated");
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
