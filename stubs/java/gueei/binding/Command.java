// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding;

import android.view.View;

/**
 * The one entry point through which the binder fires every bound command or callback. The
 * arguments are those of the command's typed method in order: the first is passed as view, the
 * rest as args, e.g. onClick(View v) gets (v), onItemClick(AdapterView parent, View view, int
 * position, long id) gets (parent, view, position, id), onPageSelected(ViewPager pager, int
 * position) gets (pager, position).
 */
public interface Command {
	void Invoke(View view, Object... args);
}
