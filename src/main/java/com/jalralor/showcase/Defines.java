/*
 * Exposes build settings and web-service parameters; isClientApps is true only when the client key
 * holds non-whitespace text.
 */
package com.jalralor.showcase;

import android.text.TextUtils;

public class Defines {

  final public static String PROJECT_ID = BuildConfig.PROJECT_ID;
  final public static String CLIENT_KEY_VALUE = BuildConfig.CLIENT_KEY;
  final public static String APP_TITLE = BuildConfig.TITLE;
  /**
   * CODE_VERSION and DB_VERSION in this query match the two constants below, and the string ends
   * at an empty client_key parameter.
   */
  final public static String INITIAL_WEB_SERVICES = "https://www.showservices.example/webservices/mobile/mobile_services_ios7.cfc?method=client_server&CODE_VERSION=1.0&DB_VERSION=1.1&client_key=";
  final public static String CODE_VERSION_VALUE = "1.0";
  final public static String DB_VERSION_VALUE = "1.1";

  public static boolean isClientApps() {
    return !TextUtils.isEmpty(CLIENT_KEY_VALUE.trim());
  }
}
