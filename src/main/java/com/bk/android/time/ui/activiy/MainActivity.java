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
import com.bk.android.time.update.ClientInfo;
import com.bk.android.time.update.UpdateHelper;
import com.bk.android.time.util.EventReporter;
import com.bk.android.ui.widget.viewpager.ViewFragmentPagerAdapter;
import com.bk.android.ui.widget.viewpager.ViewPagerTabHost;

import java.util.ArrayList;

/**
 * Main screen: five tab pages (home, baby, recommend, discover, mine) with the messages, add and
 * read-server buttons below. EXTRA_CURRENT_ID picks the tab (-9 imports photos); the intents in
 * EXTRA_INTENT_ARR are opened one after another.
 */
public class MainActivity extends BaseAppActivity {
	public static final String EXTRA_CURRENT_ID = "EXTRA_CURRENT_ID";

	private static final String[] TAB_TAGS = new String[] { "TAB_HOME",
			"TAB_BABY", "TAB_RECOMMEND", "TAB_DISCOVER", "TAB_MINE" };
	private static final int[] TAB_NAMES = new int[] { R.string.main_tab_home,
			R.string.main_tab_baby, R.string.tab_recommend, R.string.tab_discover,
			R.string.main_tab_mine };
	/**
	 * Page fragments by class name, created by name as fragments declared in layouts are. The main
	 * screen thus does not hinge on compiling every page: AbsAppActivity, the base of every screen,
	 * refers to it. Page 1 is the baby's records (MainPageChangeListener visits the baby there, and
	 * the app's links to its album tab open page 1); the 我的 page is MoreFragment.
	 */
	private static final String[] TAB_PAGES = new String[] {
			"com.bk.android.time.ui.fragment.HomeFragment",
			"com.bk.android.time.ui.fragment.RecordHomeFragment",
			"com.bk.android.time.ui.fragment.RecommendFragment",
			"com.bk.android.time.ui.fragment.DiscoverFragment",
			"com.bk.android.time.ui.fragment.MoreFragment" };

	int currentTab;
	ViewPagerTabHost tabHost;
	/** Growth tools configured; with exactly one, the add button opens the add dialog. */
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

		// Opens on the tab last left (MainPageChangeListener stores it).
		currentTab = UserData.getMainTab();
		tabHost.setCurrentTab(currentTab);
		handleCurrentId(getIntent());
		refreshMsgTip();
	}

	/**
	 * Back to the main screen with CLEAR_TOP: switch by EXTRA_CURRENT_ID, then open the first
	 * queued intent, handing it the rest.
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
	 * The dot on the messages button shows while there are new posts or replies, or unread
	 * messages.
	 */
	void refreshMsgTip() {
		boolean hasNew = NewServerMsgModel.getInstance().hasAnyNewMsg()
				|| UserData.getUnreadMsgCount() > 0;
		msgTipView.setVisibility(hasNew ? View.VISIBLE : View.GONE);
	}

	/**
	 * Add dialog: write a record, add growth, import photos.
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
	 * Update check callback. UpdateHelper shows the prompt itself; once a result is in, the
	 * callback is cleared so it no longer holds this screen.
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
	 * The tab pages, tagged with getTabTag.
	 */
	private class MainTabAdapter extends ViewFragmentPagerAdapter {

		public MainTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getFragment(int index) {
			return Fragment.instantiate(MainActivity.this, TAB_PAGES[index]);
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
