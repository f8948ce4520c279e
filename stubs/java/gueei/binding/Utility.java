// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding;

import android.content.Context;

public class Utility {
	/**
	 * The id of a layout given as "@layout/name" or plain "name"; 0 if there is none.
	 */
	public static int resolveLayoutResource(String layout, Context context) {
		String name = layout.trim();
		if (name.matches("@\\d+"))
			return Integer.parseInt(name.substring(1));
		if (!name.startsWith("@"))
			name = "@layout/" + name;
		return resolveResource(name, context);
	}

	/** "@type/name" (or "@package:type/name") to its resource id; 0 if there is none. */
	static int resolveResource(String reference, Context context) {
		String ref = reference.substring(1).replace("+", "");
		int slash = ref.indexOf('/');
		if (slash < 0)
			return 0;
		String pkg = context.getPackageName();
		String type = ref.substring(0, slash);
		int colon = type.indexOf(':');
		if (colon >= 0) {
			pkg = type.substring(0, colon);
			type = type.substring(colon + 1);
		}
		return context.getResources().getIdentifier(ref.substring(slash + 1), type, pkg);
	}
}
