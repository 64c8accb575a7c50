/*
 * Stand-in for the host platform's resource manager. The host looks a text up by key in the
 * user's language; this stand-in has only the default language and gives the text as written.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
