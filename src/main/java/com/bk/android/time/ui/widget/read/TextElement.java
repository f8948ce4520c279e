/*
 * Lays out and draws one element's text. drawContent picks the source or the fallback text and
 * sets a typeface and colour on a paint shared by every instance. It then breaks the text into
 * lines with layoutLines and paints them with drawLines, ending with an ellipsis when the text
 * does not fit. Text size and line spacing are stored raw and read back multiplied by scaleFactor.
 * setContent stores new text and logs it through the page listener.
 */
package com.bk.android.time.ui.widget.read;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.bk.android.time.model.lightweight.DownloadCache;
import com.bk.android.time.util.ColorParser;
import com.bk.android.util.FileUtil;

import java.util.ArrayList;

public class TextElement extends ReadElement
{
	/**
	 * Static, so typeface, size, colour and alignment are set again before each draw.
	 */
	private static final TextPaint textPaint = new TextPaint();

	static
		{
		textPaint.setAntiAlias(true);
		}

	private String fallbackText;
	private int textSize;
	private boolean bold;
	private boolean italic;
	private int textStyle;
	private String colorName;
	private int lineMode;
	private int alignment;
	private int lineSpacing;
	private long timestamp;

	public String getAlternateText()
	{
		return null;
	}

	/**
	 * Size is kept raw and scaled on read: a raw 20 at scaleFactor 1.5 gives 30.
	 */
	protected int getTextSize()
	{
		return (int)(textSize * scaleFactor);
	}

	protected String getColorName()
	{
		return colorName;
	}

	protected int getAlignment()
	{
		return alignment;
	}

	public int getLineSpacing()
	{
		return (int)(lineSpacing * scaleFactor);
	}

	public boolean isBold()
	{
		return bold;
	}

	public boolean isItalic()
	{
		return italic;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public String getFallbackText()
	{
		return fallbackText;
	}

	public int getTextStyle()
	{
		return textStyle;
	}
	
	public TextElement(float scaleFactor, String key, int index, String source, PageManager.PageListener listener)
		{
		super(scaleFactor, key, index, source, listener);
		}

	
	@Override
	public void setLayout(int left, int top, int offsetX, int offsetY, float scale, int rotation, int width, int height){
		super.setLayout(left, top, offsetX, offsetY, scale, rotation, width, height);
	}

	
	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	/**
	 * Font key whose typeface is currently on textPaint. It is shared across instances like the
	 * paint, and is empty for the default typeface.
	 */
	private static String cachedFontKey = "";

	private void applyTypeface()
	{
		// A font file is loaded only when the listener's key differs from the cached one. An empty
		// key or a missing file selects the default typeface and clears the cached key, so a
		// missing file is looked up again on the next draw.
		String fontKey = listener.getUserKey();
		if (fontKey == null)
			fontKey = "";
		if (fontKey.equals(cachedFontKey))
			return;
		String fontPath = null;
		if (!TextUtils.isEmpty(fontKey))
		{
			fontPath = DownloadCache.getInstance().pathFor(fontKey);
			if (!FileUtil.sdcardFileExists(fontPath))
				fontPath = null;
		}
		if (fontPath == null)
		{
			textPaint.setTypeface(null);
			cachedFontKey = "";
		}
		else
		{
			textPaint.setTypeface(Typeface.createFromFile(fontPath));
			cachedFontKey = fontKey;
		}
	}

	private void drawLines(Canvas canvas, String text, Paint.Align align, ArrayList<int[]> lines)
	{
		if (!TextUtils.isEmpty(text))
		{
			textPaint.setTextAlign(align);
			// x is the anchor for the paint's alignment: the center, the right edge or 0.
			int x = align == Paint.Align.CENTER ? getWidth() / 2 : (align == Paint.Align.RIGHT ? getWidth() : 0);
			// Any exception is printed and stops the remaining lines.
			try
				{
				for (int index = 0; index < lines.size(); index++)
					{
					int[] line = lines.get(index);
					// A line may begin with the newline that broke it and end just before another;
					// both are dropped before drawing.
					int start = text.charAt(line[0]) == '\n' ? line[0] + 1 : line[0];
					int end = text.charAt(line[1] - 1) == '\n' ? line[1] - 1 : line[1];
					String lineText = "";
					if (start < end)
					{
					lineText = text.substring(start, end);}
					// An ellipsis goes on the last line when text remains past its end, unless the
					// remainder is only a final newline.
					if (index == lines.size() - 1 && line[1] < text.length() && (line[1] != text.length() - 1 || text.charAt(line[1]) != '\n'))
					{
					lineText = lineText + "\u2026";}
					canvas.drawText(lineText, x, line[2] + (index + 1) * 0, textPaint);
					}
			}
			catch (Exception e){e.printStackTrace();}
		}
	}

	public ArrayList<int[]> layoutLines(String text, TextPaint paint)
	{
		paint.setTextSize(getTextSize());
		// Each entry is {start index, exclusive end index, baseline y, bottom limit}.
		ArrayList<int[]> lines = new ArrayList<int[]>();
		float spacing = getLineSpacing() > 0 ? getLineSpacing() : paint.getFontSpacing();
		// The first baseline sits one line spacing down, raised by half the font's bottom, and any
		// spacing beyond the font's own is split above and below. With spacing 60, font spacing 40
		// and bottom 10: 60 - 5 = 55, then 55 - 10 = 45.
		float baseline = spacing - paint.getFontMetricsInt().bottom / 2;
		float top = baseline;
		if (getLineSpacing() > paint.getFontSpacing())
			top -= (getLineSpacing() - paint.getFontSpacing()) / 2f;
		float lineStart = 0;
		float nextLimit = spacing;
		int lineStartIndex = 0;
		int index = 0;
		boolean truncated = false;
		for (index = 0; index < text.length(); index++)
			{
			float charWidth = paint.measureText(text, index, index + 1);
			// A line breaks when the next character would reach the width, or at a newline. The
			// breaking character starts the next line, so its width is counted there.
			if (lineStart + charWidth >= getWidth() || text.charAt(index) == '\n')
				{
				// A newline as the very last character ends layout without adding an empty
				// trailing line.
				if (index == text.length() - 1 && text.charAt(index) == '\n')
				{
				break;}
				if (lineStartIndex != index)
					lines.add(new int[] {lineStartIndex, index, (int)top, (int)nextLimit});
				top += spacing;
				nextLimit += spacing;
				lineStart = 0;
				lineStartIndex = index;
				}
			// Layout stops once a line's bottom passes 1.2 times the height; a height of 0 means
			// no limit.
			if (nextLimit > getHeight() * 1.2f && getHeight() != 0)
				{
				truncated = true;
				break;
				}
			lineStart += charWidth;
			}
		if (lineStartIndex != index)
		{
		lines.add(new int[] {lineStartIndex, index > text.length() ? text.length() : index, (int)top, (int)nextLimit});}
		// The last line is cut with breakText to leave room for the ellipsis that drawLines adds.
		if (truncated && !lines.isEmpty())
			{
			int[] lastLine = lines.get(lines.size() - 1);
			float ellipsisWidth = paint.measureText("\u2026");
			int safeEnd = paint.breakText(text, lastLine[0], lastLine[1], false, getWidth() - ellipsisWidth, null);
			if (safeEnd > 0)
			{
			lastLine[1] = safeEnd + lastLine[0]; }
			}
		return lines;
	}

	@Override
	public void drawContent(Canvas canvas, ReadLayer viewport, DrawableProvider manager)
	{
		String text = getSource();
		if (TextUtils.isEmpty(text))
		{text = getFallbackText();}
		// Nothing is drawn without text, or when the scaled text size is zero or negative.
		if (TextUtils.isEmpty(text) || getTextSize() <= 0)
			return;
		// Line mode 1 joins all lines by removing the newlines.
		if (lineMode == 1)
			text = text.replace("\n", "");
		applyTypeface();
		// Colour-name parsing falls back to opaque black.
		textPaint.setColor(ColorParser.parseColorOrDefault(getColorName(), 0xFF000000));
		Paint.Align align = Paint.Align.LEFT;
		// Alignment 2 centers, 3 right-aligns, and any other value is left-aligned.
		if (getAlignment() == 2)
		{
		align = Paint.Align.CENTER;}
		else if (this.alignment == 3)
		{
		align = Paint.Align.RIGHT;}
		drawLines(canvas, text, align, layoutLines(text, textPaint));
	}

	public void setContent(String content, long timestamp)
	{
		if (content == null)
			content = "";
		setSource(content);
		setTimestamp(timestamp);
		// The stored text keeps its newlines; only the logged copy has them replaced by <br>.
		String safeContent = content;
		if (!TextUtils.isEmpty(safeContent))
			safeContent = safeContent.replace("\n", "<br>");
		listener.onTimedLog(getKey(), safeContent, timestamp);
	}

	public void setText(String text)
	{
		setContent(text, 0L);
	}

	@Override
	public int getKind()
	{
		return TYPE_TEXT;
	}

	public void setFallbackText(String fallbackText)
	{
		this.fallbackText = fallbackText;
	}

	public void setTextStyle(boolean bold, boolean italic)
	{
		// Bold wins over italic: style 1 for bold, 2 for italic only, 0 for neither. The bold and
		// italic fields are left unchanged.
		if (bold)
		{this.textStyle = 1;}
		else
		{
		this.textStyle = italic ? 2 : 0;}
	}

	public void setTextSize(int textSize)
	{
		this.textSize = textSize;
	}

	public void setColorName(String colorName)
	{
		this.colorName = colorName;
	}

	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}

	public void setLineSpacing(int lineSpacing)
	{
		this.lineSpacing = lineSpacing;
	}

	public void setBold(boolean bold)
	{
		this.bold = bold;
	}

	public void setItalic(boolean italic)
	{
		this.italic = italic;
	}

	public void setLineMode(int lineMode)
	{
		this.lineMode = lineMode;
	}

	private boolean editDate;
	private boolean simpleEditDate;
	private String hint;
	private boolean dateContent;
	private boolean date;
	private int dateContentType;

	public void setEditDate(boolean editDate)
	{
		this.editDate = editDate;
	}

	public void setSimpleEditDate(boolean simpleEditDate)
	{
		this.simpleEditDate = simpleEditDate;
	}

	public void setHint(String hint)
	{
		this.hint = hint;
	}

	public void setDateContent(boolean dateContent, boolean date)
	{
		this.dateContent = dateContent;
		this.date = date;
	}

	public void setDateContentType(int dateContentType)
	{
		this.dateContentType = dateContentType;
	}
}
