package kd.bos.dataentity.resource;

/** Stand-in for the platform: language resources; one language here, so a text is its own. */
public class ResManager {
    public static String loadKDString(String text, String resourceId, String systemType, Object... args) {
        return text;
    }
}
