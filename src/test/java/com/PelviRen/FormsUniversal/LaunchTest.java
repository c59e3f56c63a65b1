/*
 * Drives the splash screen and checks where it hands off, based on the "MyPrefsFile" preferences.
 * Empty preferences lead to server configuration. A configured hosted-account address leads to the
 * web view with a forms path and the isAzure flag, and any other configured address leads to the
 * web view unchanged. Each test writes its preferences before launch() builds the splash screen,
 * because the choice is made from them at that point.
 */
package com.PelviRen.FormsUniversal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final SharedPreferences settings = RuntimeEnvironment.getApplication()
            .getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

    private Intent launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advances the main looper's clock by two seconds so the splash screen's delayed hand-off
        // runs; the splash is then expected to be finishing, with the next activity recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensServerConfiguration() {
        Intent next = launch();
        assertEquals(ServerConfigurationActivity.class.getName(), next.getComponent().getClassName());
        // no_back is expected to be set on first launch and to be absent once an address is
        // configured.
        assertTrue(settings.getBoolean("no_back", false));
    }

    @Test
    public void hostedAccountOpensItsFormsPage() {
        settings.edit().putString("URLVALUE", "https://pendacct5111.pendragonforms.com")
                .putBoolean("is_not_configured", false).commit();
        Intent next = launch();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // For the hosted-account host, the splash screen appends "/forms/" to the stored address.
        assertEquals("https://pendacct5111.pendragonforms.com/forms/", next.getStringExtra("destinationURL"));
        assertTrue(next.getBooleanExtra("isAzure", false));
    }

    @Test
    public void ownServerOpensItsAddressUnchanged() {
        settings.edit().putString("URLVALUE", "https://forms.example.org")
                .putBoolean("is_not_configured", false).commit();
        Intent next = launch();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://forms.example.org", next.getStringExtra("destinationURL"));
        assertFalse(next.getBooleanExtra("isAzure", true));
        assertFalse(settings.contains("no_back"));
    }
}
