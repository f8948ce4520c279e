/*
 * Controls the comment overlay of an activity, including its list, close button and show button.
 * Comments come from a CommentListCallback loader and are added locally, and both paths share one
 * list with the CommentAdapter. While shown, an AutoScrollTask on the panel's handler scrolls the
 * list every 1500 ms; hide stops it. The Listener is told of each show and hide.
 */
package com.bk.android.time.ui.widget.read;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordComment;
import com.bk.android.time.model.lightweight.AlbumCommentModel;
import com.bk.android.time.model.lightweight.BabyFamilyManager;
import com.bk.android.time.model.record.RecordCommentViewModel;
import com.bk.android.time.model.record.RecordItemViewModel;
import com.bk.android.time.ui.widget.QuickImageView;
import com.bk.android.time.util.EmojiUtil;

import java.util.ArrayList;

public class CommentPanel {
	
	RecordCommentViewModel.RecordCommentView commentView;
	
	private Activity activity;
	private String ownerId, recordId;
	private AlbumCommentModel commentLoader;
	
	ListView listView;
	CommentAdapter adapter;
	
	private boolean needsReload;
	private boolean visible;
	
	boolean legacyDevice;
	
	Handler handler;
	private Runnable scrollTask;
	
	/**
	 * One list is shared by the adapter, the loader callback and addComment; it is changed on
	 * every load or add.
	 */
	ArrayList<RecordComment> comments = new ArrayList<RecordComment>();

	private Listener listener;
	
	public CommentPanel(Activity activity, RecordCommentViewModel.RecordCommentView commentView, String recordId, String ownerId) {
		super();
		this.activity = activity;
		this.commentView = commentView;
		this.ownerId = ownerId;
		this.recordId = recordId;
		// Build.VERSION_CODES.LOLLIPOP == 21
		this.legacyDevice = Build.VERSION.SDK_INT < 21;
		
		commentLoader = new CommentListCallback(this);
		listView = (ListView) activity.findViewById(R.id.comment_lv);
		listView.setOnScrollListener(new CommentScrollListener(this));
		
		adapter = new CommentAdapter(activity, comments);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CommentItemClickListener(this));
		activity.findViewById(R.id.close_comment).setOnClickListener(new CommentCloseClickListener(this));
		
		// Created on the constructing thread's looper, which AutoScrollTask also posts to.
		handler = new Handler();
		scrollTask = new AutoScrollTask(this);
	}
	
	public void loadComments() {
		// No request is made without a record id.
		if (!TextUtils.isEmpty(recordId)) {
			commentLoader.loadComments(recordId);
		}
	}
	
	public void addComment(RecordComment comment) {
		if (comment != null) {
			// Missing icon and name are filled from the signed-in user, but only for that user's
			// own comments.
			if (TextUtils.isEmpty(comment.getUserIcon())
					&& UserData.getUserId().equals(comment.getUid())) {
				comment.setUserIcon(UserData.getUserIcon());
			}

			if (TextUtils.isEmpty(comment.getUserName())
					&& UserData.getUserId().equals(comment.getUid())) {
				comment.setUserName(UserData.getName());
			}
			
			comments.add(comment);
			adapter.setEndless(comments.size() >= 5);
			adapter.notifyDataSetChanged();
			// Marks the list as locally changed, so the next show reloads from the server.
			needsReload = true;
		}
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void show() {
		if (needsReload) {
			loadComments();
			needsReload = false;
		}
		activity.findViewById(R.id.comment_lay).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.show_comment).setVisibility(View.GONE);
		// Removing before posting keeps a single scroll chain alive when show is called
		// repeatedly.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, 1500);
		visible = true;
		if (listener != null) {
			listener.onShow();
		}
	}
	
	public void hide() {
		commentView.finishInput();
		activity.findViewById(R.id.comment_lay).setVisibility(View.GONE);
		activity.findViewById(R.id.show_comment).setVisibility(View.VISIBLE);
		handler.removeCallbacks(scrollTask);
		visible = false;
		if (listener != null) {
			listener.onHide();
		}
	}
	
	public void dismiss() {
		hide();
		// Unlike hide, this also hides the show button, so the panel cannot be reopened from it.
		activity.findViewById(R.id.show_comment).setVisibility(View.GONE);
	}
	
	public boolean isShowing() {
		return visible;
	}
	
	class CommentAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<RecordComment> comments;
		private boolean endless;

		
		public CommentAdapter(Context context, ArrayList<RecordComment> comments) {
			super();
			this.context = context;
			this.comments = comments;
			this.endless = false;
		}

		private String extractText(String content) {
			ArrayList<MixDataInfo> dataList = MixDataInfo.fromHtml(content);
			StringBuffer sb = new StringBuffer();
			if (dataList != null) {
				for (MixDataInfo info : dataList) {
					if (!TextUtils.isEmpty(info.getText())) {
						sb.append(info.getText());
					}
				}
			}
			// Joins the text parts parsed from the HTML; if none have text, the raw content is
			// returned.
			return sb.length() > 0 ? sb.toString() : content;
		}
		
		private void appendName(Editable editable, String uid, String defName) {
			int startIndex = editable.length();
			// A family member label for the uid wins over the given name; if both are empty,
			// nothing is appended.
			String name = BabyFamilyManager.getInstance().getMemberLabel(ownerId, uid);
			if (!TextUtils.isEmpty(name)) {
				defName = name;
			}
			if (!TextUtils.isEmpty(defName)) {
				editable.append(defName);
			}
		}
		
		public RecordComment getComment(int position) {
			// Positions wrap around the list; with 7 comments, position 15 maps to 15 % 7 = 1.
			return comments == null ? null : comments.get(position % comments.size());
		}

		public void setEndless(boolean endless) {
			this.endless = endless;
		}

		public boolean isEndless() {
			return endless;
		}

		@Override
		public int getCount() {
			// Endless mode reports Integer.MAX_VALUE rows, so the list can scroll indefinitely
			// over the wrapped items.
			return endless ? Integer.MAX_VALUE : comments != null ? comments.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getComment(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and reused through the ViewHolder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.uniq_magazine_comment_item_lay, null);
				holder.iconView = (QuickImageView) convertView.findViewById(R.id.icon_qiv);
				holder.contentView = (TextView) convertView.findViewById(R.id.comment_tv);
				holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
				holder.iconView.setImageResource(R.drawable.default_icon_head);
				holder.iconView.setCircle(true);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			RecordComment comment = getComment(position);
			holder.iconView.setDefaultImgRes(R.drawable.default_icon_head);
			holder.iconView.setImageUrl(comment.getUserIcon());

			SpannableStringBuilder editable = new SpannableStringBuilder();
			appendName(editable, comment.getUid(), comment.getUserName());
			// Viewed-only entries put the name plus fixed text in the content view and hide the
			// name view.
			if (comment.isLooked()) {
				editable.append("来看过");
				holder.contentView.setText(editable);
				holder.nameView.setVisibility(View.GONE);
			} else {
				// For replies, the target's name follows the author's name in the name line.
				if (comment.getToUidOrNull() != null) {
					editable.append("回复");
					appendName(editable, comment.getToUidOrNull(), comment.getToUserName());
				}
				editable.append("：");
				holder.nameView.setVisibility(View.VISIBLE);
				holder.nameView.setText(editable);
				SpannableStringBuilder sb = new SpannableStringBuilder();
				// Type 1 comments get their emoji part first, then the extracted text.
				if (comment.getType() == 1) {
					RecordItemViewModel.appendEmoji(sb, comment.getContent());
				}
				EmojiUtil.appendEmojiText(sb, extractText(comment.getContent()));
				holder.contentView.setText(sb);
			}

			return convertView;
		}

		class ViewHolder {
			public QuickImageView iconView;
			public TextView contentView, nameView;
		}
	}

	public interface Listener {
		void onShow();
		void onHide();
	}
}
