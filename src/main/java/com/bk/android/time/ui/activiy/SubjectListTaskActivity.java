/*
 * Shows the task list of one subject. The starter puts the subject id and name into the intent.
 * onCreate falls back to the app name when no name is given, and it finishes at once when the id
 * is missing or empty. Otherwise a SubjectListTaskViewModel is bound to the task-list layout and
 * loaded, and onDestroy calls its onDetailLoaded only if it was created.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ali.member.third.ui.R;
import com.bk.android.time.model.lightweight.SubjectListTaskViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class SubjectListTaskActivity extends BaseAppActivity {

    private SubjectListTaskViewModel subjectListTaskViewModel;

    /**
     * Package-private, so only classes in this package can start the screen this way.
     */
    static void startSubjectListTask(Context context, String subjectId, String subjectName) {
        Intent intent = new Intent(context, SubjectListTaskActivity.class);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("subjectName", subjectName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String subjectId = getIntent().getStringExtra("subjectId");
        String subjectName = getIntent().getStringExtra("subjectName");
        // The fallback title comes from the app_name string of the imported R class, while the
        // layout below comes from the other R class, named in full.
        if (subjectName == null)
            subjectName = getString(R.string.app_name);

        // The check runs after the name fallback but before anything is built, so an empty id
        // leaves the view model null and no content view is set.
        if (TextUtils.isEmpty(subjectId)) {
            finish();
            return;
        }
        setTitle(subjectName);
        subjectListTaskViewModel = new SubjectListTaskViewModel(activity, this, subjectId);

        setContentView(bindView(com.bk.android.assistant.R.layout.com_task_list_lay, subjectListTaskViewModel));
        subjectListTaskViewModel.loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Needed because the early finish in onCreate can leave the view model unassigned.
        if (subjectListTaskViewModel != null)
            subjectListTaskViewModel.onDetailLoaded();
    }
}
