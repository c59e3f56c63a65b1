package com.zebra.sdk.printer;

/**
 * Stand-in for the Zebra printer SDK's ZebraPrinterLanguageUnknownException.
 */
public class ZebraPrinterLanguageUnknownException extends Exception {
}
