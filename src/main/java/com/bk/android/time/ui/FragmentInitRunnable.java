/*
 * Posted from LoadableFragment.onCreateView, so onLoad runs on the main thread after the view has
 * been returned.
 */
package com.bk.android.time.ui;

class FragmentInitRunnable implements Runnable {
		final LoadableFragment fragment;

		FragmentInitRunnable(LoadableFragment paramLoadableFragment) {
			this.fragment = paramLoadableFragment;
		}

		@Override
		public void run() {
			this.fragment.onLoad();
		}
	}
