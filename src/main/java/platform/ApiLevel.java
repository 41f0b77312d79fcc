/*
 * The API level of the Android version the app runs on.
 */
package platform;

import android.os.Build;

public final class ApiLevel {
    public static final int current = Build.VERSION.SDK_INT;
}
