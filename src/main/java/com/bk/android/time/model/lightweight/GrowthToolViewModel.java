/*
 * Holds the growth tools screen's click commands, each of which only navigates to a tool screen
 * using this model's context. It loads no data itself, and hasNetwork always returns true. For
 * every request it shows a waiting dialog at the start and dismisses it at the end, returning true
 * from both hooks instead of delegating to the base class.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;

public class GrowthToolViewModel extends BaseNetDataViewModel {

    public GrowthToolViewModel(Context context, FragmentHost fragmentHost) {
        super(context, fragmentHost);
    }

	public final ClickCommand bMilestoneChoiceClick = new GrowthToolMilestoneClickCommand(this);
	public final ClickCommand bMultiPhotoClickCommand = new GrowthToolMultiPhotoClickCommand(this);
	public final ClickCommand bGrowthClickCommand = new GrowthToolGrowthClickCommand(this);
	public final ClickCommand bListenClickCommand = new GrowthToolListenClickCommand(this);
	public final ClickCommand bVaccineClickCommand = new GrowthToolVaccineClickCommand(this);
	
    @Override
    protected boolean hasNetwork() {
        return true;
    }

    @Override
    public boolean onRequestStart(String element, int taskId) {
        showDefaultWaitingDialog();
        return true;
    }

    @Override
    public boolean onRequestEnd(String element, int taskId) {
        dismissWaitingDialog();
        return true;
    }

    @Override
    public void loadDetail() {
        
    }

    @Override
    public void onDetailLoaded() {
        
    }
}
