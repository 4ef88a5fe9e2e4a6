/*
 * Draws a shareable code card and saves it as a JPEG in the shared image collection.
 * createShareCodeImage copies a drawable background into a new bitmap of the same size. It then
 * lays out a logo, a title, a gray box holding the passed text, a caption and the passed bitmap.
 * The layout is anchored to the background's quarter and three-quarter height lines, with dp and
 * sp offsets scaled by display density. saveImageToGallery writes the result.
 */
package com.wellevia.global.core.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;

import com.wellevia.global.base.commom.ResourceHelper;

import java.io.IOException;
import java.io.OutputStream;

public class ShareCodeImageUtils {

    /**
     * Inserts a MediaStore row named by the millisecond timestamp plus CODE.JPG, then writes the
     * bitmap at quality 100. Returns false when the insert gives no Uri or writing throws an
     * IOException; try-with-resources closes the stream after the flush.
     */
    private static boolean saveImageToGallery(Context context, Bitmap bmp) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Downloads.DISPLAY_NAME, System.currentTimeMillis()+"CODE.JPG");
        values.put(MediaStore.Downloads.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            if (uri == null) {
                return false;
            }
            try (OutputStream fos = resolver.openOutputStream(uri)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean createShareCodeImage(Context mContext,String text, Bitmap bitmap) {
        // 创建背景图
        Bitmap backgroundBitmap = BitmapFactory.decodeResource(mContext.getResources(), ResourceHelper.getDrawableId(mContext,"global_lib_share_code_bg"));
        // 添加图片
        Bitmap logoPic = BitmapFactory.decodeResource(mContext.getResources(), ResourceHelper.getDrawableId(mContext,"global_lib_login_logo"));

        // The output takes the background's pixel size, and every position below is computed from
        // the background's width and height.
        Bitmap mBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inScaled = true; // 启用缩放
        options.outWidth = backgroundBitmap.getWidth();
        options.outHeight = backgroundBitmap.getHeight();
        options.inJustDecodeBounds = false;

        Canvas mCanvas = new Canvas(mBitmap);

        // 绘制背景
        Paint mPaint = new Paint();
        // The background goes down first so later layers sit on top. The logo follows, centered
        // horizontally, with its bottom edge 30dp above the quarter-height line.
        mCanvas.drawBitmap(backgroundBitmap, 0, 0, mPaint);
        // 绘制图片
        mCanvas.drawBitmap(logoPic, (backgroundBitmap.getWidth() - logoPic.getWidth()) / 2f, backgroundBitmap.getHeight() / 4f - logoPic.getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics()), mPaint);


        // 绘制text
        String titleText = ResourceHelper.getStringOrNull(mContext, "global_lib_share_code_img_text");
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, mContext.getResources().getDisplayMetrics());
        mPaint.setTextSize(textSize);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        // Works out to -(top + bottom) / 2, which centers the glyph box on the target line. With
        // top -40 and bottom 10, fontHeight is 50 and the offset 15, so the box spans 25px either
        // side.
        float textBaseY = fontHeight / 2 - fontMetrics.bottom;
        // With Paint.Align.CENTER, x is the middle of the text, so half the width centers it.
        float x = (float) backgroundBitmap.getWidth() / 2;
        float y =  backgroundBitmap.getHeight() / 4f + textBaseY;
        mCanvas.drawText(titleText,x,y, mPaint);


        // 先绘制矩形边框
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics()));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GRAY);
        // The box is 80dp narrower than the background (40dp each side), 46dp tall, and starts
        // 26dp below the quarter line. A 1080px background at density 3 gives w 840, left 120,
        // right 960 and h 138.
        float w = backgroundBitmap.getWidth() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, mContext.getResources().getDisplayMetrics());
        float h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, mContext.getResources().getDisplayMetrics());
        float top = backgroundBitmap.getHeight() / 4f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, mContext.getResources().getDisplayMetrics());
        float left = (backgroundBitmap.getWidth() - w) / 2;
        float right = (backgroundBitmap.getWidth() + w) / 2;
        float bottom = top + h;
        RectF mRectF = new RectF(left, top, right, bottom);
        mCanvas.drawRect(mRectF, mPaint);


        // text 2
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(8);
        mPaint.setTextSize(50);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.BLACK);
        float codeTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, mContext.getResources().getDisplayMetrics());
        mPaint.setTextSize(codeTextSize);
        Paint.FontMetrics fontMetrics2 = mPaint.getFontMetrics();
        float fontHeight2 = fontMetrics2.bottom - fontMetrics2.top;
        float textBaseY2 = fontHeight2 / 2 - fontMetrics2.bottom;
        float x2 = mRectF.centerX();
        // Same centering as the title, now on the box's center, so the passed text sits in the
        // middle of the gray box.
        float y2 = mRectF.centerY() + textBaseY2;
        mCanvas.drawText(text,x2,y2, mPaint);


        // 绘制传入的图片
        float left2 = (backgroundBitmap.getWidth() - bitmap.getWidth()) / 2f;
        // The passed bitmap is centered horizontally and vertically on the three-quarter line. For
        // a 1920px background and a 600px image, top2 is 1440 - 300 = 1140.
        float top2 = backgroundBitmap.getHeight() / 4f * 3 - bitmap.getHeight() / 2f;
        mCanvas.drawBitmap(bitmap, left2, top2, new Paint());

        // 绘制图片上方的文字
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(8);
        mPaint.setTextSize(50);
        mPaint.setColor(Color.BLACK);
        float captionTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, mContext.getResources().getDisplayMetrics());
        mPaint.setTextSize(captionTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The caption is centered on the box's middle, which equals the background's, with its
        // baseline 26dp above the passed bitmap's top.
        String captionText = ResourceHelper.getStringOrNull(mContext, "global_lib_share_code_img");
        mCanvas.drawText(captionText,mRectF.centerX(), top2 - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, mContext.getResources().getDisplayMetrics()), mPaint);

        // The method's result is just the gallery save's outcome.
        return saveImageToGallery(mContext, mBitmap);
    }
}
