/*
 * Progress bar that follows playback of one audio source, voiceSrc, on the shared
 * SimpleAudioPlayerManager, which it registers with when constructed. Progress callbacks for other
 * sources, or with zero duration, are ignored. Otherwise the bar's max becomes the clip duration
 * and its progress the played fraction of it. voiceSrc is set through the "voiceSrc" binding
 * attribute or through setVoiceSrc.
 */
package com.bk.android.time.ui.widget.binding;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.bk.android.time.widget.media.SimpleAudioPlayerManager;
import com.bk.android.time.widget.media.PlaybackListener;
import com.bk.android.ui.widget.ChildScrollable;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

public class BAudioProgressBar extends ProgressBar implements PlaybackListener, ChildScrollable, IBindableView<BAudioProgressBar> {

	private String voiceSrc;
	private SimpleAudioPlayerManager mediaManager;
	
	public BAudioProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mediaManager = SimpleAudioPlayerManager.getInstance();
		mediaManager.addListener(this);
		setProgress(0);
		setMax(Integer.MAX_VALUE);
	}

	@Override
	public void onPlaybackStateChanged(byte state, String src) {
		// The callback's own arguments are ignored: the manager is asked for the state of
		// voiceSrc, and any state other than 0 or 3 resets the bar to zero.
		if (mediaManager.getStateOf(voiceSrc) != 0 && mediaManager.getStateOf(voiceSrc) != 3) {
			setProgress(0);
		}
	}

	@Override
	public void onPlaybackEvent(byte event, String src) {

	}

	@Override
	public void onBufferProgress(float progress, String src) {

	}

	@Override
	public void onProgressUpdated(float progress, int duration, String src) {
		if (TextUtils.isEmpty(voiceSrc) || !src.equals(voiceSrc) || duration == 0)
			return ;
		// E.g. progress 0.25 with duration 8000 sets progress 2000 and max 8000.
		setProgress((int) (duration * progress));
		setMax(duration);
	}

	@Override
	public void onTimeUpdated(float currentTime, String src) {
		
	}
	
	@Override
	public boolean canScrollFrom(View v, int currentX, int currentY, int dx, int dy) {
		return true;
	}

	@Override
	public ViewAttribute<? extends View, ?> createViewAttribute(String attributeId) {
		// Only "voiceSrc" is handled here; any other id returns null.
		if (attributeId.equals("voiceSrc")) {
			return new VoiceSrcAttribute(this, attributeId);
		} else {
			return null;
		}
	}
	
	public void setVoiceSrc(String src) {
		this.voiceSrc = src;
	}
}
