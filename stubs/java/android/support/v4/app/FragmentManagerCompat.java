// Stands in for FragmentManager.getFragments() of later support libraries, which the support-v4 r7 jar lacks.
package android.support.v4.app;

import java.util.List;

/**
 * The fragments a FragmentManager holds active, by index; a removed fragment leaves a null.
 */
public class FragmentManagerCompat {

	public static List<Fragment> getFragments(FragmentManager fragmentManager) {
		return ((FragmentManagerImpl) fragmentManager).mActive;
	}
}
