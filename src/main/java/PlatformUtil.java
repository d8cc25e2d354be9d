/**
 * Platform functions.
 */
class PlatformUtil {

    /**
     * Launch a platform function.
     */
    public static int requestPlatform(String url) {
        try {
            // Returns -1 when the platform requires the midlet to exit before handling the
            // request, 0 otherwise or on error.
            return (GameMidlet.instance.platformRequest(url) ? -1 : 0);
        }
        catch (Exception e) {
        }
        return 0;
    }

    /**
     * Get value of an application property.
     */
    public static String getAppProperty(String key) {
        // Requires the midlet to have been started so that instance is set.
        return GameMidlet.instance.getAppProperty(key);
    }
}
