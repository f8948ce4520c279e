/*
 * Opens the baby-relation screen, reading a user id, baby id and join flag from the launching
 * intent and passing them to a BabyRelationViewModel that is bound to the layout and then loaded.
 * Two static starters build the intent; on destroy the view model's onDetailLoaded is called.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.BabyRelationViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.BaseAppActivity;

public class RelationActivity extends BaseAppActivity {

	private BabyRelationViewModel relationViewModel;

	/**
	 * Launches for a result without extras, so onCreate then reads null ids and a join flag of
	 * false.
	 */
	public static void startRelationForResult(Activity act, int requestCode) {
		Intent intent = new Intent(act, RelationActivity.class);
		act.startActivityForResult(intent, requestCode);
	}

	/**
	 * The three extras written here use the same keys onCreate reads. The tracking call runs after
	 * the activity is started.
	 */
	public static void startRelation(Context context, String userId, String babyId, boolean isJoin) {
		Intent intent = new Intent(context, RelationActivity.class);
		intent.putExtra("extra_name_user_id", userId);
		intent.putExtra("extra_name_baby_id", babyId);
		intent.putExtra("extra_name_is_join", isJoin);
		context.startActivity(intent);
		UserTrackModel.getInstance().track(44);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tag_relation);
		String userId = getIntent().getStringExtra("extra_name_user_id");
		String babyId = getIntent().getStringExtra("extra_name_baby_id");
		boolean isJoin = getIntent().getBooleanExtra("extra_name_is_join", false);
		// The view model is built before bindView so the layout binds to a fully set-up instance,
		// and loadDetail runs only once it is bound.
		relationViewModel = new BabyRelationViewModel(this, this, userId, babyId, isJoin);

		setContentView(bindView(R.layout.uniq_relation_lay, relationViewModel));
		relationViewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards against onDestroy running when onCreate never reached the view model assignment.
		if (relationViewModel != null) {
			relationViewModel.onDetailLoaded();
		}
	}
}
