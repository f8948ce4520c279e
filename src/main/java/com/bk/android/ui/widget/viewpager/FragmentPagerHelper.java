/*
 * Manages fragments as pages of a ViewPager for an adapter that supplies them through
 * FragmentProvider. Pages are added and removed through one FragmentTransaction that stays open
 * across instantiate and destroy calls and is committed in finishUpdate. A destroyed page leaves
 * its saved instance state in a per-position list, so a later recreation starts from that state.
 * setPrimaryItem moves the menu and user-visible hints to the new primary fragment and runs a
 * switch task that tells LifeCycleView pages when they are hidden or shown, tracking them in two
 * position-keyed maps.
 */
package com.bk.android.ui.widget.viewpager;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentPagerHelper {
	/**
	 * Passes LifeCycleView callbacks from the previous primary fragment to the new one.
	 * oldFragment gets onHide only if it is still in cachedFragments, where an earlier run put it
	 * after calling onShow.
	 */
	private class FragmentSwitchTask implements Runnable {
		private Fragment newFragment;
		private Fragment oldFragment;
		private int position;
		private boolean cancelled;

		private FragmentSwitchTask(int position, Fragment oldFragment,
				Fragment newFragment) {
			this.oldFragment = oldFragment;
			this.newFragment = newFragment;
			this.position = position;
		}

		/**
		 * Runs the switch at once with cancelled set. The old fragment is still hidden, but the
		 * new fragment is not registered in activeFragments, so it is shown only if its position
		 * already has an active entry.
		 */
		private void cancel() {
			cancelled = true;
			run();
		}

		@Override
		public void run() {
			if (oldFragment instanceof LifeCycleView) {
				int oldKey = cachedFragments.indexOfValue(oldFragment);
				if (oldKey != -1) {
					((LifeCycleView) oldFragment).onHide();
					oldKey = cachedFragments.keyAt(oldKey);
					cachedFragments.remove(oldKey);
				}
			}

			Fragment fragment = activeFragments.get(position);
			if (newFragment instanceof LifeCycleView) {
				// A position is registered only once: an existing active entry wins over
				// newFragment, and a detached page or a cancelled switch adds nothing.
				if (fragment == null && !cancelled
						&& !((LifeCycleView) newFragment).isPageDetached()) {
					activeFragments.put(position, newFragment);
					fragment = newFragment;
				}
				if (fragment != null) {
					((LifeCycleView) newFragment).onShow();
					cachedFragments.put(position, fragment);
				}
			}
			pendingSwitch = null;
		}
	}

	interface FragmentProvider {

		public Fragment getFragment(int position);

		public String getTag(int position);
	}

	private FragmentSwitchTask pendingSwitch;
	private final FragmentManager fragmentManager;
	/**
	 * Transaction shared by getOrCreateItem and destroyItem; it is begun lazily and set back to
	 * null once finishUpdate commits it.
	 */
	private FragmentTransaction transaction = null;
	private ArrayList<Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private Fragment currentFragment = null;
	private FragmentProvider factory;
	/**
	 * Position-to-fragment map for LifeCycleView pages that a switch has registered and that are
	 * not yet destroyed; destroyItem calls onPageDestroyed on these.
	 */
	private SparseArray<Fragment> activeFragments = new SparseArray<Fragment>();
	/**
	 * Position-to-fragment map for pages that have received onShow and not yet onHide.
	 */
	private SparseArray<Fragment> cachedFragments = new SparseArray<Fragment>();

	public FragmentPagerHelper(FragmentManager fragmentManager,
			FragmentProvider factory) {
		this.fragmentManager = fragmentManager;
		this.factory = factory;
	}

	public Object getOrCreateItem(ViewGroup container, int position) {
		Fragment fragment;

		if (fragments.size() > position) {
			fragment = fragments.get(position);
			if (fragment != null) {
				return fragment;
			}
		}

		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}

		fragment = factory.getFragment(position);
		if (fragment instanceof LifeCycleView) {
			((LifeCycleView) fragment).setLifeCycleEnabled(true);
		}

		// Saved state is applied before the fragment is added to the transaction, because a
		// fragment accepts initial saved state only while it is not yet added.
		if (savedStates.size() > position) {
			Fragment.SavedState fss = savedStates.get(position);
			if (fss != null) {
				fragment.setInitialSavedState(fss);
			}
		}
		// Pads with nulls so that set works: with size 2 and position 4, slots 2 and 3 become null
		// and slot 4 receives the fragment.
		while (fragments.size() <= position) {
			fragments.add(null);
		}
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);
		fragments.set(position, fragment);
		transaction.add(container.getId(), fragment, factory.getTag(position));

		return fragment;
	}

	public void startUpdate(ViewGroup container) {
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		while (savedStates.size() <= position) {
			savedStates.add(null);
		}
		// State is saved before the slot is cleared, so a later getOrCreateItem at this position
		// restores it.
		savedStates
				.set(position, fragmentManager.saveFragmentInstanceState(fragment));
		fragments.set(position, null);

		Fragment fragment2 = activeFragments.get(position);
		if (fragment2 instanceof LifeCycleView) {
			((LifeCycleView) fragment2).onPageDestroyed();
		}
		activeFragments.remove(position);
		transaction.remove(fragment);
	}

	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	public void finishUpdate(ViewGroup container) {
		try {
			if (transaction != null) {
				// Commits with state loss allowed and then executes at once, so fragments added in
				// this update have views when the pager matches them through isViewFromObject.
				transaction.commitAllowingStateLoss();
				transaction = null;
				fragmentManager.executePendingTransactions();
			}
		} catch (Exception e) {
		}
	}

	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (null != fragment && fragment.isAdded() && null != container) {
			if (pendingSwitch != null) {
				container.removeCallbacks(pendingSwitch);
			}
			if (fragment != currentFragment) {
				Fragment oldFragment = currentFragment;
				if (currentFragment != null) {
					currentFragment.setMenuVisibility(false);
					currentFragment.setUserVisibleHint(false);
				}
				if (fragment != null) {
					fragment.setMenuVisibility(true);
					fragment.setUserVisibleHint(true);
				}
				currentFragment = fragment;

				// A switch still pending is cancelled before the new one replaces it, so its old
				// fragment still receives onHide.
				if (pendingSwitch != null) {
					pendingSwitch.cancel();
				}
				pendingSwitch = new FragmentSwitchTask(position, oldFragment,
						currentFragment);
				pendingSwitch.run();
			}
			if (pendingSwitch != null) {
				container.postDelayed(pendingSwitch, 10);
			}
		}
	}

	/**
	 * Hides the current page (LifeCycleView.onHide); resumeFragments shows it again.
	 */
	public void suspendFragments() {
		if (currentFragment instanceof LifeCycleView) {
			((LifeCycleView) currentFragment).onHide();
		}
	}

	public void resumeFragments() {
		if (currentFragment instanceof LifeCycleView) {
			((LifeCycleView) currentFragment).onShow();
		}
	}

	/**
	 * The destroyed pages' saved states, so a rebuilt pager restores them at their positions.
	 */
	public Parcelable saveState() {
		Bundle state = new Bundle();
		state.putParcelableArray("states", savedStates.toArray(new Fragment.SavedState[savedStates.size()]));
		for (int i = 0; i < fragments.size(); i++) {
			Fragment f = fragments.get(i);
			if (f != null && f.isAdded()) {
				fragmentManager.putFragment(state, "f" + i, f);
			}
		}
		return state;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
		if (state instanceof Bundle) {
			((Bundle) state).setClassLoader(loader);
			Parcelable[] states = ((Bundle) state).getParcelableArray("states");
			savedStates.clear();
			fragments.clear();
			if (states != null) {
				for (Parcelable fss : states) {
					savedStates.add((Fragment.SavedState) fss);
				}
			}
			for (String key : ((Bundle) state).keySet()) {
				// The states key does not start with f, so only fragment keys are parsed; f3 gives
				// index 3 and pads slots 0 to 2 with null.
				if (key.startsWith("f")) {
					int index = Integer.parseInt(key.substring(1));
					Fragment f = fragmentManager.getFragment((Bundle) state, key);
					if (f != null) {
						while (fragments.size() <= index) {
							fragments.add(null);
						}
						if (f instanceof LifeCycleView) {
							((LifeCycleView) f).setLifeCycleEnabled(true);
						}
						f.setMenuVisibility(false);
						fragments.set(index, f);
					}
				}
			}
		}
	}
}
