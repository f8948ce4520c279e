package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.data.DataResult;
import com.bk.android.time.entity.WorkInfo;
import com.bk.android.time.entity.WorkInfoData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;

import gueei.binding.observables.StringObservable;

/**
 * 作品详情：取作品详情，网页里显示其内容地址
 */
public class WorkInfoViewModel extends BaseNetDataViewModel {
	public final StringObservable bTitle = new StringObservable();
	public final StringObservable bContentUrl = new StringObservable();

	private WorkInfo workInfo;
	private ShareBtn shareBtn;
	private WorkInfoModel infoModel;

	public WorkInfoViewModel(Context context, FragmentHost host,
			WorkInfo workInfo, ShareBtn shareBtn) {
		super(context, host);
		this.workInfo = workInfo;
		this.shareBtn = shareBtn;
		infoModel = new WorkInfoModel();
		infoModel.addListener(this);
	}

	private void fillInfo(WorkInfo info) {
		bTitle.set(info.getName());
		bContentUrl.set(info.getContentUrl());
		if (info.getNetId() != null) {
			shareBtn.showShareBtn();
		} else {
			shareBtn.hideShareBtn();
		}
	}

	@Override
	public void loadDetail() {
		fillInfo(workInfo);
		infoModel.loadWorkInfo(workInfo.getNetId());
	}

	@Override
	public boolean onRequestResult(String requestKey, Object data,
			DataResult<?> result) {
		if (infoModel.isWorkInfoResult(requestKey)) {
			WorkInfoData infoData = (WorkInfoData) data;
			if (infoData != null && infoData.getData() != null) {
				workInfo = infoData.getData();
				fillInfo(workInfo);
			}
			return true;
		}
		return super.onRequestResult(requestKey, data, result);
	}

	public interface ShareBtn {
		void showShareBtn();

		void hideShareBtn();
	}
}
