/*
 * View model for a step-by-step post with a finish image and summary text, a list of material rows
 * (name and amount) and a list of step rows (text and image). Bound click and focus commands on
 * this model and on each row edit the observable lists; they cap rows at MAX_STOCK and MAX_STEP
 * and will not add a row until the last one is filled. The image picker writes into whichever
 * StringObservable setCurrentImg last chose, and pickImage records that image's size in
 * imageSizes. buildHtml turns the state into typed paragraphs through MixDataInfo, parseContent
 * rebuilds rows from such HTML, and publish checks the fields before handing over to the
 * superclass.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.BlurCommand;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.FocusCommand;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.lightweight.BaseAddHtmlViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.HashMap;

public class PostAddStepViewModel extends PostAddViewModel {
	/**
	 * Upper bound on step rows; bStepCanAdd turns false once the list holds this many.
	 */
	public static final int MAX_STEP = 9;
	public static final int MAX_STOCK = 20;

	/**
	 * One material row; parseContent and buildHtml carry it as a single "name-size" text
	 * paragraph.
	 */
	public class StockItemViewModel {
		public final ObjectObservable bStockName = new ObjectObservable();
		public final ObjectObservable bStockSize = new ObjectObservable();

		public final ClickCommand bDeletelickCommand = new ClickCommand() {
			@Override
			public void onClick(View v) {
				// The only remaining row is cleared rather than removed, so the list always keeps
				// one row for publish and the add command to read as the last element.
				if (bStockItems.size() > 1)
					bStockItems.remove(StockItemViewModel.this);
				else {
					bStockName.set(null);
					bStockSize.set(null);
				}
				// Recomputed after the change, e.g. deleting from 20 rows leaves 19, and 19 < 20
				// re-enables adding.
				bStockCanAdd.set(bStockItems.size() < MAX_STOCK);
			}
		};
	}

	public class StepItemViewModel {
		public final StringObservable bImgSrc = new StringObservable();
		public final ObjectObservable bContent = new ObjectObservable();
		public final BooleanObservable bIsEditContent = new BooleanObservable(
				false);

		/**
		 * Reuses the outer face command, so every row's face button runs the same handler.
		 */
		public final ClickCommand bFaceClickCommand = PostAddStepViewModel.this.bFaceClickCommand;

		public final ClickCommand bDeletelickCommand = new ClickCommand() {
			@Override
			public void onClick(View v) {
				// Same keep-one-row rule as the material delete command.
				if (bStepItems.size() > 1)
					bStepItems.remove(StepItemViewModel.this);
				else {
					bImgSrc.set(null);
					bContent.set(null);
				}

				bStepCanAdd.set(bStepItems.size() < MAX_STEP);
			}
		};

		public final ClickCommand bAddImgClickCommand = new ClickCommand() {
			@Override
			public void onClick(View v) {
				// The target must be set before chooseImage so that pickImage writes into this
				// row's image rather than another one.
				setCurrentImg(bImgSrc);
				chooseImage();
			}
		};

		public final FocusCommand bOnGainFocusCommand = new FocusCommand() {
			@Override
			public void onFocus(View v) {
				// Clears the outer model's editing flag so that the focused row's flag takes over.
				PostAddStepViewModel.this.bIsEditContent.set(false);

				bIsEditContent.set(true);
			}
		};

		public final BlurCommand bOnLostFocusCommand = new BlurCommand() {
			@Override
			public void onBlur(View v) {
				bIsEditContent.set(false);
			}
		};
	}

	public final StringObservable bImgSrc = new StringObservable();
	public final ObjectObservable bContent = new ObjectObservable();
	public final BooleanObservable bStepCanAdd = new BooleanObservable(true);
	public final BooleanObservable bStockCanAdd = new BooleanObservable(true);
	public final ArrayListObservable<StockItemViewModel> bStockItems = new ArrayListObservable<StockItemViewModel>(
			StockItemViewModel.class);

	public final ArrayListObservable<StepItemViewModel> bStepItems = new ArrayListObservable<StepItemViewModel>(
			StepItemViewModel.class);

	/**
	 * Target for the next picked image; it stays null until an add-image command runs, and
	 * pickImage ignores picks while it is null.
	 */
	private StringObservable currentImg;

	public final ClickCommand bAddImgClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			setCurrentImg(bImgSrc);
			chooseImage();
		}
	};

	public final ClickCommand bAddStockClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			// Only the last row is checked, because earlier rows passed the same check when the
			// next row was added; an empty list skips the check.
			if (!bStockItems.isEmpty()) {
				StockItemViewModel item = bStockItems
						.get(bStockItems.size() - 1);
				if (item.bStockName.get() == null
						|| TextUtils.isEmpty(item.bStockName.get().toString())) {
					ToastUtils.showShortResToast(getContext(),
							R.string.tip_post_add_step_stock_name_not);
					return;
				}
				if (item.bStockSize.get() == null
						|| TextUtils.isEmpty(item.bStockSize.get().toString())) {
					ToastUtils.showShortResToast(getContext(),
							R.string.tip_post_add_step_stock_size_not);
					return;
				}
			}
			StockItemViewModel item = new StockItemViewModel();
			bStockItems.add(item);
			// E.g. adding the 20th row gives 20 < 20 = false, which disables the add button.
			bStockCanAdd.set(bStockItems.size() < MAX_STOCK);
		}
	};

	public final ClickCommand bAddStepClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			if (!bStepItems.isEmpty()) {
				StepItemViewModel item = bStepItems.get(bStepItems.size() - 1);
				if (TextUtils.isEmpty(item.bImgSrc.get())) {
					ToastUtils.showShortResToast(getContext(),
							R.string.tip_post_add_step_step_img_not);
					return;
				}
				if (item.bContent.get() == null
						|| TextUtils.isEmpty(item.bContent.get().toString())) {
					ToastUtils.showShortResToast(getContext(),
							R.string.tip_post_add_step_step_details_not);
					return;
				}
			}
			StepItemViewModel item = new StepItemViewModel();
			bStepItems.add(item);
			bStepCanAdd.set(bStepItems.size() < MAX_STEP);
		}
	};

	/**
	 * Stock rows are stored as "name-size" and parseContent splits on '-', so a dash inside either
	 * part would shift the fields; e.g. "1-2" becomes "12".
	 */
	private String removeDashes(CharSequence chs) {
		StringBuffer info = new StringBuffer();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			if (c != '-') {
				info.append(c);
			}
		}
		return info.toString();
	}

	/**
	 * Maps an image src (after toImgSrc) to {width, height}; appendImgHtml reads it, and a src
	 * with no entry is written as 0 by 0.
	 */
	private HashMap<String, int[]> imageSizes;

	public PostAddStepViewModel(Context context, FragmentHost host,
			PostInfo info, BaseAddHtmlViewModel.AddHtmlView view) {
		super(context, host, info, view);
		bIsEditContent.set(false);
		imageSizes = new HashMap<String, int[]>();
	}

	private void setCurrentImg(StringObservable bImgSrc) {
		currentImg = bImgSrc;
		// Delete is offered only when the chosen target already holds an image.
		bCanDeleteImg.set(!TextUtils.isEmpty(this.currentImg.get()));
	}

	/**
	 * Writes nothing when the source is empty; type tags the paragraph (0 for the finish image, 3
	 * for a step image).
	 */
	private void appendImgHtml(StringBuffer info, StringObservable bImgSrc,
			int type) {
		int imgW = 0;
		int imgH = 0;
		String imgUrl = bImgSrc.get();
		if (!TextUtils.isEmpty(imgUrl)) {
			int[] size = imageSizes.get(imgUrl);
			if (size != null) {
				imgW = size[0];
				imgH = size[1];
			}

			info.append("<p class='img'" + MixDataInfo.typeAttribute(type)
					+ ">");
			info.append("<img src='" + MixDataInfo.escapeXml(imgUrl)
					+ "' imgWidth='" + imgW + "' imgHeight='" + imgH + "'/>");
			info.append("</p>");
		}
	}

	private String toStringOrEmpty(Object object) {
		return object != null ? object.toString() : "";
	}

	@Override
	public void publish() {
		// Checks run in this order: title, finish image, finish text, last material row, last step
		// row, and only then super.publish.
		if (checkTitle()) {
			if (TextUtils.isEmpty(bImgSrc.get())) {
				ToastUtils.showShortResToast(getContext(),
						R.string.post_add_not_step_finish_img);
				return;
			} else {
				if (bContent.get() == null
						|| TextUtils.isEmpty(bContent.get().toString())) {
					ToastUtils.showShortResToast(getContext(),
							R.string.post_add_not_step_finish_content);
					return;
				}
			}
			// 材料验证
			StockItemViewModel item = bStockItems.get(bStockItems.size() - 1);
			// True when the name is null or its text is empty; stockSizeIsNull works the same way.
			boolean stockNameIsNull = !(item.bStockName.get() != null && !TextUtils
					.isEmpty(item.bStockName.get().toString()));
			boolean stockSizeIsNull = !(item.bStockSize.get() != null && !TextUtils
					.isEmpty(item.bStockSize.get().toString()));

			// With several rows, a fully blank trailing row is accepted because buildHtml skips
			// rows whose name and size are both empty, but a half-filled one is rejected; a single
			// row must be complete.
			if (bStockItems.size() > 1) {
				if (stockNameIsNull && stockSizeIsNull) {
					// a completely empty trailing item is ignored
				} else if (stockNameIsNull) {
					ToastUtils.showShortResToast(getContext(),
							R.string.tip_post_add_step_stock_name_not);
					return;
				} else if (stockSizeIsNull) {
					ToastUtils.showShortResToast(getContext(),
							R.string.tip_post_add_step_stock_size_not);
					return;
				}
			} else {
				if (stockNameIsNull) {
					ToastUtils.showShortResToast(getContext(),
							R.string.tip_post_add_step_stock_name_not);
					return;
				} else if (stockSizeIsNull) {
					ToastUtils.showShortResToast(getContext(),
							R.string.tip_post_add_step_stock_size_not);
					return;
				}
			}
			// 步骤验证
			StepItemViewModel stepItem = bStepItems.get(bStepItems.size() - 1);
			// Step rows follow the same rule as material rows, with the image checked before the
			// text.
			boolean stepContentIsNull = !(stepItem.bContent.get() != null && !TextUtils
					.isEmpty(stepItem.bContent.get().toString()));
			boolean stepImgIsNull = TextUtils.isEmpty(stepItem.bImgSrc.get());
			if (bStepItems.size() > 1) {
				if (stepImgIsNull && stepContentIsNull) {
					// a completely empty trailing item is ignored
				} else if (stepImgIsNull) {
					ToastUtils.showShortResToast(getContext(),
							R.string.tip_post_add_step_step_img_not);
					return;
				} else if (stepContentIsNull) {
					ToastUtils.showShortResToast(getContext(),
							R.string.tip_post_add_step_step_details_not);
					return;
				}
			} else {
				if (stepImgIsNull) {
					ToastUtils.showShortResToast(getContext(),
							R.string.tip_post_add_step_step_img_not);
					return;
				} else if (stepContentIsNull) {
					ToastUtils.showShortResToast(getContext(),
							R.string.tip_post_add_step_step_details_not);
					return;
				}
			}

			super.publish();
		}
	}

	@Override
	protected void pickImage(String filePath, int imgW, int imgH) {
		if (currentImg != null) {
			// The size is stored under the converted src, the same key appendImgHtml looks up.
			currentImg.set(toImgSrc(filePath));
			imageSizes.put(currentImg.get(), new int[] { imgW, imgH });
		}
	}

	@Override
	protected int getImageLimit() {
		// Each pick fills one slot, the finish image or one step's image.
		return 1;
	}

	@Override
	protected void parseContent(String html) {
		// Rows are collected into local lists and then put in place with setAll, so the bound
		// lists change in one step. Type 0 fills the finish fields, 3 builds steps, 1 builds
		// materials, and any other type (such as the section headers) only closes the open step.
		ArrayList<MixDataInfo> infos = MixDataInfo.fromHtml(html);

		StepItemViewModel stepItem = null;
		ArrayListObservable<PostAddStepViewModel.StockItemViewModel> bStockItems = new ArrayListObservable<PostAddStepViewModel.StockItemViewModel>(
				StockItemViewModel.class);
		ArrayListObservable<PostAddStepViewModel.StepItemViewModel> bStepItems = new ArrayListObservable<PostAddStepViewModel.StepItemViewModel>(
				StepItemViewModel.class);
		for (int i = 0; i < infos.size(); i++) {
			MixDataInfo info = infos.get(i);
			if (info.getType() == 0) {
				stepItem = null;
				if (!TextUtils.isEmpty(info.getText())) {
					bContent.set(EmojiUtil.toEmojiEditable(info.getText()));
				} else if (!TextUtils.isEmpty(info.getImgUrl())) {
					bImgSrc.set(toImgSrc(info.getImgUrl()));
					imageSizes.put(bImgSrc.get(), new int[] { info.getImgW(),
							info.getImgH() });
				}
			} else if (info.getType() == 3) {
				CharSequence content = info.getText();
				// A new step starts when none is open, or when the open one already has text and
				// this paragraph brings more text; an image closes the step. E.g. text A, image X,
				// text B gives rows (A, X) and (B).
				if (stepItem == null
						|| (stepItem.bContent.get() != null && !TextUtils
								.isEmpty(content))) {
					stepItem = new StepItemViewModel();
					bStepItems.add(stepItem);
				}

				if (!TextUtils.isEmpty(content)) {
					stepItem.bContent.set(EmojiUtil
							.toEmojiEditable(content.toString()));
				} else if (!TextUtils.isEmpty(info.getImgUrl())) {
					stepItem.bImgSrc.set(toImgSrc(info.getImgUrl()));
					imageSizes.put(stepItem.bImgSrc.get(), new int[] {
							info.getImgW(), info.getImgH() });

					stepItem = null;
				}
			} else if (info.getType() == 1) {
				stepItem = null;
				if (!TextUtils.isEmpty(info.getText())) {
					// E.g. "flour-200g" gives ["flour", "200g"]; "flour-" gives ["flour"] because
					// split drops trailing empty strings, so the size stays null.
					String[] stockInfo = info.getText().split("-");
					if (stockInfo != null) {
						StockItemViewModel stockItem = new StockItemViewModel();
						if (stockInfo.length >= 1)
							stockItem.bStockName.set(stockInfo[0]);
						if (stockInfo.length >= 2)
							stockItem.bStockSize.set(stockInfo[1]);
						bStockItems.add(stockItem);
					}
				}
			} else {
				stepItem = null;
			}
		}
		// Ensures at least one row of each kind, matching the delete commands' rule.
		if (bStepItems.isEmpty()) {
			bStepItems.add(new StepItemViewModel());
		}
		if (bStockItems.isEmpty()) {
			bStockItems.add(new StockItemViewModel());
		}
		this.bStepItems.setAll(bStepItems);
		this.bStockItems.setAll(bStockItems);
	}

	@Override
	protected int getMinImageCount() {
		// Publishing needs at least one image.
		return 1;
	}

	@Override
	protected String buildHtml() {
		StringBuffer info = new StringBuffer();
		// Output order: finish image and text (type 0), a type 2 header with material rows (type
		// 1), then a type 4 header with step rows (text and image, both type 3).
		appendImgHtml(info, bImgSrc, 0);
		if (bContent.get() != null) {
			String content = bContent.get().toString();
			if (!TextUtils.isEmpty(content)) {
				info.append("<p class='content'"
						+ MixDataInfo.typeAttribute(0) + ">");
				info.append(MixDataInfo.escapeText(content));
				info.append("</p>");
			}
		}

		for (int i = 0; i < bStockItems.size(); ++i) {
			StockItemViewModel item = bStockItems.get(i);
			String stockName = toStringOrEmpty(item.bStockName.get());
			String stockSize = toStringOrEmpty(item.bStockSize.get());
			stockName = removeDashes(stockName);
			stockSize = removeDashes(stockSize);
			if (!TextUtils.isEmpty(stockName) || !TextUtils.isEmpty(stockSize)) {
				// The header is written together with the first row, and only when that row has
				// content.
				if (i == 0) {
					info.append("<p class='content'"
							+ MixDataInfo.typeAttribute(2) + ">材料</p>");
				}
				info.append("<p class='content'"
						+ MixDataInfo.typeAttribute(1) + ">");
				// E.g. name "salt" and size "5g" give "salt-5g".
				info.append(MixDataInfo.escapeText(stockName + "-" + stockSize));
				info.append("</p>");
			}
		}
		for (int i = 0; i < bStepItems.size(); ++i) {
			StepItemViewModel item = bStepItems.get(i);

			String content = item.bContent.get() != null ? item.bContent.get()
					.toString() : null;
			// Rows with neither text nor image are left out of the HTML.
			if (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(item.bImgSrc.get())) {
				if (i == 0) {
					info.append("<p class='content'"
							+ MixDataInfo.typeAttribute(4) + ">步骤</p>");
				}
				if (!TextUtils.isEmpty(content)) {
					info.append("<p class='content'"
							+ MixDataInfo.typeAttribute(3) + ">");
					info.append(MixDataInfo.escapeText(content));
					info.append("</p>");
				}
				appendImgHtml(info, item.bImgSrc, 3);
			}
		}

		return info.toString();
	}

	@Override
	protected void resetImage() {
		super.resetImage();
		// currentImg is dereferenced here, so an add-image command must have set it before
		// resetImage runs.
		currentImg.set(null);
	}
}
