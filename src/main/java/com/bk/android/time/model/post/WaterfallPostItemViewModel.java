/*
 * Binds one post in a waterfall list. bindData takes the first image in the post's HTML content as
 * the cover, formats the one-decimal average score, the score count and a rank label, and sets a
 * scoring state. The score command either hands the post to the parent through setPostInfo or
 * shows a grading dialog whose callback updates the post's score, count and running average in
 * place and refreshes the bound values. A board whose expired flag is 2 blocks scoring with a
 * toast.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.common.GradeDialogViewModel;
import com.bk.android.time.ui.common.GradeDialog;
import com.bk.android.time.ui.widget.ImageLoadHelper;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.FloatObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.List;

/**
 * 瀑布流贴子显示ViewModel
 */
public class WaterfallPostItemViewModel extends PostItemViewModel {
    public final BooleanObservable bIsPostImg = new BooleanObservable(false);//是否是发贴子
    public final ObjectObservable bContentImgUrl = new ObjectObservable();
    public final StringObservable bPostRank = new StringObservable();
    public final FloatObservable bPostScore = new FloatObservable();
    public final ObjectObservable bScoreNums = new ObjectObservable();
    /**
     * Scoring state: 1 while the post has no positive score, 2 once it is scored and the post's
     * uid is the current user's, and 0 once it is scored otherwise; it starts at 1.
     */
    public final IntegerObservable bAddScoreState = new IntegerObservable(1);

    public final ClickCommand bAddScoreCommand = new ClickCommand() {
        @Override
        public void onClick(View v) {
            // The dialog logic runs through the parent's runDeferred rather than directly inside
            // the click.
            mParent.runDeferred(new Runnable() {
                @Override
                public void run() {
                    if (boardInfo != null && 2 == boardInfo.getIsExpired()) {
                        ToastUtils.showShortResToast(getContext(), R.string.topic_is_expired_tip);
                    } else {
                        // In state 2 no dialog opens; the post is passed to the parent instead.
                        if (bAddScoreState.get() == 2) {
                            mParent.setPostInfo(mDataSource);
                        } else {
                            GradeDialogViewModel dialogViewModel = new GradeDialogViewModel(getContext(), mDataSource.getId());
                            dialogViewModel.setGradeListener(new GradeDialogViewModel.GradeListener() {

                                @Override
                                public void onGrade(int score) {
                                    // After grading, the state follows the same uid rule as
                                    // bindData.
                                    if (mDataSource.getUid().equals(UserData.getUserId())) {
                                        bAddScoreState.set(2);
                                    } else {
                                        bAddScoreState.set(0);
                                    }

                                    // Running average: an average of 4.0 over 3 scores gives a
                                    // total of 12; a new 5 makes 4 scores and an average of 17 / 4
                                    // = 4.25.
                                    float dao_assistant_allScore = mDataSource.getAvgScore() * mDataSource.getScoreNums();
                                    mDataSource.setScore(score);
                                    mDataSource.setScoreNums(mDataSource.getScoreNums() + 1);
                                    mDataSource.setAvgScore((float) (dao_assistant_allScore + score) / mDataSource.getScoreNums());

                                    // Truncates to one decimal: 4.25 becomes (int) 42.5 = 42, then
                                    // 4.2.
                                    bPostScore.set((int) (mDataSource.getAvgScore() * 10) / 10.0f);
                                    bScoreNums.set(Html.fromHtml(getFormattedString(R.string.topic_score, mDataSource.getScoreNums())));
                                }
                            });
                            // The dialog is built around the view model, and show is then called
                            // on the model.
                            new GradeDialog(getContext(), dialogViewModel);

                            dialogViewModel.setCancelable(true);
                            dialogViewModel.setCanceledOnTouchOutside(true);
                            dialogViewModel.show();
                        }
                    }
                }
            });
        }
    };

    /**
     * Board the post belongs to, used for the expired check; when it is null that check is
     * skipped.
     */
    BoardInfo boardInfo;

    public WaterfallPostItemViewModel(Context context, IParentViewModel parent, PostInfo dataSource, BoardInfo boardInfo) {
        super(context, parent, dataSource);
        this.boardInfo = boardInfo;
    }

    @Override
    protected void bindData() {
        super.bindData();
        List<MixDataInfo> mixDataList = MixDataInfo.fromHtml(mDataSource.getContent());
        MixDataInfo imgInfo = null;
        String desText = null;
        // Only the first non-empty text and the first entry with an image URL are kept; null
        // entries are skipped.
        for (MixDataInfo mix : mixDataList) {
            if (mix != null) {
                if (!TextUtils.isEmpty(mix.getText())
                        && TextUtils.isEmpty(desText)) {
                    desText = mix.getText();
                }
                if (!TextUtils.isEmpty(mix.getImgUrl()) && null == imgInfo) {
                    imgInfo = mix;
                }
            }
        }
        if (imgInfo != null) {
            // The cover request carries the image's width and height; a post without images binds
            // null.
            bContentImgUrl.set(new ImageLoadHelper.ImageRequest(imgInfo.getImgUrl(), imgInfo.getImgW(), imgInfo.getImgH()));
        } else {
            bContentImgUrl.set(null);
        }
        if (mDataSource.getScore() > 0) {
            if (mDataSource.getUid().equals(UserData.getUserId())) {
                bAddScoreState.set(2);
            } else {
                bAddScoreState.set(0);
            }
        } else {
            bAddScoreState.set(1);
        }
        float avgScore = mDataSource.getAvgScore();
        // Same one-decimal truncation as after grading, so 3.97 shows as 3.9.
        bPostScore.set((int) (avgScore * 10) / 10.0f);
        bScoreNums.set(Html.fromHtml(getFormattedString(R.string.topic_score, mDataSource.getScoreNums())));
        int rankRule = mDataSource.getRankRule();
        int rank = mDataSource.getRank();
        // The rank shows only after more scores than rankRule. With rankRule 10 and 12 scores,
        // rank 150 shows the over-99 text and rank 7 shows the numbered text. With 10 or fewer
        // scores the rankRule message shows instead.
        if (mDataSource.getScoreNums() > rankRule) {
            if (rank > 99) {
                bPostRank.set(getString(R.string.topic_rank_num_than_99));
            } else {
                bPostRank.set(getFormattedString(R.string.topic_rank_num, rank));
            }
        } else {
            bPostRank.set(getFormattedString(R.string.topic_rank_rule, rankRule));
        }
    }
}
