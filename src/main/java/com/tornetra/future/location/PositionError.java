/*
 * Builds geolocation-style error maps for JS, holding a code, an optional message and the three
 * known code constants.
 */
package com.tornetra.future.location;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class PositionError{
  public static int PERMISSION_DENIED = 1;
  public static int POSITION_UNAVAILABLE = 2;
  public static int TIMEOUT = 3;

  /**
   * For example buildError(TIMEOUT, null) gives code 3 with no message key, plus keys
   * PERMISSION_DENIED 1, POSITION_UNAVAILABLE 2 and TIMEOUT 3.
   */
  public static WritableMap buildError(int code, String message) {
    WritableMap err = Arguments.createMap();
    err.putInt("code", code);
    if (message != null) {
      err.putString("message", message);
    }
    err.putInt("PERMISSION_DENIED", PERMISSION_DENIED);
    err.putInt("POSITION_UNAVAILABLE", POSITION_UNAVAILABLE);
    err.putInt("TIMEOUT", TIMEOUT);
    return err;
  }

}
