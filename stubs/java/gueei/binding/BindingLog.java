// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding;

import android.util.Log;

public class BindingLog {
	public static boolean isDebug;

	static void warn(String msg, Throwable e) {
		if (isDebug)
			Log.w("Binder", msg, e);
	}
}
