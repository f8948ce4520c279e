/*
 * Builds the add-signature-book screen and fills a FlowLayout with 30 sample recommendation items.
 * Each item is inflated from its own layout and labelled with one of four test strings that cycle
 * by index. Each item's text view gets its own AddAutographCopyListener.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.widget.FlowLayout;
import com.bk.android.util.Logger;

/**
 * 添加签名本
 */
public class AddAutographBookActivity extends BaseAppActivity {

	public static void startAddAutographBook(Context context) {
		Intent intent = new Intent(context, AddAutographBookActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.uniq_add_autograph_book_lay);
		setTitle(R.string.add_autograph_book_title);

		FlowLayout themeItemFl = (FlowLayout) findViewById(R.id.theme_item_fl);

		// i % 4 picks the label: i = 5 gives 5 % 4 = 1, so the text is "测试好安静_5". Because i is
		// never negative, the default branch is not reached.
		for (int i = 0; i < 30; i++) {
			// Inflated without a parent; the FlowLayout becomes its parent through addView below.
			View itemView = LayoutInflater.from(this).inflate(R.layout.uniq_add_autograph_book_recommend_item, null, false);
			TextView content = (TextView) itemView.findViewById(R.id.content);

			String text = "";
			switch (i % 4) {
			case 0:
				text = "测试_" + i;
				break;
			case 1:
				text = "测试好安静_" + i;
				break;
			case 2:
				text = "测试啊_" + i;
				break;
			case 3:
				text = "测试安静_" + i;
				break;
			default:
				break;
			}
			content.setText(text);
			content.setOnClickListener(new AddAutographCopyListener(this));
			themeItemFl.addView(itemView);
			Logger.logDebug("FlowLayout child " + themeItemFl.getChildCount());
		}

	}

}
