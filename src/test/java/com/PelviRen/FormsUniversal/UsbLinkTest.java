/*
 * Acts as a desktop client against the USB link server that WebViewActivity runs on local port
 * 9000. One connection sends get_all and reads back a JSON line of stored preferences. Another
 * sends start_action with script lines ended by "#end#" and expects the joined script to be run in
 * the web view. The test then checks the ClientHandler log for errors and destroys the activity,
 * after which the port must refuse connections.
 */
package com.PelviRen.FormsUniversal;

import static com.PelviRen.FormsUniversal.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class UsbLinkTest {

    /** A desktop client's connection to the USB link, once the server listens. */
    private static Socket connect() throws Exception {
        // The server starts listening off the main thread, so connection attempts are retried
        // every 50 ms for up to ten seconds, and the last ConnectException is rethrown.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            try {
                return new Socket("127.0.0.1", 9000);
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    private static void send(Socket socket, String... lines) throws IOException {
        // Autoflush pushes each println to the socket at once, so the server receives each line as
        // soon as it is written.
        PrintStream out = new PrintStream(socket.getOutputStream(), true);
        for (String line : lines) {
            out.println(line);
        }
    }

    @Test
    public void desktopClientGetsDataAndRunsActionsUntilDestroyed() throws Exception {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        WebViewActivity activity = controller.get();
        // Written after setup, so a matching reply shows the preferences are read when the request
        // is served.
        activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("URLVALUE", "https://forms.example.org").commit();

        try (Socket client = connect()) {
            send(client, "get_all");
            String reply = new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
            assertEquals("https://forms.example.org", new JSONObject(reply).getString("URLVALUE"));
        }

        try (Socket client = connect()) {
            send(client, "start_action", "var a = 1;", "a++;", "#end#");
            // The server is expected to close the connection without replying, so readLine returns
            // null.
            assertNull(new BufferedReader(new InputStreamReader(client.getInputStream())).readLine());
        }
        // Each script line is followed by a space when joined: "var a = 1;" and "a++;" give "var a
        // = 1; a++; ".
        waitUntil(() -> "var a = 1; a++; ".equals(shadowOf(activity.webView).getLastEvaluatedJavascript()));

        // Each request was served by one handler, which neither failed nor was cut short.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ClientHandler")) {
            assertNotEquals(Log.ERROR, item.type);
        }

        // Destroying the activity must close the listening socket, which the refused connection
        // below confirms.
        controller.pause().stop().destroy();
        try {
            new Socket("127.0.0.1", 9000).close();
            fail("port 9000 still open");
        } catch (ConnectException expected) {
        }
    }
}
