/*
 * Turns a bitmap into a ZXing Result and reports it through ImageDecodeCallback. run calls the
 * static decode, which copies the bitmap's pixels into a luminance source, binarizes them and asks
 * MultiFormatReader for a QR code only. Exactly one callback method fires per run, on whatever
 * thread runs the task.
 */
package com.wellevia.global.core.zxing.decode;

import android.graphics.Bitmap;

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

/**
 * Reads a QR code from a picture (for a code saved in the gallery); run it off the UI thread.
 * A missing picture or one with no readable code reports failure.
 */
public class ImageDecodeTask implements Runnable {

    private final Bitmap bitmap;
    private final ImageDecodeCallback callback;

    public ImageDecodeTask(Bitmap bitmap, ImageDecodeCallback callback) {
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void run() {
        Result result = decode(bitmap);
        if (result != null) {
            callback.onImageDecodeSuccess(result);
        } else {
            callback.onImageDecodeFailed();
        }
    }

    /**
     * Package-private and free of the callback, so it can be called directly. A null bitmap gives
     * null, and a ReaderException (no code found, or a checksum or format error) also becomes
     * null.
     */
    static Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, row after row. A 400x300 bitmap gives 120000 entries, and a stride
        // equal to width packs the rows with no gap.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        // TRY_HARDER spends more time searching, which suits a single still image rather than a
        // stream of frames.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (ReaderException e) {
            return null;
        }
    }
}
