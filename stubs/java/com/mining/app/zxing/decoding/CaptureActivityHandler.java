/*
 * Stand-in for the camera-scanning code the app took from the zxing Android sample (com.mining.app.zxing.decoding):
 * CaptureActivityHandler: decode(frame) reads a barcode from a bitmap with zxing
 * core and hands a hit to the activity's handleDecode; any message (the restart) redraws the
 * viewfinder.
 * There is no camera here; a frame is decoded through zxing core. Written from this app's callers.
 */
package com.mining.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bk.android.time.ui.activiy.QRcodeScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureActivityHandler extends Handler {
    private final QRcodeScanActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();

    public CaptureActivityHandler(QRcodeScanActivity activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? Collections.singletonList(BarcodeFormat.QR_CODE) : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
    }

    /** Decodes one frame; true when a barcode was found and handed to the activity. */
    public boolean decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (ReaderException e) {
            return false;
        } finally {
            reader.reset();
        }
        activity.handleDecode(result, frame);
        return true;
    }

    @Override
    public void handleMessage(Message message) {
        activity.drawViewfinder();
    }

    public void quitSynchronously() {
        removeCallbacksAndMessages(null);
    }
}
