// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding;

public class BindingLog {
	public static boolean isDebug;
}
