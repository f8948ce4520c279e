/*
 * Shows a record-writing tool panel bound to WriteTabViewModel. On create, each tool animates in,
 * and a close button rotates when the menu opens or closes. A saved bundle restores the view
 * model's state, and onSaveInstanceState and onActivityResult pass through to the view model.
 * closeView's tag, written outside this class, gates closeMenu, and back presses go only through
 * closeMenu.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.record.WriteTabViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.EventReporter;

public class WriteTabActivity extends BaseAppActivity {

    View closeView;
    ViewGroup toolsLayout;
    private WriteTabViewModel viewModel;

    /**
     * Starts a top_down animation on every child of toolsLayout. Only the last child's animation
     * gets WriteTabAnimEndListener, so the end callback fires once for the group. setFillAfter
     * keeps each child at its end pose.
     */
    private void animateToolsIn() {
        for (int i = 0; i < toolsLayout.getChildCount(); i++) {
            View view = toolsLayout.getChildAt(i);
            Animation anim = AnimationUtils.loadAnimation(this_,
                    R.anim.top_down);
            anim.setDuration(0);
            if (i == toolsLayout.getChildCount() - 1) {
                anim.setAnimationListener(new WriteTabAnimEndListener(this));
            }
            anim.setFillAfter(true);
            view.startAnimation(anim);
            view.invalidate();
        }
    }

    /**
     * The RecordInfo goes in as a Serializable extra under "RecordInfo", which onCreate reads and
     * hands to the view model even when null.
     */
    public static void start(Context context, RecordInfo recordInfo) {
        Intent intent = new Intent(context, WriteTabActivity.class);
        intent.putExtra("RecordInfo", recordInfo);
        context.startActivity(intent);
    }

    final void openMenu() {
        // Rotates closeView from 0 to 315 degrees about its centre over 500 ms and keeps the final
        // angle. WriteTabAnimTagListener watches the rotation, and WriteTabLayoutRunnable is
        // posted to run on closeView's queue afterwards.
        RotateAnimation ra = new RotateAnimation(0f, 315f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ra.setDuration(500L);
        ra.setFillAfter(true);
        closeView.setAnimation(ra);
        ra.setAnimationListener(new WriteTabAnimTagListener(this));
        ra.startNow();
        closeView.post(new WriteTabLayoutRunnable(this));
    }

    final void closeMenu() {
        // Only a Boolean true tag proceeds; a null or other tag makes closeMenu do nothing.
        if (closeView.getTag() instanceof Boolean
                && ((Boolean) closeView.getTag()).booleanValue()) {
            // Clearing drops the held 315 degree pose before the reverse rotation starts.
            closeView.clearAnimation();
            // Pivot type 1 is Animation.RELATIVE_TO_SELF, so this turns about the same centre as
            // openMenu, back to 0 over 550 ms.
            RotateAnimation ra = new RotateAnimation(315.0F, 0.0F, 1, 0.5F, 1,
                    0.5F);
            ra.setDuration(550L);
            ra.setFillAfter(true);
            closeView.setAnimation(ra);
            ra.setAnimationListener(new WriteTabAnimFinishListener(this));
            ra.startNow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewModel.onActivityResult(this_, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // Back never calls super, so leaving depends on closeMenu's animation path; event 4 is
        // reported on every press.
        closeMenu();
        EventReporter.trackWriteRecordType(4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touch-back and the right title button are turned off for this screen.
        setTouchBack(false);
        setRightButtonVisible(false);
        RecordInfo recordInfo = (RecordInfo) getIntent().getSerializableExtra(
                "RecordInfo");
        viewModel = new WriteTabViewModel(this, this, recordInfo);
        setContentView(bindView(R.layout.uniq_write_tab_lay,
                new Object[]{viewModel}));
        viewModel.loadDetail();
        // A saved bundle restores the view model's state; otherwise the detail is loaded.
        if (savedInstanceState != null) {
            viewModel.onRestoreState(savedInstanceState);
        } else {
            viewModel.loadDetail();
        }
        toolsLayout = (ViewGroup) findViewById(R.id.tools_lay);
        closeView = findViewById(R.id.close_iv);
        // The close button and the content area get their own click listeners.
        closeView.setOnClickListener(new WriteTabPublishListener(this));
        findViewById(R.id.content_lay).setOnClickListener(new WriteTabDuplicateClickListener(this));
        // The tools animate in only after toolsLayout has been looked up above.
        animateToolsIn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewModel.onDetailLoaded();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view model writes its own state into the same bundle that onCreate later passes back
        // to onRestoreState.
        viewModel.onSaveState(outState);
    }
}
