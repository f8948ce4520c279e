package com.bk.android.time.ui.activiy;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.bk.android.assistant.R;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 消息提醒设置：总开关及系统消息、我的帖子、我的评论三项，各自存入偏好
 */
public class MessageSettingActivity extends BaseAppActivity {
	boolean messageEnabled;
	CompoundButton systemMessageToggle;
	CompoundButton myPostToggle;
	CompoundButton myCommentToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uniq_message_setting_lay);
		setTitle(R.string.setting_message);
		AppPreferences preferences = AppPreferences.getInstance();
		messageEnabled = preferences.isMessagePush();
		CompoundButton allToggle = (CompoundButton) findViewById(R.id.message_all_cb);
		systemMessageToggle = (CompoundButton) findViewById(R.id.message_system_cb);
		myPostToggle = (CompoundButton) findViewById(R.id.message_my_post_cb);
		myCommentToggle = (CompoundButton) findViewById(R.id.message_my_comment_cb);
		allToggle.setChecked(messageEnabled);
		systemMessageToggle.setChecked(preferences.isMessageSystem());
		myPostToggle.setChecked(preferences.isMessageMyPost());
		myCommentToggle.setChecked(preferences.isMessageMyComment());
		allToggle.setOnCheckedChangeListener(new MessageAllCheckListener(this));
		systemMessageToggle.setOnCheckedChangeListener(new MessageReplyCheckListener(this));
		myPostToggle.setOnCheckedChangeListener(new MessageLikeCheckListener(this));
		myCommentToggle.setOnCheckedChangeListener(new MessageFollowCheckListener(this));
	}
}
