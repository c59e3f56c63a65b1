package com.zebra.sdk.printer;

/**
 * Stand-in for the Zebra printer SDK's PrinterStatus: the stand-in printer is ready.
 */
public class PrinterStatus {
    public boolean isReadyToPrint = true;
    public boolean isPaused = false;
    public boolean isHeadOpen = false;
    public boolean isPaperOut = false;
}
