/*
 * Global mutable statics holding a portal value and a sign-out-requested flag.
 */
package app.core.utils.common;

public final class AppConstants {
    public static String MAG_PORTAL;
    public static boolean logoutRequested;

    private AppConstants() {
    }
}
