package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Display settings: the number of columns of the company app list (4 = grid, the default; 1 = list).
 * SettingsPreferences is the same store under another name.
 */
public class SettingsPrefs {

    public static final String LIST_COLUMN_KEY = "list_column";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static int getListColumn(Context context) {
        return getPreferences(context).getInt(LIST_COLUMN_KEY, 4);
    }

    /** Stores the column count and returns it. */
    public static int setListColumn(Context context, int column) {
        getPreferences(context).edit().putInt(LIST_COLUMN_KEY, column).apply();
        return column;
    }
}
