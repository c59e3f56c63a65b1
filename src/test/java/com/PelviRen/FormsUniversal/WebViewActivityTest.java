/*
 * Runs WebViewActivity under Robolectric against a local TestSupport.WebServer. The tests check
 * that the activity loads its destination with JavaScript on, that its options menu starts the
 * configuration, settings and map screens, and that CacheManager.Manifest downloads the files a
 * cache manifest lists. They also check that it reports login and download failures by toast, and
 * that it updates again once a blocked write or copy is cleared. Each test gets a fresh server and
 * activity from start. Manifests are served by placing a body under /data.php before asking a
 * Manifest to fetch it, and the tests then poll with waitUntil for the toast or stored file that
 * marks the end.
 */
package com.PelviRen.FormsUniversal;

import static com.PelviRen.FormsUniversal.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.PelviRen.FormsUniversal.CacheManager.Manifest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * A body that is not text; the first cache test expects returnFile to give it back as its
     * Base64 encoding.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1, 2, (byte) 0xff};
    private TestSupport.WebServer server;
    private WebViewActivity activity;
    private String domain;

    @Before
    public void start() throws Exception {
        server = new TestSupport.WebServer();
        // Ends in "/" so relative paths append directly. It is also the key prefix for haveFile
        // and returnFile and part of the cache folder path in the last test.
        domain = "http://" + server.address() + "/";
        // setup() drives the activity through create, start and resume, so its webView has loaded
        // the destinationURL extra and its options menu exists before any test runs.
        activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("destinationURL", domain + "forms/")).setup().get();
    }

    // The activities stay: destroying one before its USB server has bound would leave that
    // server listening (UsbLinkTest destroys one once it is connected).
    @After
    public void stop() {
        server.stop();
    }

    /**
     * Every body has the same header, comment lines and NETWORK section, so two calls with the
     * same files give identical text; e.g. manifest("a.txt") puts the single line a.txt under
     * CACHE:.
     */
    private static String manifest(String... files) {
        StringBuilder body = new StringBuilder("CACHE MANIFEST\n# v1\n#\n#\n#\nCACHE:\n");
        for (String file : files) {
            body.append(file).append('\n');
        }
        return body.append("NETWORK:\n*\n#\n#\n# end\n").toString();
    }

    private void getManifest(String body) {
        getManifest(new Manifest(activity, activity), body);
    }

    /**
     * Fetching is not finished when this returns, so each caller waits with waitUntil for the
     * toast or file that marks the end.
     */
    private void getManifest(Manifest cache, String body) {
        server.pages.put("/data.php", body.getBytes());
        cache.getManifest(domain + "data.php?action=manifest&username=u&password=p");
    }

    @Test
    public void loadsTheDestination() {
        assertEquals(domain + "forms/", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void menuOpensTheOtherScreens() {
        activity.getSharedPreferences("MyPrefsFile", 0).edit()
                .putString("URLVALUE", "http://" + server.address()).putBoolean("no_back", true).commit();
        ShadowActivity shadow = shadowOf(activity);
        Menu menu = shadow.getOptionsMenu();
        assertEquals(activity.getString(R.string.menu_server_configuration), menu.getItem(0).getTitle());
        assertEquals(3, menu.size());

        assertTrue(shadow.clickMenuItem(WebViewActivity.MENU_SERVER_CONFIGURATION));
        // The click only records an intent; building the screen from it runs the configuration
        // screen itself, so its views can be checked.
        ServerConfigurationActivity screen = Robolectric.buildActivity(ServerConfigurationActivity.class,
                shadow.getNextStartedActivity()).setup().get();
        assertEquals(server.address(), ((EditText) screen.findViewById(R.id.serverAddress)).getText().toString());
        View back = screen.findViewById(R.id.ButtonBack);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(screen.isFinishing());

        shadow.clickMenuItem(WebViewActivity.MENU_SETTINGS);
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(WebViewActivity.MENU_MAP);
        assertEquals(MapActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineCacheStoresEachListedFile() throws Exception {
        // Each task runs at once, so both files are downloaded before either is saved.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server.pages.put("/forms.txt", "form list".getBytes());
        server.pages.put("/images/logo.png", PNG);
        getManifest(manifest("forms.txt", "images/logo.png"));
        // A separate Manifest sees the files, so the downloads are kept in storage, not in the
        // instance that fetched them.
        Manifest reader = new Manifest(activity, activity);
        waitUntil(() -> ShadowToast.showedToast("Offline cache updated")
                && reader.haveFile(domain + "forms.txt") && reader.haveFile(domain + "images/logo.png"));
        // A toast for each file, then one for the end: the cache is copied once, after the last save.
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("forms.txt"));
        assertTrue(ShadowToast.showedToast("logo.png"));
        // Text is read back with a trailing newline added: "form list" served gives "form list\n".
        assertEquals("form list\n", reader.returnFile(domain + "forms.txt"));
        assertEquals(Base64.encodeToString(PNG, Base64.DEFAULT), reader.returnFile(domain + "images/logo.png"));

        // An identical manifest fetched again ends in the already-updated toast rather than a
        // fresh download.
        getManifest(manifest("forms.txt", "images/logo.png"));
        waitUntil(() -> ShadowToast.showedToast("Cache already updated"));
    }

    @Test
    public void offlineCacheReportsErrors() throws Exception {
        // A body without the manifest header, such as this login message, is reported as a bad
        // user or password.
        getManifest("Authentication failed\n");
        waitUntil(() -> ShadowToast.showedToast("Invalid User or Password"));

        // The server has no page at this path, so the download fails; a toast names the file, and
        // nothing is stored for it.
        getManifest(manifest("missing.txt"));
        waitUntil(() -> ShadowToast.showedToast("missing.txt FAILED!"));
        assertFalse(new Manifest(activity, activity).haveFile(domain + "missing.txt"));
    }

    @Test
    public void offlineCacheUpdatesAgainAfterAFailedWriteOrCopy() throws Exception {
        server.pages.put("/forms.txt", "form list".getBytes());
        server.pages.put("/images/logo.png", PNG);
        String files = manifest("forms.txt", "images/logo.png");
        // The cache lives under the files folder followed by the domain as a path; downloads are
        // written first under NEW/, as the next step relies on.
        String cacheDir = activity.getFilesDir() + "/" + domain;
        Manifest cache = new Manifest(activity, activity);

        // A folder stands where a downloaded file must be written.
        File unwritable = new File(cacheDir + "NEW/forms.txt/x");
        // Making forms.txt a folder with a child makes the write of that download fail.
        unwritable.mkdirs();
        getManifest(cache, files);
        waitUntil(() -> ShadowToast.showedToast("There were errors downloading files"));
        // File.delete only removes an empty folder, so the child goes before its parent.
        unwritable.delete();
        unwritable.getParentFile().delete();

        // A file stands where the cache needs the images folder.
        File inTheWay = new File(cacheDir + "images");
        // A plain file named images blocks placing images/logo.png, so the copy of the new cache
        // fails after every download has succeeded.
        assertTrue(inTheWay.createNewFile());
        getManifest(cache, files);
        waitUntil(() -> ShadowToast.showedToast("Offline cache not updated"));
        // Neither failed attempt may report success.
        assertFalse(ShadowToast.showedToast("Offline cache updated"));

        inTheWay.delete();
        // The same Manifest that failed twice must still download and copy once the blocks are
        // gone; the earlier failures must not leave it treating the cache as current.
        getManifest(cache, files);
        waitUntil(() -> ShadowToast.showedToast("Offline cache updated") && cache.haveFile(domain + "images/logo.png"));
    }
}
