/*
 * Runs the server configuration screen against a local HTTP server from TestSupport that answers
 * only "/pfinfo.php". Each test types an address, presses the test-connection button and waits for
 * the progress dialog to close. It then checks dialogs, toasts, the request count and what was
 * written to "MyPrefsFile". A successful check stores the address with an http scheme and opens
 * the web view two seconds later. An address that already carries a scheme is refused before any
 * request, and an address whose info page is missing or unreachable stores nothing.
 */
package com.PelviRen.FormsUniversal;

import static com.PelviRen.FormsUniversal.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigurationTest {
    private final SharedPreferences settings = RuntimeEnvironment.getApplication()
            .getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    private TestSupport.WebServer server;

    @Before
    public void startServer() throws Exception {
        server = new TestSupport.WebServer();
        // Only this path answers 200; every other path gets 404.
        server.pages.put("/pfinfo.php", "<html>server info</html>".getBytes());
    }

    @After
    public void stopServer() {
        // Stopped after each test so that its port is released.
        server.stop();
    }

    private ServerConfigurationActivity open() {
        return Robolectric.buildActivity(ServerConfigurationActivity.class).setup().get();
    }

    private void testConnection(ServerConfigurationActivity screen, String address) throws Exception {
        ((EditText) screen.findViewById(R.id.serverAddress)).setText(address);
        screen.findViewById(R.id.buttonTestConnection).performClick();
        // The check runs off the main thread, so waitUntil keeps idling the looper until the
        // progress dialog hides.
        waitUntil(() -> !screen.progress.isShowing());
    }

    private static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is a TextView, so its text is the message shown to the user.
        return ((TextView) shadowOf(dialog).getView()).getText().toString();
    }

    @Test
    public void ownServerOverHttpIsStoredAndOpened() throws Exception {
        ServerConfigurationActivity screen = open();
        screen.findViewById(R.id.radio1).performClick();
        assertEquals(screen.getString(R.string.http_warning), dialogText());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Reset so that dialogText later sees only dialogs raised after this point.
        ShadowAlertDialog.reset();

        testConnection(screen, server.address());
        assertEquals("Correctly connected", ShadowToast.getTextOfLatestToast());
        assertEquals("http://" + server.address(), settings.getString("URLVALUE", null));
        assertFalse(settings.getBoolean("is_not_configured", true));

        // The hand-off to the web view is delayed, so two seconds are advanced before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://" + server.address(), next.getStringExtra("destinationURL"));
    }

    @Test
    public void addressWithSchemeIsRefusedWithoutRequest() throws Exception {
        ServerConfigurationActivity screen = open();
        testConnection(screen, "http://" + server.address());
        assertEquals(screen.getString(R.string.http_remove), dialogText());
        // Zero requests show that the scheme is rejected before any connection is made.
        assertEquals(0, server.requests);
        assertFalse(settings.contains("URLVALUE"));
    }

    @Test
    public void addressWithoutServerIsRejected() throws Exception {
        server.pages.clear();
        ServerConfigurationActivity screen = open();
        screen.findViewById(R.id.radio1).performClick();
        // With no pages the info path returns 404; exactly one request is expected, and the 404
        // must produce the "does not point to" toast.
        testConnection(screen, server.address() + "/");
        assertEquals(1, server.requests);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("does not point to"));

        // With the server stopped the connection is refused, and that failure is expected to give
        // the same toast while leaving both preference keys unwritten.
        server.stop();
        ShadowToast.reset();
        testConnection(screen, server.address());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("does not point to"));
        assertFalse(settings.contains("URLVALUE"));
        assertFalse(settings.contains("is_not_configured"));
    }

    @Test
    public void openedFromWebViewShowsAccountAndBackFinishes() {
        settings.edit().putBoolean("from_webview", true)
                .putString("URLVALUE", "https://pendacct5111.pendragonforms.com").commit();
        ServerConfigurationActivity screen = open();
        // Opened from the web view with a hosted-account address, the screen shows only the
        // account number in serverAddress3.
        assertEquals("5111", ((EditText) screen.findViewById(R.id.serverAddress3)).getText().toString());
        screen.findViewById(R.id.ButtonBack).performClick();
        assertTrue(screen.isFinishing());
        // Back then only finishes, with no activity started; without from_webview it opens
        // ValidationActivity instead.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void backOtherwiseOpensValidation() {
        ServerConfigurationActivity screen = open();
        screen.findViewById(R.id.ButtonBack).performClick();
        assertEquals(ValidationActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
