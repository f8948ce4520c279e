package com.bk.android.time.ui.activiy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.bk.android.app.BaseApp;
import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.GrowthToolsModel;
import com.bk.android.time.model.lightweight.NewServerMsgModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.DiscoverFragment;
import com.bk.android.time.ui.fragment.HomeFragment;
import com.bk.android.time.ui.fragment.MessageHomeFragment;
import com.bk.android.time.ui.fragment.RecordHomeFragment;
import com.bk.android.time.update.ClientInfo;
import com.bk.android.time.update.UpdateHelper;
import com.bk.android.time.util.EventReporter;
import com.bk.android.ui.widget.viewpager.ViewFragmentPagerAdapter;
import com.bk.android.ui.widget.viewpager.ViewPagerTabHost;

import java.util.ArrayList;

/**
 * 主界面：四个Tab页（首页、发现、消息、我的），底部有消息、＋和阅读服务按钮。
 * EXTRA_CURRENT_ID 选中的Tab（-9 导入照片），EXTRA_INTENT_ARR 依次打开的界面。
 */
public class MainActivity extends BaseAppActivity {
	public static final String EXTRA_CURRENT_ID = "EXTRA_CURRENT_ID";

	private static final String[] TAB_TAGS = new String[] { "TAB_HOME",
			"TAB_DISCOVER", "TAB_MESSAGE", "TAB_MINE" };
	private static final int[] TAB_NAMES = new int[] { R.string.main_tab_home,
			R.string.tab_discover, R.string.main_tab_message, R.string.main_tab_mine };

	int currentTab;
	ViewPagerTabHost tabHost;
	/** 成长工具配置，只有一项时＋按钮弹出添加对话框 */
	GrowthToolsModel systemConfig;
	private View msgTipView;
	private MainMessageListener messageListener = new MainMessageListener(this);
	private UnsysMsgListener unsysMsgListener = new UnsysMsgListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uniq_main_lay);
		tabHost = (ViewPagerTabHost) findViewById(R.id.main_tab_host);
		tabHost.setOnPageChangeListener(new MainPageChangeListener(this));
		tabHost.setAdapter(new MainTabAdapter(getSupportFragmentManager()));
		findViewById(R.id.main_msg_btn).setOnClickListener(new ImportDataClickListener(this));
		findViewById(R.id.main_add_btn).setOnClickListener(new AddDialogClickListener(this));
		findViewById(R.id.main_read_server_btn).setOnClickListener(new ReadServerClickListener(this));
		msgTipView = findViewById(R.id.main_msg_tip_iv);

		systemConfig = new GrowthToolsModel("1");
		systemConfig.refreshSilently();
		NewServerMsgModel.getInstance().addListener(messageListener);
		NewServerMsgModel.getInstance().addListener(unsysMsgListener);
		UpdateHelper.setCallback(new MainUpdateCallback());

		currentTab = UserData.getMainTab();
		tabHost.setCurrentTab(currentTab);
		onTabSelected(currentTab);
		handleCurrentId(getIntent());
		refreshMsgTip();
	}

	/**
	 * 以CLEAR_TOP回到主界面时：先按EXTRA_CURRENT_ID切换，再依次打开EXTRA_INTENT_ARR中的界面
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleCurrentId(intent);
		ArrayList<Parcelable> arr = intent.getParcelableArrayListExtra(EXTRA_INTENT_ARR);
		if (arr != null && !arr.isEmpty()) {
			Intent next = (Intent) arr.remove(0);
			next.putParcelableArrayListExtra(EXTRA_INTENT_ARR, arr);
			startActivity(next);
		}
	}

	private void handleCurrentId(Intent intent) {
		int id = intent.getIntExtra(EXTRA_CURRENT_ID, -1);
		if (id >= 0 && id < TAB_TAGS.length) {
			tabHost.setCurrentTab(id);
		} else if (id == -9) {
			Navigator.openRecordFirstImportPhoto(this);
		}
	}

	@Override
	protected boolean isMainActivity() {
		return true;
	}

	String getTabTag(int index) {
		return index >= 0 && index < TAB_TAGS.length ? TAB_TAGS[index] : null;
	}

	void onTabSelected(int index) {
		currentTab = index;
		EventReporter.trackMainTab(index);
	}

	/**
	 * 有未读的帖子消息、回复或系统消息时显示消息按钮上的提示点
	 */
	void refreshMsgTip() {
		boolean hasNew = NewServerMsgModel.getInstance().hasAnyNewMsg()
				|| UserData.getUnreadMsgCount() > 0;
		msgTipView.setVisibility(hasNew ? View.VISIBLE : View.GONE);
	}

	/**
	 * 添加对话框：写记录、记成长、导入照片
	 */
	void showAddDialog() {
		new AlertDialog.Builder(this).setItems(R.array.main_add_items,
				new AddItemClickListener()).show();
	}

	private class AddItemClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				Navigator.openWriteTabDefault(MainActivity.this);
			} else if (which == 1) {
				Navigator.openGrowthAddDefault(MainActivity.this);
			} else {
				Navigator.openRecordFirstImportPhoto(MainActivity.this);
			}
		}
	}

	/**
	 * 更新检查回调：提示由UpdateHelper显示，有结果后放开本界面
	 */
	private class MainUpdateCallback implements UpdateHelper.UpdateCallback {
		@Override
		public void onStart() {
		}

		@Override
		public void onResult(boolean success, ClientInfo result) {
			BaseApp.getMainHandler().post(new UpdateCheckRunnable(MainActivity.this));
		}

		@Override
		public void onFinish() {
		}
	}

	/**
	 * 四个Tab页，tag即getTabTag
	 */
	private class MainTabAdapter extends ViewFragmentPagerAdapter {

		public MainTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getFragment(int index) {
			Fragment f = null;
			if (index == 0) {
				f = new HomeFragment();
			} else if (index == 1) {
				f = new DiscoverFragment();
			} else if (index == 2) {
				f = new MessageHomeFragment();
			} else if (index == 3) {
				f = new RecordHomeFragment();
			}
			return f;
		}

		@Override
		public View getView2(int index) {
			View view = getLayoutInflater().inflate(R.layout.uniq_main_tab_indicator_lay, null);
			((TextView) view.findViewById(R.id.main_tab_tv)).setText(TAB_NAMES[index]);
			return view;
		}

		@Override
		public String getTitle(int index) {
			return getTabTag(index);
		}

		@Override
		public String getTag(int index) {
			return getTabTag(index);
		}

		@Override
		public int getCount() {
			return TAB_TAGS.length;
		}
	}
}
