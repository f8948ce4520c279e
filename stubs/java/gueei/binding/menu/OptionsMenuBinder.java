// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding.menu;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Options menu of a bound fragment. The app never creates one (BindingFragment only forwards to
 * it when set), so it holds no menu of its own: nothing is added and no item is handled.
 */
public class OptionsMenuBinder {
	public boolean onCreateOptionsMenu(Activity activity, Menu menu, Object model) {
		return false;
	}

	public boolean onOptionsItemSelected(Activity activity, MenuItem item) {
		return false;
	}

	public boolean onPrepareOptionsMenu(Activity activity, Menu menu) {
		return false;
	}
}
