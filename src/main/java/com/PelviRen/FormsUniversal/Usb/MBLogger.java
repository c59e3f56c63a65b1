package com.PelviRen.FormsUniversal.Usb;

import android.util.Log;

/**
 * Writes the USB link's messages to android.util.Log under the simple name of the class it was
 * built for.
 */
public class MBLogger {
    private final String tag;

    /**
     * Built only through Builder.
     */
    private MBLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void error(Exception e) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    public static class Builder {
        /**
         * Used when setTag is never called.
         */
        private String tag = "MBLogger";

        public Builder setTag(Class<?> type) {
            tag = type.getSimpleName();
            return this;
        }

        public MBLogger createLogger() {
            return new MBLogger(tag);
        }
    }
}
