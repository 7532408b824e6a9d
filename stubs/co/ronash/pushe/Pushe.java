// Stand-in for the Pushe push SDK, which no registry serves: it connects to no push server.
package co.ronash.pushe;

import android.content.Context;
import android.util.Log;

/**
 * Only logs the package name; showDialog is ignored.
 */
public class Pushe {
    public static void initialize(Context context, boolean showDialog) {
        Log.i("Pushe", "initialized for " + context.getPackageName());
    }
}
