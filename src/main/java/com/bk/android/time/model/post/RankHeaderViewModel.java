/*
 * Topic header that adds three click commands, each opening the rank pop screen for the inherited
 * boardInfo with a different code: "1", "2" or "3".
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;

/**
 * 排行榜头部视图
 */
public class RankHeaderViewModel extends TopicHeaderViewModel {
	public final ClickCommand bRankChampionCommend = new ClickCommand() {
		@Override
		public void onClick(View view) {
			Navigator.openRankPop(getContext(), boardInfo, "1");
		}
	};

	public final ClickCommand bRankPopCommend = new ClickCommand() {
		@Override
		public void onClick(View view) {
			Navigator.openRankPop(getContext(), boardInfo, "2");
		}
	};

	public final ClickCommand bRankJudgeCommend = new ClickCommand() {
		@Override
		public void onClick(View view) {
			Navigator.openRankPop(getContext(), boardInfo, "3");
		}
	};

	/**
	 * Only forwards to the topic header, passing the header type unchanged.
	 */
	public RankHeaderViewModel(Context context, FragmentHost host,
			Integer headerType) {
		super(context, host, headerType);
	}

}
