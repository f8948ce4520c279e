package com.bk.android.time;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets android.widget.TabHost run its own code under Robolectric. The built-in ShadowTabHost adds
 * each tab's indicator to the host itself (all stacked over the pages) instead of to its TabWidget,
 * and never fills the tab content. These shadows add nothing to the view group's, so they take the
 * built-in ones' place and the framework's code runs as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
