/*
 * Shows a centred dialog with a baby's icon, name and invite code, plus a QR code for that code.
 * createQrBitmap builds the QR content as the wap URL followed by "?invitecode=" and the code,
 * encodes it with ZXing, and paints it into a bitmap pixel by pixel. The constructor also records
 * user-track event 102.
 */
package com.bk.android.time.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.app.AbsDialog;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.widget.QuickImageView;
import com.bk.android.util.DimensionUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeDialog extends AbsDialog {
	public QRCodeDialog(Context context, BabyInfo babyInfo) {
		super(context, R.style.AppCenterDialogTheme);
		setDialogGravity(Gravity.CENTER);
		setFullWidth(false);
		setContentView(R.layout.uniq_dialog_qr_code);
		// The icon is drawn as a circle and shows ic_default_baby until or unless the URL image
		// loads.
		QuickImageView iconId = (QuickImageView) (findViewById(R.id.icon_qiv));
		iconId.setCircle(true);
		iconId.setDefaultImgRes(R.drawable.ic_default_baby);
		TextView name = (TextView) (findViewById(R.id.name_tv));
		TextView qrCodeTv = (TextView) (findViewById(R.id.qr_code_tv));

		iconId.setImageUrl(babyInfo.getIconUrl());
		name.setText(babyInfo.getName());
		qrCodeTv.setText("邀请码" + babyInfo.getInviteCode());
		ImageView iv = (ImageView) (findViewById(R.id.qr_code_iv));
		// The same dp value is used for both sides, so the bitmap is square in pixels.
		Bitmap bitmap = createQrBitmap(babyInfo.getInviteCode(),
				DimensionUtil.dpToPxInt(270.0F), DimensionUtil.dpToPxInt(270.0F));
		iv.setImageBitmap(bitmap);
		UserTrackModel.getInstance().track(102);
	}

	/**
	 * Returns null when the code is null or empty or when encoding throws WriterException, and the
	 * image view then gets a null bitmap.
	 */
	private Bitmap createQrBitmap(String code, int bmWidth, int bmHeight) {
		Bitmap bitmap = null;
		try {
			if (TextUtils.isEmpty(code)) {
				bitmap = null;
			} else {
				StringBuilder builder = new StringBuilder();
				builder.append(UrlProvider.getInstance().getWapUrl());
				builder.append("?invitecode");
				builder.append("=");
				builder.append(code);
				// 要生成二维码的字符串
				String msg = builder.toString();
				QRCodeWriter writer = new QRCodeWriter();
				writer.encode(msg, BarcodeFormat.QR_CODE, bmWidth, bmHeight);
				// The UTF-8 character-set hint goes to the encode call whose BitMatrix is used to
				// paint the bitmap.
				Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();

				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				QRCodeWriter dxCode = new QRCodeWriter();
				BitMatrix x = dxCode.encode(msg, BarcodeFormat.QR_CODE, bmWidth, bmHeight,
						hints);
				// Holds one ARGB int per pixel in row-major order. For example, if the size
				// converts to 540 px, the array holds 540 × 540 = 291,600 entries.
				int[] pixes = new int[bmWidth * bmHeight];
				for (int y = 0; y < bmHeight; y++) {
					for (int x1 = 0; x1 < bmWidth; x1++) {
						// Set modules become opaque black (0xff000000) and clear ones opaque white
						// (0xffffffff), at index y * bmWidth + x1.
						if (x.get(x1, y)) {
							pixes[y * bmWidth + x1] = 0xff000000;
						} else {
							pixes[y * bmWidth + x1] = 0xffffffff;
						}
					}
				}

				bitmap = Bitmap.createBitmap(bmWidth, bmHeight,
						Bitmap.Config.ARGB_8888);
				// A stride of bmWidth matches the row-major layout of pixes, so each row of the
				// array fills one row of the bitmap.
				bitmap.setPixels(pixes, 0, bmWidth, 0, 0, bmWidth, bmHeight);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
