/*
 * Static helpers: string values kept in one private SharedPreferences file, and a message dialog
 * whose single button only closes it.
 */
package elrania.com.siagydcolaboradores.Utils;

import android.app.AlertDialog;
import android.content.Context;

public class Tools {

    private static final String PREFS = "gyd_prefs";

    public static String getValueSP(Context context, String key) {

        // A key that was never written gives null, which callers can tell apart from a stored "".
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setValueSP(Context context, String key, String value) {

        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void showCustomDialog(Context context, String mensaje) {

        new AlertDialog.Builder(context)
                .setMessage(mensaje)
                .setPositiveButton("Aceptar", null)
                .show();
    }
}
