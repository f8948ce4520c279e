/*
 * Edits text that is rendered as a fixed-size image block. The text is laid out into a bitmap of
 * the requested width and height at the largest font size that fits, from width/minRowSize down to
 * width/maxRowSize. The preview is redrawn on every change. The font at fontSrc is queued in
 * DownloadCache, and a listener mirrors its download state onto a status label. On confirm, finish
 * redraws in the real color, saves a PNG to the record image cache, and returns its path with the
 * text.
 */
package com.bk.android.time.ui.widget.readweb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.data.DataResult;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.lightweight.DownloadCache;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.CachePaths;
import com.bk.android.time.util.ColorParser;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.DimensionUtil;

import java.util.ArrayList;

public class MagazineTextEditFontActivity extends BaseAppActivity {
	private InputMethodManager inputManager;
	private EditText contentEdit;
	private ImageView previewView;
	private int bitmapWidth;
	private int bitmapHeight;
	private int textColor;
	private Paint.Align align;
	/**
	 * Text size is bitmapWidth divided by a value in the range minRows to maxRows, so minRows
	 * gives the largest font and maxRows the smallest.
	 */
	private int maxRows;
	private int minRows;
	/**
	 * Set only by the confirm button; without it, finish returns RESULT_CANCELED even if the text
	 * changed.
	 */
	private boolean contentChanged;
	private Bitmap bitmap;
	private Canvas canvas;
	TextPaint paint;
	TextView downloadStateView;
	private String originalContent;
	/**
	 * When the requested color has R, G and B all at 230 or above, the preview draws with the edit
	 * field's text color instead; finish switches back to textColor before saving.
	 */
	private boolean isLightColor;

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit updates content and redraws the whole preview.
			content = s.toString();
			isControlsVisible();
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.download_state_btn) {
				// The state button enqueues the font with true, the use button with false;
				// DownloadCache decides what the flag means.
				DownloadCache.getInstance().enqueue(fontSrc,true);
			} else if (v.getId() == R.id.download_use_btn) {
				DownloadCache.getInstance().enqueue(fontSrc,false);
			}
		}
	};

	/**
	 * Progress, result and task events all re-read DownloadCache state, and each returns false.
	 */
	private DataModel.EmptyDataModelListener dataListener = new DataModel.EmptyDataModelListener() {
		@Override
		public boolean onRequestProgress(String key, int progress, int maxProgress) {
			onDataChanged(DownloadCache.getInstance());
			return false;
		}

		@Override
		public boolean onRequestResult(String key, Object data, DataResult<?> result) {
			onDataChanged(DownloadCache.getInstance());
			return false;
		}

		@Override
		public boolean handleTask(Runnable task, String key, int state) {
			onDataChanged(DownloadCache.getInstance());
			return false;
		}

		public void onDataChanged(DataModel model) {
			if(model instanceof DownloadCache){
				// Only reacts while the cache's current URL is this font. Checks run in order:
				// failed, running, then downloaded. When none holds, the label is hidden.
				if(((DownloadCache) model).getCurrentUrl().equals(fontSrc)) {
					if(((DownloadCache) model).isFailed()){
						downloadStateView.setEnabled(true);
						downloadStateView.setText(R.string.magazine_download_fail);
					}else if(((DownloadCache) model).isRunning()){
						downloadStateView.setEnabled(false);
						downloadStateView.setText(R.string.magazine_downloading);
					} else if(((DownloadCache) model).isDownloaded()){
						downloadStateView.setEnabled(false);
						downloadStateView.setText(R.string.magazine_downloaded);
					} else {
						downloadStateView.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	String fontSrc;
	/**
	 * Extras arrive as strings. Every '-' is removed, then the value is parsed only if it is all
	 * digits: "-12" gives 12, while "12px", null or "" keep the default.
	 */
	private int readIntExtra(String name, int defaultValue){
		String temp = getIntent().getStringExtra(name);
		if(!TextUtils.isEmpty(temp)){
			temp = temp.replace("-", "");
			if(!TextUtils.isEmpty(temp) && TextUtils.isDigitsOnly(temp)){
				defaultValue = Integer.valueOf(temp);
			}
		}
		return defaultValue;
	}

	/**
	 * Returns one {start, end, baselineY, bottom} entry per line. It walks the characters one by
	 * one and breaks before a character that would make the width reach bitmapWidth, or before a
	 * '\n', which then starts the next line. Example: with width 500 and every character measuring
	 * 100, lines break before index 4, 8 and so on, so 4 characters fit per line.
	 */
	private ArrayList<int[]> layoutLines(String content) {
		ArrayList<int[]> lines = new ArrayList<>();
		float spacing = paint.getFontSpacing();
		float lineWidth = 0;
		int startIndex = 0;
		float bottom = spacing;
		float y = spacing - paint.getFontMetricsInt().bottom;
		int endIndex;
		boolean overflow = false;
		for(endIndex = 0; endIndex < content.length(); endIndex++){
			float nextWidth = paint.measureText(content, endIndex, endIndex + 1);
			if(lineWidth + nextWidth >= bitmapWidth || content.charAt(endIndex) == '\n'){
				//宽度超出或遇到换行符时换行
				lines.add(new int[]{startIndex, endIndex, (int)y, (int)bottom});
				y += spacing;
				bottom += spacing;
				lineWidth = 0;
				startIndex = endIndex;
			}
			// The bottom only grows when a line is added, so when this check trips, startIndex
			// equals endIndex and no tail line follows. The last entry is then the last line that
			// fully fits, and it is empty if even the first line is taller than the bitmap.
			if(bottom > bitmapHeight){
				overflow = true;
				break;
			}
			lineWidth += nextWidth;
		}
		//剩余字符作为最后一行
		if(startIndex != endIndex){
			lines.add(new int[]{startIndex, endIndex > content.length() ? content.length() : endIndex, (int)y, (int)bottom});
		}
		// On overflow, the last line is shortened so that an ellipsis of measured width still fits
		// inside bitmapWidth; drawLines appends the ellipsis.
		if(overflow && !lines.isEmpty()){
			int[] lastLine = lines.get(lines.size() - 1);
			float nextWidth = paint.measureText("\u2026");
			int breakIndex = paint.breakText(content, lastLine[0], lastLine[1], false, bitmapWidth - nextWidth, null);
			if(breakIndex > 0) {
				lastLine[1] = breakIndex + lastLine[0];
			}
		}
		return lines;
	}

	/**
	 * Initial setup, which must run after the fields and views are ready. The length filter allows
	 * the line count that fits at the smallest size (width/maxRows) times maxRows characters; if
	 * the font spacing were 60 with height 300 and maxRows 10, that gives 5 × 10 = 50 characters.
	 * The watcher is added after setText, so the first render is the explicit call here.
	 */
	private void isFullScreen() {
		paint = new TextPaint();
		if(isLightColor){
			paint.setColor(contentEdit.getPaint().getColor());
		} else {
			paint.setColor(textColor);
		}
		paint.setTextSize(bitmapWidth * 1.0f / maxRows);
		paint.setAntiAlias(true);
		int lineNeedMax = (int) (bitmapHeight / paint.getFontSpacing());
		contentEdit.setText(content);
		contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lineNeedMax * maxRows)});
		contentEdit.addTextChangedListener(textWatcher);
		bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		isControlsVisible();
		// Scales the preview to the screen width: a 720px-wide screen gives rate 1.1, so a 300px
		// bitmap gets a height of 330 plus top and bottom padding.
		float rate = getResources().getDisplayMetrics().widthPixels * 1.1f / 720;
		ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
		int padding = DimensionUtil.dpToPxInt(10.0f);
		layoutParams.height = (int)(rate * bitmapHeight) + padding * 2;
		previewView.setPadding(padding, padding, padding, padding);
		previewView.setLayoutParams(layoutParams);
		previewView.setAdjustViewBounds(true);
	}
	String content;
	public static void launch(Activity activity, int requestCode, String oldContent, String color, String align, String minRowSize, String maxRowSize, String fontSrc, String width, String height) {
		Intent i = new Intent(activity, MagazineTextEditFontActivity.class);
		i.putExtra("content", oldContent);
		i.putExtra("color", color);
		i.putExtra("align", align);
		i.putExtra("minRowSize", minRowSize);
		i.putExtra("maxRowSize", maxRowSize);
		i.putExtra("fontSrc", fontSrc);
		i.putExtra("width", width);
		i.putExtra("height", height);
		activity.startActivityForResult(i, requestCode);
	}

	/**
	 * The x anchor is 0, the centre or bitmapWidth to match the paint alignment. The leftover
	 * height is split into lines+1 gaps so the block sits centred vertically: with height 300, 3
	 * lines and a last bottom of 180, space is 30 and lines shift down by 30, 60 and 90.
	 */
	private void drawLines(Canvas canvas, String content, Paint.Align align, ArrayList<int[]> lines) {
		if(!TextUtils.isEmpty(content)){
			canvas.save();
			paint.setTextAlign(align);
			int x = 0;
			if(align == Paint.Align.CENTER){
				x = bitmapWidth / 2;
			} else if(align == Paint.Align.RIGHT){
				x = bitmapWidth;
			}
			int space = 0;
			if(!lines.isEmpty()){
				int[] lastLine = lines.get(lines.size() - 1);
				space = (bitmapHeight - lastLine[3]) / (lines.size() + 1);
			}
			//居中显示
			for(int i = 0; i < lines.size(); i++){
				int[] position = lines.get(i);
				String subStr = content.substring(position[0], position[1]);
				//最后一行补上省略号
				if(i == lines.size() - 1 && position[1] < content.length()){
					subStr += "\u2026";
				}
				canvas.drawText(subStr, x, position[2] + (i + 1) * space, paint);
			}
			canvas.restore();
		}
	}

	/**
	 * Tries sizes from largest to smallest and stops at the first one whose last line ends at the
	 * content end, or at the smallest size, which may be truncated. With the defaults (width 500,
	 * rows 5 to 10) the sizes are 100, 83.3, 71.4, 62.5, 55.6 and 50. Empty content never matches,
	 * so it ends on the smallest size. If maxRows is below minRows, the loop is skipped and only a
	 * cleared bitmap is shown.
	 */
	final void isControlsVisible() {
		ArrayList<int[]> lines = null;
		//从大字体开始，判断能否放下，如果放不下则缩小，直到能放下为止
		int lineSize = maxRows - minRows + 1;
		for(int i = 0; i < lineSize; i++){
			paint.setTextSize(bitmapWidth * 1.0f / (minRows + i));
			lines = layoutLines(content);
			int breakIndex = -1;
			if(lines != null && !lines.isEmpty()){
				breakIndex = lines.get(lines.size() - 1)[1];
			}
			if(breakIndex == content.length() || i == lineSize - 1){
				break;
			}
		}
		// Clears the whole bitmap to transparent; otherwise the previous text would remain under
		// the new drawing.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		if(lines != null){
			drawLines(canvas,content,align, lines);
		}
		// The scale type follows the alignment, so the preview sits on the same side as the text.
		if(align == Paint.Align.CENTER){
			previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else if(align == Paint.Align.RIGHT){
			previewView.setScaleType(ImageView.ScaleType.FIT_END);
		} else {
			previewView.setScaleType(ImageView.ScaleType.FIT_START);
		}
		previewView.setImageBitmap(bitmap);
		previewView.invalidate();
	}

	@Override
	public boolean onMenuClick(boolean navBtnType) {
		if (!navBtnType) {
			contentChanged = true;
			finish();
		}
		return super.onMenuClick(navBtnType);
	}

	@Override
	public void finish() {
		inputManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
		DownloadCache.getInstance().clearCurrent();
		// A result is set only after confirm with text that differs from the original. Empty text
		// returns imgPath "" and no image file. Otherwise the text is redrawn in the real color
		// and saved as a timestamp-named PNG at quality 100. Back or cancel returns
		// RESULT_CANCELED.
		if (contentChanged && !originalContent.equals(content)) {
			Intent intent = new Intent();
			intent.putExtra("content", content);
			if (TextUtils.isEmpty(content)) {
				intent.putExtra("imgPath", "");
			} else {
				String imgPath = CachePaths.getRecordImgCacheDir()
						+ "TextImgPath_" + System.currentTimeMillis();
				//预览的时候需要画灰色，彻底完成的时候需要重新用真实的颜色绘图
				paint.setColor(textColor);
				isControlsVisible();
				BitmapUtil.saveBitmapAs(imgPath, bitmap, 100, Bitmap.CompressFormat.PNG);
				intent.putExtra("imgPath", imgPath);
			}
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fontSrc = getIntent().getStringExtra("fontSrc");
		content = getIntent().getStringExtra("content");
		// A null content extra becomes "" so that layout and the equals check in finish can run.
		if(content == null){
			content = "";
		}
		inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		originalContent = content;
		// 2 means centre, 3 means right, and anything else, including the default 1, means left.
		int alignType = readIntExtra("align", 1);
		if(alignType == 2){
			align = Paint.Align.CENTER;
		} else if(alignType == 3){
			align = Paint.Align.RIGHT;
		} else {
			align = Paint.Align.LEFT;
		}
		textColor = -16777216;
		String colorStr = getIntent().getStringExtra("color");
		if(!TextUtils.isEmpty(colorStr)){
			try {
				textColor = ColorParser.parseColorOrZero(colorStr);
			} catch (Exception e) {
				// The same default color is used when parsing throws.
				textColor = -16777216;
			}
		}
		// Defaults: 5 to 10 rows and a 500×300 bitmap.
		maxRows = readIntExtra("maxRowSize", 10);
		minRows = readIntExtra("minRowSize", 5);
		bitmapWidth = readIntExtra("width", 500);
		bitmapHeight = readIntExtra("height", 300);
		setContentView(R.layout.uniq_magazine_edit_text_font_lay);
		downloadStateView = (TextView)findViewById(R.id.font_download_state_tv);
		contentEdit = (EditText) findViewById(R.id.content_et);
		previewView = (ImageView) findViewById(R.id.preview_iv);
		// Pulls the R, G and B channels; for example, 0xFFF0F0F0 gives 240 for each, so
		// isLightColor is true.
		int r = (textColor >> 16) & 0xff;
		int g = (textColor >> 8) & 0xff;
		int b = (textColor >> 0) & 0xff;
		isLightColor = r >= 230 && g >= 230 && b >= 230;
		isFullScreen();
		// The listener is added before enqueue, so the first download events reach the status
		// label.
		DownloadCache.getInstance().addListener(dataListener);
		DownloadCache.getInstance().enqueue(fontSrc,true);
		setLeftButtonVisible(true);
		setTitleText(getString(R.string.btn_text_done), 0, 0);
		setTitle(R.string.tag_edit_text);
	}
}
