/*
 * Shows a record tip dialog with a message from the intent, falling back to a built-in reminder
 * text when the message is empty. A RecordSyncModel is created with RecordTipDialogCallback as its
 * listener, and a waiting dialog model is prepared from the factory. The submit button gets the
 * baby id through TipDialogTagClickListener, and the close button uses TipDialogCloseListener.
 */
package com.bk.android.time.ui.activiy;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.app.AbsAppActivity;
import com.bk.android.time.model.DataModel.DataModelListener;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.record.RecordSyncModel;
import com.bk.android.time.util.DialogFactory;

/**
 * 记录提示
 */
public class RecordTipDialogActivity extends AbsAppActivity {
	@Override
	protected int getStatusBarTintResource() {
		return 0;
	}

	RecordSyncModel tipViewModel;
	CommonDialogViewModel dialogViewModel;
	/**
	 * Built at field initialisation, so it already exists when onCreate registers it with the sync
	 * model.
	 */
	private DataModelListener listener = new RecordTipDialogCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = getIntent().getStringExtra("babyId");
		String message = getIntent().getStringExtra("msg");
		// TextUtils.isEmpty treats both null and "" as missing, so either one falls back to the
		// default text.
		if (TextUtils.isEmpty(message)) {
			message = "宝宝的爸爸、妈妈最近有点懒，都没有上传宝宝最近的照片，是不是又想宝宝了？";
		}
		tipViewModel = new RecordSyncModel();
		tipViewModel.addListener(listener);
		dialogViewModel = DialogFactory.createWaitingDialog(activity);
		setContentView(R.layout.uniq_record_tip_dialog_lay);
		TextView tip_tv = (TextView) findViewById(R.id.tip_tv);
		tip_tv.setText(message);
		findViewById(R.id.sub_btn).setOnClickListener(
				new TipDialogTagClickListener(this, id));
		findViewById(R.id.cle_btn).setOnClickListener(
				new TipDialogCloseListener(this));
	}
}
