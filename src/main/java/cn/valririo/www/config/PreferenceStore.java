/*
 * Reads and writes strings in the private SharedPreferences file valririo.options through one
 * static handle.
 */
package cn.valririo.www.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.www.app.ManagerApp;

public class PreferenceStore {

    private static SharedPreferences prefs = null;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("valririo.options", Context.MODE_PRIVATE);
    }

    /**
     * Uses prefs without the null check that getString has, so init or an earlier getString must
     * have run; commit writes synchronously and its result is ignored.
     */
    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String key, String defValue) {
        if (prefs == null) {
            init(ManagerApp.getAppContext());
        }
        return prefs.getString(key, defValue);
    }

}
