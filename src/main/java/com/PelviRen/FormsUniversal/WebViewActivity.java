package com.PelviRen.FormsUniversal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
    private boolean countedAsScannerView = false;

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
        MBUSBServer.getInstance().start(this, this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (app.belvoMexBluetooth) {
            IntentFilter filter = new IntentFilter(PendragonUniversalApplication.NOTIFY_DECODED_DATA);
            filter.addAction(PendragonUniversalApplication.NOTIFY_ERROR_MESSAGE);
            registerReceiver(scannerReceiver, filter);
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

    private final BroadcastReceiver scannerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PendragonUniversalApplication.NOTIFY_DECODED_DATA.equals(intent.getAction())) {
                String data = intent.getStringExtra(PendragonUniversalApplication.EXTRA_DECODEDDATA);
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
        return new JSONObject(getSharedPreferences(set, MODE_PRIVATE).getAll()).toString();
    }

    public void SendBackup() {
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
        showMessage("Offline cache updated");
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
