/*
 * Turns a JSON template document into reader pages and writes the reader's edits back into that
 * same JSON. setData stores the raw text, getPageStyles parses it once through loadData and lists
 * one style per page plus an optional add-page or end-page slot, and getPageItem builds ReadLayer
 * groups with their text and image elements for one page number. Layers and elements get this
 * object as their listener, so their callbacks find the element's JSON by its "no" key, through
 * elementCache or a full page scan, then update geometry, content or the shared medias table and
 * stamp a "ver" marker. sendEvent and isPageCached insert, replace or remove pages and keep media
 * entries and the maxno counter in step. getJsonString returns the edited document.
 */
package com.bk.android.time.ui.widget.read;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bk.android.assistant.R;
import com.bk.android.time.app.App;
import com.bk.android.time.data.UserData;
import com.bk.android.time.ui.widget.read.PageManager.PageListener;
import com.bk.android.time.ui.widget.read.PageManager.PageListener.PageItem;
import com.bk.android.time.ui.widget.read.PageManager.PageListener.PageStyle;
import com.bk.android.time.util.ColorParser;
import com.bk.android.time.util.ReflectionUtils;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.DimensionUtil;
import com.bk.android.util.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempletDataProvider implements PageListener {

	/**
	 * Parsed document, non-null only after a successful loadData; setAudioSrc and
	 * setTemplateHeader do nothing while it is null.
	 */
	private JSONObject json;
	/**
	 * The document's "pages" array; each entry has a "no" and an "elements" array, and getPageItem
	 * and the callbacks read and edit these objects in place.
	 */
	private JSONArray pages;
	/**
	 * Media table keyed by id; elements point at an entry with the string "<id>.mid".
	 */
	private JSONObject medias;
	private JSONArray fontList;
	private String id;
	private String audioSrc;
	private String title;
	/**
	 * Template size in the document's own units, read from "width" and "height".
	 */
	private int width;
	private int height;
	/**
	 * Template size multiplied by scale and truncated, reported as the page size in every
	 * PageStyle.
	 */
	private int mWidth;
	private int mHeight;
	private String templateType;

	private boolean hasAddPage;
	private boolean hasEndPage;
	private boolean editable;
	private boolean scaleChanged;
	private boolean touchable;

	/**
	 * Counter for new "no" values and media ids; replaceMediaIds pre-increments it and sendEvent
	 * writes it back as "maxno".
	 */
	private int maxNo;
	private String fontUrl;
	/**
	 * Factor from template units to the screen, computed in loadData and never above 1.2.
	 */
	private float scale;
	/**
	 * Pending JSON text from setData; loadData parses it and then clears it, so each setData is
	 * parsed once.
	 */
	private String rawData;

	/**
	 * Maps a page or element "no" to its JSON object so callbacks can edit it without scanning
	 * every page; filled while pages are built and by findElementData, cleared by getPageStyles.
	 */
	private HashMap<String, JSONObject> elementCache = new HashMap<String, JSONObject>();

	/**
	 * Returns the uniform factor that makes the template's area equal the window's. Example: a
	 * window of 800x1200 and a template of 400x600 give sqrt(960000 / 240000) = 2, which loadData
	 * then caps at 1.2.
	 */
	private float computeScale(int windowWidth, int windowHeight,
			int templateWidth, int templateHeight) {
		float windowArea = windowWidth * windowHeight;
		float templateArea = templateWidth * templateHeight;
		float scale = (float) Math.sqrt(windowArea / templateArea);

		return scale;
	}

	/**
	 * Builds the layer for a page-level group, placed against the whole template with no alignment
	 * fallback (gravity -1). The JSON is cached under its "no" first so later callbacks for this
	 * group can find it. A missing "no" throws before the layer exists, so null is returned.
	 */
	private ReadLayer createElement(int pageNo, JSONObject object) {
		ReadLayer layer = null;
		try {
			final String no = object.getString("no");
			elementCache.put(no, object);
			int rotation = object.optInt("degs");
			final float[] layout = computeLayout(object, width, height, -1);
			int color = ColorParser.parseColorOrZero(object
					.optString("background_color"));
			// Layout slots 0 to 3 are x, y, width and height; slots 4 and 5 are the translation.
			layer = new ReadLayer(scale, no, pageNo, (int) layout[0],
					(int) layout[1], (int) layout[2], (int) layout[3],
					rotation, color, this);
			layer.setTemplateWidth(width);
			layer.setTemplateHeight(height);
			layer.setDragEnabled(object.optInt("moveable") == 1);
			layer.setOffsetX((int) layout[4]);
			layer.setOffsetY((int) layout[5]);

			// The first three non-empty words of "cssclass" become theme, decoration and its
			// parameters, and later words are ignored; a decoration is attached only when both
			// theme and decoration are present and EffectFactory returns one.
			String cssClass = object.optString("cssclass");
			if (!TextUtils.isEmpty(cssClass)) {
				String[] effects = cssClass.split(" ");
				String theme = null;
				String decoration = null;
				String decorationParams = null;
				if (effects != null) {
					for (String effect : effects) {
						if (!TextUtils.isEmpty(effect)) {
							if (theme == null) {
								theme = effect;
							} else if (decoration == null) {
								decoration = effect;
							} else if (decorationParams == null) {
								decorationParams = effect;
							} else {
								break;
							}
						}
					}
				}
				if (!TextUtils.isEmpty(theme) && !TextUtils.isEmpty(decoration)) {
					Decoration decor = EffectFactory.create(theme, decoration,
							decorationParams);
					if (decor != null) {
						ArrayList<Decoration> decors = new ArrayList<Decoration>();
						decors.add(decor);
						layer.setDecorations(decors);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return layer;
	}

	/**
	 * Maps an alignment string to the codes used as gravity: "1" left, which is also the default,
	 * "2" center and "3" right. The element's own value wins over the page value. Any text
	 * containing "left" stays "1", so "left center" gives "1" while "center" gives "2".
	 */
	private String parseTextAlign(String selfAlign, String pageAlign) {
		if (!TextUtils.isEmpty(selfAlign)) {
			pageAlign = selfAlign;
		}
		String align = "1";
		if (!TextUtils.isEmpty(pageAlign)) {
			if (pageAlign.indexOf("left") == -1) {
				if (pageAlign.indexOf("center") != -1) {
					align = "2";
				} else if (pageAlign.indexOf("right") != -1) {
					align = "3";
				}
			}
		}
		return align;
	}

	/**
	 * Resolves an element's box inside a parent of the given size and returns {x, y, width,
	 * height, translateX, translateY, scale}. The mWidth and mHeight parameters hide the fields of
	 * the same name, which are read only when converting translations. Horizontally "left" wins
	 * over "right"; with neither given, gravity 2 centers, 3 right-aligns and any other value
	 * leaves 0. Vertically there is no gravity fallback. The scale slot stays 0 unless a
	 * translation key exists.
	 */
	private float[] computeLayout(JSONObject object, int mWidth, int mHeight,
			int gravity) throws JSONException {

		String position = object.optString("position");
		boolean isRelative = TextUtils.isEmpty(position)
				|| position.indexOf("relative") != -1;
		int width = object.optInt("width");
		int height = object.optInt("height");

		int x = 0;
		int transX = 0;
		int transY = 0;
		float virtualScale = 0;
		Integer posX = parseIntOrDefault(object.optString("left"), null);
		if (posX != null) {
			// 相对于父控件左边的绝对位置
			x = posX;
		} else {
			posX = parseIntOrDefault(object.optString("right"), null);
			if (posX != null) {
				// 相对于父控件右边绝对位置
				x = isRelative ? -posX : mWidth - posX - width;
			} else {
				if (gravity == 2) {
					x = (mWidth - width) / 2;
				} else if (gravity == 3) {
					x = mWidth - width;
				}
			}
		}

		int y = 0;
		Integer posY = parseIntOrDefault(object.optString("top"), null);
		if (posY != null) {
			// 相对于父控件上边的绝对位置
			y = posY;
		} else {
			posY = parseIntOrDefault(object.optString("bottom"), null);
			if (posY != null) {
				// 相对于父控件下边的绝对位置
				y = isRelative ? -posY : mHeight - posY - height;
			}
		}

		// Translations without a "ver" stamp are in old units. They are divided by scale, and
		// outside edit mode also multiplied by density / widthPixels / scaled width, then written
		// back and stamped, so each element is converted once and later calls use the stored
		// values.
		if (object.has("translate_x") || object.has("translate_y")) {
			virtualScale = (float) object.optDouble("scales", 1);
			transX = object.optInt("translate_x", 0);
			transY = object.optInt("translate_y", 0);
			boolean isConverted = object.has("ver");
			if (!isConverted) {
				float ext = 1;
				if (!editable) {
					DisplayMetrics dm = App.getInstance().getResources()
							.getDisplayMetrics();
					ext = (dm.density / dm.widthPixels) * 1f / this.mWidth;
				}
				transX = (int) ((transX / this.scale) * ext);
				transY = (int) ((transY / this.scale) * ext);
				object.put("translate_x", transX);
				object.put("translate_y", transY);
				updateVersion(object);
				if (!editable) {
					// Lets callers see through isScaleChanged that the document was rewritten
					// while it was only being viewed.
					this.scaleChanged = true;
				}
			}
		}

		// A non-zero left margin is used in place of the right one, and top in place of bottom; a
		// margin of zero counts as absent.
		Integer margin = parseIntOrDefault(object.optString("margin_left"), null);
		if (margin != null && margin != 0) {
			x += margin;
		} else {
			margin = parseIntOrDefault(object.optString("margin_right"),
					null);
			if (margin != null && margin != 0) {
				x -= margin;
			}
		}
		margin = parseIntOrDefault(object.optString("margin_top"), null);
		if (margin != null && margin != 0) {
			y += margin;
		} else {
			margin = parseIntOrDefault(object.optString("margin_bottom"),
					null);
			if (margin != null && margin != 0) {
				y -= margin;
			}
		}
		return new float[] { x, y, width, height, transX, transY, virtualScale };
	}

	/**
	 * Stamps "ver" as "c1_" followed by the current scale truncated to four decimals, so a scale
	 * of 1.23456 gives "c1_1.2345". computeLayout treats any element carrying "ver" as already
	 * converted.
	 */
	private void updateVersion(JSONObject object) {
		if (object != null) {
			try {
				// 记录元素版本号
				int p = (int) (this.scale * 10000);
				object.put("ver", "c1_" + (p / 10000f));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Finds the JSON for a page or element number: the cache first, then each page's own "no", its
	 * "elements", and inside each element its "textelements" and "imgelements". A hit is cached.
	 * An empty number, no loaded pages or no match give null, and a failure on one page is logged
	 * while the scan moves on.
	 */
	private JSONObject findElementData(String no) {
		if (this.pages != null) {
			if (!TextUtils.isEmpty(no)) {
				JSONObject data = elementCache.get(no);
				if (data == null) {
					for (int i = 0; i < this.pages.length(); i++) {
						try {
							JSONObject page = this.pages.optJSONObject(i);
							if (page == null) {
								continue;
							}
							if (no.equals(page.optString("no"))) {
								data = page;
								break;
							} else {
								JSONArray elements = page
										.optJSONArray("elements");
								if (elements == null) {
									continue;
								}
								for (int j = 0; j < elements.length(); j++) {
									JSONObject element = elements
											.optJSONObject(j);
									if (element == null) {
										continue;
									}
									if (no.equals(element.optString("no"))) {
										data = element;
										break;
									} else {
										JSONObject textele = findElementByNo(
												element, no, "textelements");
										if (textele != null) {
											data = textele;
											break;
										} else {
											JSONObject imgele = findElementByNo(
													element, no, "imgelements");
											if (imgele != null) {
												data = imgele;
												break;
											}
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (data != null) {
						elementCache.put(no, data);
					}
					return data;
				} else {
					return data;
				}
			}

		}
		return null;
	}

	/**
	 * Linear search of one child array by "no", returning null when the array is missing or holds
	 * no match; optString lets numeric "no" values compare as text.
	 */
	private JSONObject findElementByNo(JSONObject object, String no,
			String tagName) {
		JSONArray items = object.optJSONArray(tagName);
		if (items != null) {
			for (int k = 0; k < items.length(); k++) {
				JSONObject item = items.optJSONObject(k);
				if (item == null) {
					continue;
				}
				if (no.equals(item.optString("no"))) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Caches the item's JSON under the element key, bounds the element to the parent layer and
	 * applies the layout from computeLayout, measured against that layer. It must run before
	 * layoutInline, which reads the element's size and offsets.
	 */
	private void applyItemStyle(ReadLayer parent, ReadElement element,
			JSONObject object, int gravity) throws JSONException {
		elementCache.put(element.getKey(), object);
		element.setBoundWidth(parent.getWidth());
		element.setBoundHeight(parent.getHeight());

		float[] layout = computeLayout(object, parent.getWidth(), parent.getHeight(), gravity);
		element.setMoveable(object.optInt("moveable") == 1);
		element.setEditable(object.optInt("editable") == 1);
		element.setLayout((int) layout[0], (int) layout[1], (int) layout[4],
				(int) layout[5], layout[6], object.optInt("degs"),
				(int) layout[2], (int) layout[3]);
	}

	/**
	 * Flows relatively positioned items left to right inside the parent and wraps to a new line
	 * when the next one does not fit. cursor holds {next x on the line, top of the line, lowest
	 * bottom so far}. The first flow item keeps its own position and only seeds the cursor, and
	 * absolutely positioned items leave it untouched. Example: parent width 300 and a first item
	 * of 200x50 give {200, 0, 50}; a 150x40 item does not fit the remaining 100, so it moves to
	 * (left + 0, top + 50) and the cursor becomes {150, 50, 90}.
	 */
	private int[] layoutInline(ReadElement element, ReadLayer parent,
			JSONObject object, int[] cursor) {
		String position = object.optString("position");
		boolean layoutFlow = TextUtils.isEmpty(position)
				|| position.indexOf("relative") != -1;
		if (layoutFlow) {
			if (cursor == null) {
				cursor = new int[3];
				cursor[0] = element.getWidth();
				cursor[2] = element.getHeight();
			} else {
				boolean lineBreak = parent.getWidth() - cursor[0] < element.getWidth();
				int top = element.getTop();
				int left = element.getLeft();
				if (lineBreak) {
					cursor[0] = 0;
					cursor[1] = cursor[2];
				}
				top = cursor[1] + top;
				left = left + cursor[0];
				cursor[0] += element.getWidth();

				element.setBasePosition(left, top);

				int bottom = cursor[1] + element.getHeight();
				if (bottom > cursor[2]) {
					cursor[2] = bottom;
				}
			}
		}
		return cursor;
	}

	/**
	 * Fills a type 1 group from its "textelements": type 11 without "src" becomes an editable
	 * TextElement, type 11 with "src" a media-backed TextItem, and type 12 a fixed ImageElement;
	 * other types are skipped. Items share one flow cursor in JSON order, but the final list puts
	 * images first, then text fields, then text items. With no items the method returns null and
	 * the group is left off the page; a missing "type" or "no" throws and fails the whole page in
	 * getPageItem.
	 */
	private ReadLayer attachTextItems(ReadLayer group, JSONObject object)
			throws JSONException {
		if (group == null) {
			return null;
		}
		group.setResizable(false);
		String align = parseTextAlign(object.optString("text_align"), null);
		// Group-level gravity used to align TextItems and images; text fields are laid out with -1
		// and keep their alignment inside the element.
		int gravity = Integer.valueOf(align);
		JSONArray items = object.optJSONArray("textelements");
		int[] cursor = null;
		if (items != null && items.length() > 0) {
			ArrayList<ReadElement> itemEles = new ArrayList<ReadElement>();
			ArrayList<TextElement> textEles = new ArrayList<TextElement>();
			ArrayList<TextItem> textItems = new ArrayList<TextItem>();
			ArrayList<ImageElement> imageItems = new ArrayList<ImageElement>();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				int type = item.getInt("type");
				String no = item.getString("no");
				if (type == 11) {
					// textItem/textField
					String src = item.optString("src");
					String content = item.optString("content");
					if (!TextUtils.isEmpty(content)) {
						// Stored line breaks written as "<br>" become newline characters for
						// display.
						content = content.replace("<br>", "\n");
					}

					if (TextUtils.isEmpty(src)) {
						// textField
						TextElement textField = new TextElement(this.scale,
								no, group.getType(), content, this);

						textField
								.setEditDate(item.optInt("editDate") == 1);
						textField.setSimpleEditDate(item.optInt("simpleEditDate") == 1);
						textField
								.setTimestamp(item.optLong("timeStamp"));

						textField.setHint(item
										.optString("hint"));
						textField.setDateContent(item
										.optInt("isDateContent") == 1, item
										.optInt("isDate") == 1);
						textField
								.setDateContentType(item.optInt("dateContentType"));
						align = parseTextAlign(
								item.optString("text_align"),
								object.optString("text_align"));
						textField.setAlignment(Integer.valueOf(align));
						textField.setColorName(item
								.optString("color"));
						textField.setTextSize(parsePx(item
								.optString("font_size")));
						textField.setLineSpacing(parsePx(item
								.optString("line_height")));

						applyItemStyle(group, textField, item, -1);
						// A text field with no height takes the bottom of its last measured line,
						// before layoutInline uses that height for wrapping.
						if (textField.getHeight() == 0) {
							ArrayList<int[]> layout = textField.layoutLines(
									textField.getSource(), new TextPaint());
							if (!layout.isEmpty()) {
								int[] lastLine = layout.get(layout.size() - 1);
								textField.setSize(textField.getBoundWidth(),
										lastLine[3]);
							}
						}
						cursor = layoutInline(textField, group, item, cursor);
						textEles.add(textField);
					} else {
						// textItem
						String[] params = resolveMedia(src,
								item.optInt("width"),
								item.optInt("height"));
						TextItem textItem = new TextItem(this.scale, no,
								group.getType(), params[0], this);
						textItem.setSource(params[1]);
						align = parseTextAlign(
								item.optString("text_align"),
								object.optString("text_align"));
						textItem.setTextAlign(align);
						textItem.setColor(item.optString("color"));
						textItem.setHeadline(content);
						applyItemStyle(group, textItem, item, gravity);
						String fontStyle = item.optString("fontid");
						textItem.setFontId(fontStyle);
						String foregroundColor = item
								.optString("maxrowsize");
						textItem.setMaxRowSize(foregroundColor);
						String minrowsize = item.optString("minrowsize");
						textItem.setMinRowSize(minrowsize);
						cursor = layoutInline(textItem, group, item, cursor);
						textItems.add(textItem);
					}
				} else if (type == 12) {
					// image
					String[] params = resolveMedia(item.optString("src"),
							item.optInt("width"), item.optInt("height"));
					ImageElement textImage = new ImageElement(this.scale,
							no, group.getType(), params[0], this);
					textImage.setSecondarySource(params[1]);
					applyItemStyle(group, textImage, item, gravity);
					textImage.setEditable(false);
					textImage.setMoveable(false);
					cursor = layoutInline(textImage, group, item, cursor);
					imageItems.add(textImage);
				}
			}
			for (ImageElement ele : imageItems) {
				itemEles.add(ele);
			}
			// 文本框
			for (TextElement ele : textEles) {
				itemEles.add(ele);
			}
			for (TextItem ele : textItems) {
				itemEles.add(ele);
			}
			// Content type 2 marks a group with at least one TextItem, and 1 a group with only
			// text fields or images.
			group.setContentType(!textItems.isEmpty() ? 2 : 1);
			group.setTextLayout(true);
			group.setElements(itemEles);
		} else {
			return null;
		}
		return group;
	}

	/**
	 * Fills a type 2 group from "imgelements": type 21 items become attachments, type 22 fixed
	 * images with 1dp of padding, and type 23 the background, which is also set as the overlay;
	 * other types are skipped. When several type 23 items exist, only the last one stays in the
	 * group. The final order is attachments, background, then fixed images, and the method returns
	 * null when there are no items.
	 */
	private ReadLayer attachImageItems(ReadLayer group, JSONObject object)
			throws JSONException {
		if (group == null) {
			return null;
		}
		String align = parseTextAlign(object.optString("text_align"), null);
		int gravity = Integer.valueOf(align);
		JSONArray items = object.optJSONArray("imgelements");
		ImageElement bgImage = null;
		ArrayList<ReadElement> itemEles = new ArrayList<ReadElement>();
		ArrayList<ImageElement> attachment = new ArrayList<ImageElement>();
		ArrayList<ImageElement> imageItems = new ArrayList<ImageElement>();
		int[] cursor = null;
		if (items != null && items.length() > 0) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				int type = item.getInt("type");
				String no = item.getString("no");
				String[] params = resolveMedia(item.optString("src"),
						item.optInt("width"), item.optInt("height"));
				if (type == 21) {
					ImageElement textImage = new ImageElement(this.scale,
							no, group.getType(), params[0], this);
					textImage.setSecondarySource(params[1]);
					applyItemStyle(group, textImage, item, gravity);
					cursor = layoutInline(textImage, group, item, cursor);
					attachment.add(textImage);
				} else if (type == 22) {
					ImageElement textImage = new ImageElement(this.scale,
							no, group.getType(), params[0], this);
					textImage.setSecondarySource(params[1]);
					applyItemStyle(group, textImage, item, gravity);
					textImage.setPadding(DimensionUtil.dpToPxInt(1.0f));
					textImage.setEditable(false);
					textImage.setMoveable(false);
					cursor = layoutInline(textImage, group, item, cursor);
					imageItems.add(textImage);
				} else if (type == 23) {
					bgImage = new ImageElement(this.scale, no, group.getType(),
							params[0], this);
					bgImage.setSecondarySource(params[1]);
					applyItemStyle(group, bgImage, item, gravity);
					bgImage.setEditable(false);
					bgImage.setMoveable(false);
					bgImage.setAsBackground(true);
					cursor = layoutInline(bgImage, group, item, cursor);
				}
			}
			for (ImageElement ele : attachment) {
				ele.setAttachment(true);
				itemEles.add(ele);
			}
			if (bgImage != null) {
				itemEles.add(bgImage);
			}
			for (ImageElement ele : imageItems) {
				itemEles.add(ele);
			}
			if (!attachment.isEmpty()) {
				group.setHasAttachment(true);
			}
			group.setContentType(0);
			group.setElements(itemEles);
			group.setOverlay(bgImage);
		} else {
			return null;
		}
		return group;
	}

	/**
	 * Walks a page's JSON tree and deletes from medias each entry referenced by a value containing
	 * ".mid"; the id is that text with every ".mid" removed. It runs before a page is replaced or
	 * removed, so media used only by that page disappear with it.
	 */
	private void removeMediaRefs(JSONObject page) {
		try {
			Iterator<String> itr = page.keys();
			while (itr.hasNext()) {
				String key = itr.next();

				Object value = page.opt(key);
				if (value instanceof JSONObject) {
					removeMediaRefs((JSONObject) value);
				} else if (value instanceof JSONArray) {
					JSONArray array = (JSONArray) value;
					for (int i = 0; i < array.length(); i++) {
						removeMediaRefs(array.getJSONObject(i));
					}
				} else {
					String str = value == null ? null : value.toString();
					if (str == null) {
						continue;
					}
					int mediaIdx = str.indexOf(".mid");
					if (mediaIdx == -1) {
						continue;
					}
					String mediaId = str.replace(".mid", "");
					medias.remove(mediaId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepares pasted page data. Each "no" in the tree gets a fresh number from maxNo, and each
	 * ".mid" reference found in source is copied into medias under a fresh id and rewritten to
	 * "<id>.mid". The copy goes through toString and reparsing, so the new entry is a separate
	 * object. References missing from source stay as they are. Example: with maxNo at 1000, a page
	 * with one element and one known media reference uses 1001 to 1003.
	 */
	private void replaceMediaIds(JSONObject target, JSONObject source) {
		try {
			Iterator<String> itr = target.keys();
			while (itr.hasNext()) {
				String key = itr.next();

				if ("no".equals(key)) {
					target.put(key, ++this.maxNo);
					continue;
				}
				Object value = target.opt(key);

				if (value instanceof JSONObject) {
					replaceMediaIds((JSONObject) value, source);
				} else if (value instanceof JSONArray) {
					JSONArray array = (JSONArray) value;
					for (int i = 0; i < array.length(); i++) {
						replaceMediaIds(array.getJSONObject(i), source);
					}
				} else {
					String str = value == null ? null : value.toString();
					if (str == null) {
						continue;
					}
					int mediaIdx = str.indexOf(".mid");
					if (mediaIdx == -1) {
						continue;
					}
					String mediaId = str.replace(".mid", "");
					JSONObject oldMediaObj = source.optJSONObject(mediaId);
					if (oldMediaObj == null) {
						continue;
					}
					mediaId = String.valueOf(++this.maxNo);

					medias.put(mediaId, new JSONObject(oldMediaObj.toString()));
					target.put(key, mediaId + ".mid");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads sizes such as "16px" as 16 and "1.5px" as 1; empty text or text containing "xp" gives
	 * 0.
	 */
	private int parsePx(String value) {
		int valuePx = 0;
		if (!TextUtils.isEmpty(value) && value.indexOf("xp") == -1) {
			valuePx = parseIntOrDefault(value.replace("px", ""), 0);
		}
		return valuePx;
	}

	/**
	 * Accepts text that is only digits once '-' and '.' are stripped, then parses it as a float
	 * and truncates it, so "-12.7" gives -12. Anything else, such as "auto", returns defValue,
	 * which lets callers that pass null tell a missing value from 0.
	 */
	private Integer parseIntOrDefault(String value, Integer defValue) {
		Integer number;
		if (!TextUtils.isEmpty(value)) {
			String numberValue = value.replace("-", "").replace(".", "");
			numberValue = numberValue.trim();
			if (!TextUtils.isEmpty(numberValue)
					&& TextUtils.isDigitsOnly(numberValue)) {
				number = Float.valueOf(value.trim()).intValue();
			} else {
				number = defValue;
			}
		} else {
			number = defValue;
		}
		return number;
	}

	/**
	 * Turns "<id>.mid" into {media src, media source} from the medias table; anything not found
	 * there comes back as {src, ""}. In edit mode the element's non-zero size is stored on a media
	 * entry that lacks "width". On a failure, whatever was resolved so far is returned, with "" as
	 * the source if it had not been read.
	 */
	private String[] resolveMedia(String srcParam, int width, int height) {
		String src = srcParam;
		String prefix = "";
		try {
			String mediaId = src.replace(".mid", "");
			JSONObject media = medias.optJSONObject(mediaId);
			if (media != null) {
				src = media.getString("src");
				prefix = media.getString("source");
				if (editable && !media.has("width") && width != 0
						&& height != 0) {
					media.put("width", width);
					media.put("height", height);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String[] { src, prefix };
	}

	/**
	 * Inserts or replaces the page at an index with the JSON in extra and returns its new number,
	 * or -1 when no pages are loaded or the data cannot be stored. The index is clamped to 0
	 * through the page count. A replaced page's media entries are dropped and its "brtime" carries
	 * over; the new data is renumbered and stamped, and maxno is saved in the document.
	 */
	@Override
	public int sendEvent(int page, String extra, JSONObject imgItem) {
		if (this.pages == null) {
			return -1;
		}
		if (page > this.pages.length()) {
			page = this.pages.length();
		}
		if (page < 0) {
			page = 0;
		}
		int no = -1;
		try {
			JSONObject data = new JSONObject(extra);
			JSONObject oldData = null;
			if (page >= 0 && page < this.pages.length()) {
				oldData = this.pages.optJSONObject(page);
			} else {
				// Appending after a last page whose coverType is 2 moves that page one slot on and
				// writes the new page into its old slot, so the cover stays last. Example: with 5
				// pages and index 5, the cover is copied to slot 5 and the new page lands in slot
				// 4.
				if (this.pages.length() > 0) {
					JSONObject lastPage = this.pages.optJSONObject(page - 1);
					if (lastPage != null
							&& lastPage.optInt("coverType") == 2) {
						pages.put(page, lastPage);
						page--;
					}
				}
			}
			if (oldData != null) {
				removeMediaRefs(oldData);
				data.put("brtime", oldData.optString("brtime"));
			}
			replaceMediaIds(data, imgItem);
			updateVersion(data);
			pages.put(page, data);
			json.put("maxno", this.maxNo);
			no = data.getInt("no");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return no;
	}

	/**
	 * Builds one page's content by its number. Integer.MIN_VALUE is the add-page slot: an image
	 * resource scaled to half the template width, keeping its aspect ratio, and centered, so a
	 * 600x800 template and a 100x50 image give a 300x150 layer at (150, 325). Integer.MIN_VALUE +
	 * 1 is an empty end page. Any other number is looked up in pages, and each element of type 1,
	 * 2 or 0 becomes a text group, an image group or the page background. An exception or an
	 * unknown number returns null.
	 */
	@Override
	public PageItem getPageItem(int index) {
		PageItem pageContent = null;
		if (index == Integer.MIN_VALUE) {
			Resources res = App.getInstance().getResources();
			String addImage = "android.resource://"
					+ res.getResourcePackageName(R.drawable.ic_album_pageadd)
					+ "/" + res.getResourceTypeName(R.drawable.ic_album_pageadd)
					+ "/" + res.getResourceEntryName(R.drawable.ic_album_pageadd);
			int[] imgSize = BitmapUtil.readUriSize(Uri.parse(addImage));
			ArrayList<ReadLayer> layers = new ArrayList<ReadLayer>();
			pageContent = new PageItem(null, -1, null, layers);
			ReadLayer addLayer;
			
			int addScaleWidth = width / 2;
			int addScaleHeight = (int) (1f * addScaleWidth * imgSize[1] / imgSize[0]);
			
			addLayer = new ReadLayer(this.scale, String.valueOf(index+1), index,
					(width-addScaleWidth)/2, (height-addScaleHeight)/2, addScaleWidth, addScaleHeight, 0, 0,
					this);
			ArrayList<ReadElement> elements = new ArrayList<ReadElement>();
			ReadElement addImageItem = new ImageElement(this.scale,
					String.valueOf(index+2), index, addImage, this);
			addImageItem.setLayout(0, 0, 0, 0, 1, 0, addLayer.getWidth(),
					addLayer.getHeight());
			elements.add(addImageItem);
			addLayer.setElements(elements);
			layers.add(addLayer);
		} else if (index == Integer.MIN_VALUE + 1) {
			pageContent = new PageItem(null, 0, null, new ArrayList<ReadLayer>());
		} else {
			
			try {
				ArrayList<ReadLayer> groups = new ArrayList<ReadLayer>();
				String bgImage = "";
				JSONObject page = null;
				for (int i = 0; i < pages.length(); i++) {
					JSONObject object = pages.getJSONObject(i);
					if (object.getInt("no") == index) {
						page = object;
					}
					
				}
				if (page != null) {
					JSONArray pageItems = page.getJSONArray("elements");
					// -1 means the page sets no background color; a color that cannot be parsed
					// falls back to opaque white.
					int color = -1;
					for (int i = 0; i < pageItems.length(); i++) {
						JSONObject object = pageItems.getJSONObject(i);
						ReadLayer item = null;
						switch (object.getInt("type")) {
						case 1: {
							ReadLayer group = createElement(index, object);
							item = attachTextItems(group, object);
							break;
						}
						case 2: {
							ReadLayer group = createElement(index, object);
							item = attachImageItems(group, object);
							break;
						}
						case 0: {
							if (object.has("background_color")) {
								color = ColorParser.parseColorOrDefault(
										object.getString("background_color"),
										0xFFFFFFFF);
							}
							if (object.has("background_img")) {
								bgImage = object.getString("background_img");
								if (!TextUtils.isEmpty(bgImage)) {
									String[] params = resolveMedia(bgImage, width, height);
									bgImage = params[0];
								}
							}
							break;
						}
						}
						if (item != null) {
							groups.add(item);
						}

					}
					pageContent = new PageItem(bgImage, color, "", groups);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pageContent;
	}

	/**
	 * Ignored until a document is loaded; after that the field and the "audiosrc" value change
	 * together.
	 */
	public void setAudioSrc(String audiosrc) {
		if (json != null) {
			try {
				this.audioSrc = audiosrc;
				json.put("audiosrc", audiosrc);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onPageSize(String no, int x, int y, Float scales) {
		final JSONObject object = findElementData(no);
		try {
			if (object != null) {
				object.put("translate_x", x);
				object.put("translate_y", y);
				if (scales != null) {
					object.put("scales", scales == 0.0f ? 1 : scales);
				}
				updateVersion(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * header must be JSON text; if it fails to parse, "templetType" has already been written.
	 */
	public void setTemplateHeader(String typeId, String header) {
		if (this.json != null) {
			this.templateType = typeId;
			try {
				this.json.put("templetType", typeId);
				this.json.put("header", new JSONObject(header));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onTimedLog(String no, String content, long timeStamp) {
		final JSONObject object = findElementData(no);
		try {
			if (object != null) {
				object.put("content", content);
				if (timeStamp == 0) {
					object.remove("timeStamp");
				} else {
					object.put("timeStamp", timeStamp);
				}
				updateVersion(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onLog(String no, String src, String content) {
		final JSONObject object = findElementData(no);
		if (object != null) {
			try {
				String mediaId = object.optString("src");
				mediaId = mediaId.replace(".mid", "");
				JSONObject media = medias.optJSONObject(mediaId);
				if (media != null) {
					media.put("src", src);
					media.put("source", "4");
					media.put("type", "4");
				}
				
				object.put("content", content);
				updateVersion(object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onReport(String no, String src, String source, int x, int y,
			int width, int height, int rotation, Integer mediaWidth,
			Integer mediaHeight) {
		final JSONObject object = findElementData(no);
		if (object != null) {
			try {
				String mediaId = object.optString("src").replace(".mid", "");
				JSONObject media = medias.optJSONObject(mediaId);
				if (media == null) {
					media = new JSONObject();
					medias.put(mediaId, media);
				}
				media.put("src", src);
				media.put("source", source);
				if (mediaWidth != null) {
					media.put("width", mediaWidth);
				}
				if (mediaHeight != null) {
					media.put("height", mediaHeight);
				}
				object.put("width", width);
				object.put("height", height);

				object.put("left", x);
				object.put("top", y);

				object.put("right", "auto");
				object.put("bottom", "auto");
				object.put("degs", rotation);

				updateVersion(object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only stores the text; parsing waits for the next getPageStyles. reset clears editable, so
	 * the flag has to be set after it.
	 */
	public void setData(String data, boolean editable) {
		this.reset();
		this.editable = editable;
		this.rawData = data;
		Logger.debug("DataProvider",
				"setData =" + (this.rawData != null ? true : false));
	}

	@Override
	public void setLoading(boolean hasAddPage) {
		this.hasAddPage = hasAddPage;
	}

	@Override
	public PageStyle[] getPageStyles() {
		try {
			loadData();
			if (json != null) {
				elementCache.clear();
				PageStyle[] styles = new PageStyle[hasAddPage ? (pages.length() + 1)
						: hasEndPage ? (pages.length() + 1) : pages.length()];
				for (int i = 0; i < pages.length(); i++) {
					JSONObject object = pages.getJSONObject(i);
					int no = object.getInt("no");
					int pageType = object.optInt("pageType");
					boolean canDelete = object.optInt("delable") != 2;

					styles[i] = new PageStyle(no, pageType, mWidth, mHeight,
							canDelete, 0);
				}
				if (hasAddPage) {
					styles[pages.length()] = new PageStyle(Integer.MIN_VALUE, 0, mWidth,
							mHeight, false, 0);
				} else if (hasEndPage) {
					styles[pages.length()] = new PageStyle(Integer.MIN_VALUE + 1, 0, mWidth,
							mHeight, false, 0);
				}
				return styles;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void setPageLocked(boolean locked) {
		this.hasEndPage = locked;
	}

	/**
	 * Becomes true once a view-only load has rewritten translations; neither reset nor setData
	 * clears it.
	 */
	public boolean isScaleChanged() {
		return this.scaleChanged;
	}

	/**
	 * Parses rawData into the fields. A missing "pages", "medias", "width" or "height" throws and
	 * resets the document, and rawData is cleared either way, so a bad payload is not parsed
	 * again. scale fits the template to 80% of the screen area, capped at 1.2. The current user's
	 * icon and name go into "uInfo", so they are included in getJsonString.
	 */
	private void loadData() {
		Logger.debug("DataProvider",
				"initData =" + (this.rawData != null ? true : false));
		if (this.rawData != null) {
			try {
				json = new JSONObject(this.rawData);

				id = json.optString("id");
				templateType = json.optString("templetType");
				pages = json.getJSONArray("pages");
				Logger.debug("DataProvider", "initData pages=" + pages.length());
				if (json.has("fontlist")) {
					fontList = json.getJSONArray("fontlist");
				}
				this.fontUrl = json.optString("fontUrl");
				audioSrc = json.optString("audiosrc");
				title = json.optString("title");
				medias = json.getJSONObject("medias");

				if (this.editable && medias != null) {
					Iterator<String> itr = medias.keys();
					while (itr.hasNext()) {
						JSONObject obj = medias.getJSONObject(itr.next());
						// In edit mode, media whose source is 2 or 3 are rewritten to source 1.
						if ("2".equals(obj.optString("source"))
								|| "3".equals(obj.optString("source"))) {
							obj.put("source", "1");
						}
					}
				}

				width = json.getInt("width");
				height = json.getInt("height");
				// Without "maxno", new numbers start after 1000.
				maxNo = json.optInt("maxno", 1000);

				DisplayMetrics dm = App.getInstance().getResources()
						.getDisplayMetrics();
				scale = computeScale((int) (0.8f * dm.widthPixels),
						(int) (0.8f * dm.heightPixels), width, height);
				if (scale > 1.2f) {
					scale = 1.2f;
				}
				this.mWidth = (int) (width * scale);
				this.mHeight = (int) (height * scale);

				final JSONObject uInfo = new JSONObject();
				uInfo.put("uicon", UserData.getUserIcon());
				uInfo.put("uname", UserData.getName());
				json.put("uInfo", uInfo);
				Logger.error("DataProvider", "initData mWidth=" + mWidth
						+ " mHeight=" + mHeight + " mScale=" + scale);
			} catch (Exception e) {
				e.printStackTrace();
				reset();
			}
			rawData = null;
		}
	}

	/**
	 * Clears the document but leaves sizes, scale, id, templateType, maxNo and elementCache as
	 * they are; getScreenSize checks json for null instead.
	 */
	private void reset() {
		Logger.debug("DataProvider", "reSetData");
		json = null;
		pages = null;
		fontList = null;
		audioSrc = null;
		title = null;
		medias = null;
		rawData = null;
		editable = false;
	}

	@Override
	public boolean isPageCached(String no) {
		if (this.pages != null) {
			try {
				for (int i = 0; i < this.pages.length(); i++) {
					JSONObject page = this.pages.getJSONObject(i);
					if (no.equals(page.optString("no"))) {
						this.removeMediaRefs(page);
						if (ReflectionUtils.hasMethod(this.pages, "remove")) {
							this.pages.remove(i);
						} else {
							List list = (List) ReflectionUtils.getFieldValue(pages, "values");
							if (list != null) {
								list.remove(i);
							}
						}
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void onContentChanged(String no, String source, String content) {
		JSONObject object = elementCache.get(no);
		if (object != null) {
			try {
				object.put("src", source);
				object.put("content", content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void setTouchable(boolean canTouchable) {
		this.touchable = canTouchable;
	}

	/**
	 * Scaled page size, or null before a document has loaded.
	 */
	public int[] getScreenSize() {
		return json == null ? null : new int[] { mWidth, mHeight };
	}

	public String getJsonString() {
		return json != null ? json.toString() : null;
	}

	public String getId() {
		return id;
	}

	public String getTemplateType() {
		return templateType;
	}

	public String getAudioSrc() {
		return audioSrc;
	}

	/**
	 * Maps "fontlist" to FontInfo objects with Gson; returns null when the list is absent, empty
	 * or cannot be read.
	 */
	public FontInfo[] getFonts() {
		if (fontList != null) {
			try {
				if (fontList.length() > 0) {
					FontInfo[] fonts = new Gson().fromJson(
							fontList.toString(), FontInfo[].class);

					return fonts;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public boolean isRestricted() {
		return this.touchable;
	}

	@Override
	public String getUserKey() {
		return fontUrl;
	}
}
