/*
 * Starts playback of the item's audio URL when its play button is clicked.
 */
package com.bk.android.time.model.record;

import android.view.View;

import com.bk.android.binding.command.CommandBase;
import com.bk.android.time.widget.media.SimpleAudioPlayerManager;

class RecordListItemPlayClickCommand extends CommandBase
{
	RecordListItemViewModel mItem;

	@Override
	public void onClick(View view)
	{
		// Only a null URL is skipped; an empty string is still passed to play.
		if (mItem.bAudioUrl.get() != null)
		{
			SimpleAudioPlayerManager.getInstance().play(mItem.bAudioUrl.get());
		}
	}
}
