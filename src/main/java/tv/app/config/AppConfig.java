/*
 * Process-wide overrides for the package name and channel that CommonParams reports.
 */
package tv.app.config;

public class AppConfig {
    public static String packageName = "";
    public static String channel = "";
}
