package com.PelviRen.FormsUniversal;

/**
 * Checks the stored configuration and routes on it, as the splash does: the configuration
 * screen's Back opens it.
 */
public class ValidationActivity extends SplashScreen {
}
