/*
 * Holds app-wide static values: URL domain, package name, shared settings and billing request
 * code.
 */
package twig.nguyen.common;

public abstract class Global {
    public static String URL_DOMAIN = "";
    public static String APP_PACKAGE_NAME = "";

    public static SettingsBase settingsBase;

    public static final int BILLING_REQUEST_CODE = 30000;
}
