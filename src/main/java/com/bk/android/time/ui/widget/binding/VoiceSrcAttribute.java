package com.bk.android.time.ui.widget.binding;

import gueei.binding.ViewAttribute;

/**
 * The voice source whose playback the bar follows. Write-only.
 */
public class VoiceSrcAttribute extends ViewAttribute<BAudioProgressBar, String> {

	public VoiceSrcAttribute(BAudioProgressBar view, String attributeName) {
		super(String.class, view, attributeName);
	}

	@Override
	protected void doSetAttributeValue(Object newValue) {
		getView().setVoiceSrc(newValue != null ? newValue.toString() : null);
	}

	@Override
	public String get() {
		return null;
	}
}
