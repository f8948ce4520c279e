/*
 * Backs a report dialog with five click commands: four send a fixed report type string and one
 * cancels, and all call back into this object. report chooses the reporter call by the target's
 * runtime type, then closes the dialog if one was set.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.entity.PostCommentInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.BaseDialogViewModel;

public class ReportViewModel {
//	举报广告
	public final ClickCommand bAdvertiseCommend;
//	举报色情
	public final ClickCommand bEroticismCommend;
//	举报人身攻击
	public final ClickCommand bHominemCommend;
//	其他
	public final ClickCommand bOtherCommend;
//	取消
	public final ClickCommand bCancelClickCommand;
	private Object target;
	private ReportModel reporter;
	BaseDialogViewModel dialog;
	public ReportViewModel(Object target, ReportModel reporter) {
		this.target = target;
		this.reporter = reporter;
//		广告
		bAdvertiseCommend = new ReportAdvertiseCommand(this);
//		色情
		bEroticismCommend = new ReportEroticismCommand(this);
//		人身攻击
		bHominemCommend = new ReportHominemCommand(this);
//		其他
		bOtherCommend = new ReportOtherCommand(this);
//		取消
		bCancelClickCommand = new ReportCancelCommand(this);
	}

	/**
	 * A comment target is checked before a post target. A user target is reported without the
	 * type, and any other target files nothing but still closes the dialog.
	 */
	void report(String reportType){
		if(target instanceof PostCommentInfo){
			reporter.reportComment(reportType, (PostCommentInfo) target);
		}else if(target instanceof PostInfo){
			reporter.reportPost(reportType, (PostInfo) target);
		} else if (target instanceof UserInfo) {

			reporter.reportUser((UserInfo) target);
		}
		if (dialog != null) {
			dialog.finish();
		}
	}

	/**
	 * Must be called before the cancel command runs; report itself tolerates a null dialog.
	 */
	public void setDialog(BaseDialogViewModel dialog) {
		this.dialog = dialog;
	}
}
