/*
 * Console logging that the static debugEnabled switch turns on or off; messages longer than 2000
 * characters are split.
 */
package cn.valririo.www.log;

public class DebugLog {

    public static boolean debugEnabled = false;
    public static String debugTag = "";


    public static void logDebug(Object o) {
        if (debugEnabled) {
            String s = o.toString();
            if (s.length() > 2000) {
                // Example: a 4500-character message prints as three lines: characters 0–2000,
                // 2000–4000, and 4000–4500.
                for (int i = 0; i < s.length(); i += 2000) {
                    int k = (i + 2000 > s.length()) ? s.length() : i + 2000;
                    System.out.println(s.substring(i, k));
                }
            } else {
                System.out.println(o);
            }
        }
    }

    public static void logException(Exception e) {
        if (debugEnabled) {
            e.printStackTrace();
        }
    }
}
