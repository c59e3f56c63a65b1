/*
 * Logs each message under one fixed tag at Android's debug, warning or error level by code, and
 * any other code falls back to verbose.
 */
package com.PelviRen.FormsUniversal.Helpers;

import android.util.Log;

public final class Debug {

  public static final int kLevelTrace = 1;
  public static final int kLevelWarning = 2;
  public static final int kLevelError = 3;
  private static String kTag = "SingleEntry";

  public static void MSG(int level,String msg){
    if (level == kLevelTrace){
      Log.d(kTag, msg);
    }
    else if(level == kLevelWarning)
    {
      Log.w(kTag, msg);
    }
    else if(level == kLevelError)
    {
      Log.e(kTag, msg);
    }
    else {
      Log.v(kTag, msg);
    };
  }

}
