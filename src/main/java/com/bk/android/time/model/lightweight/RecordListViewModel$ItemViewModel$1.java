/*
 * Play button for a row: hands the row's audio URL to the shared SimpleAudioPlayerManager
 * instance.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.widget.media.SimpleAudioPlayerManager;

class RecordListViewModel$ItemViewModel$1 extends ClickCommand {
	final RecordListViewModel$ItemViewModel owner;
	
	RecordListViewModel$ItemViewModel$1(final RecordListViewModel$ItemViewModel itemViewModel) {
		super();
		this.owner = itemViewModel;
	}
	
	@Override
	public void onClick(final View view) {
		// buildItem only sets bAudioUrl for a non-empty audio URL, so null means no audio and the
		// tap is ignored.
		if (this.owner.bAudioUrl.get() != null) {
			SimpleAudioPlayerManager.getInstance().play(this.owner.bAudioUrl.get());
		}
	}
}
