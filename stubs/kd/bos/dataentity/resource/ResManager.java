// Host platform stand-in.
package kd.bos.dataentity.resource;

public class ResManager {
    /**
     * Only the given text comes back here, whereas the platform looks the text up by its resource
     * id for the current language.
     */
    public static String loadKDString(String text, String resId, String project, Object... args) { return text; }

    public static String loadResFormat(String text, String resId, String project, Object... args) {
        for (int i = 0; i < args.length; i++) {
            text = text.replace("%" + (i + 1), String.valueOf(args[i]));
        }
        return text;
    }
}
