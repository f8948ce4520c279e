/*
 * Shows a single Draft taken from the "draft" extra through a PostDraftSubViewModel and starts its
 * load once the layout is bound.
 */
package com.bk.android.time.ui.activiy;

import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.Draft;
import com.bk.android.time.model.post.PostDraftSubViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class PostDraftSubActivity extends BaseAppActivity {
	private PostDraftSubViewModel draftViewModel;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Intent intent = getIntent();
		Draft draft = null;
		if (intent != null) {
			// The draft stays null if there is no intent or no extra, and it is passed to the
			// model as it is.
			draft = (Draft) intent.getSerializableExtra("draft");
		}
		setTitle(R.string.tag_post_draft);
		draftViewModel = new PostDraftSubViewModel(this, this, draft);
		// The first binding slot is null; only the second receives the draft model.
		setContentView(bindView(R.layout.uniq_post_draft_lay,
				new Object[] { null, draftViewModel }));
		draftViewModel.loadDetail();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
