/*
 * Draws the scanning overlay over the camera preview: a dimmed mask around a centered scan
 * rectangle, an animated gradient laser line, red corner marks and a hint text below the frame.
 * The scan rectangle is computed in onMeasure from screen size, orientation and navigation bar
 * height, so nothing is drawn until the view has been measured. onDraw paints each layer in order
 * and then schedules its own next redraw every animationDelay ms, which moves the laser by
 * laserStep per frame. refresh() forces an immediate redraw.
 */
package com.wellevia.global.core.zxing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.zxing.ResultPoint;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.OrientationUtil;
import com.wellevia.global.core.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码扫描界面
 */

public final class ViewfinderView extends View {
    private Context context;
    private Paint paint;
    private int maskColor; // 非扫码框区域之外颜色(mask)
    private int frameColor; // 扫码框边框颜色(frame)
    private int laserColor;
    private int cornerColor;
    // 扫描的提示文字
    private String hintText;
    private int hintTextColor;
    private float hintTextSize;
    // 文字离扫描区域的边距
    private float hintMargin;

    private int screenWidth; // 屏幕宽度
    private int screenHeight; // 屏幕高度
    private int frameWidth; // 扫描框宽度
    private int frameHeight; // 扫描框高度
    private Rect framingRect; // 扫码框对象
    private int cornerThickness; // 边框四角 粗度
    private int cornerLength; // 边框四角 长度
    private int laserStep; // 扫描线 移动步长
    private int laserHeight; // 扫描线 高度
    private int frameStrokeWidth; // 边框线 粗度
    /**
     * Top edge of the laser oval in view pixels; 0 means not yet placed, and onDraw then starts it
     * at the frame top.
     */
    public int laserY = 0; // 当前扫描线的Y坐标
    /**
     * Largest laserY at which the oval is still drawn, set to frame bottom minus laserHeight so
     * the oval never extends past the frame.
     */
    public int laserLimit = 0; // 扫描线扫描到限制

    /**
     * Used as the delay of the self-scheduled redraw in onDraw, so it sets the laser's frame rate.
     */
    private int animationDelay = 15;  //每次刷新界面的时间间隔，单位ms
    private float frameScale = 0.8f; // 扫码框宽度占屏幕宽度比例
    private int navigationBarHeight = 0; // 虚拟导航键高度

    private TextPaint textPaint;

    private List<ResultPoint> possibleResultPoints;
    private List<ResultPoint> lastPossibleResultPoints;

    /**
     * Replaces the first two hex digits of the color's hex string with "01" and parses it back;
     * for 0xFFFF0000 the string "ffff0000" becomes "01ff0000", the same red at alpha 1, used as
     * the faint end of the laser gradient.
     */
    public int toOpaqueColor(int color) {
        String hex = Integer.toHexString(color);
        String opaque = "01" + hex.substring(2);
        return Integer.valueOf(opaque, 16);
    }

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void refresh() {
        invalidate();
    }

    public ViewfinderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        this.context = context;

        // Initialize these once for performance rather than calling them every time in onDraw().
        maskColor = ContextCompat.getColor(context, ResourceHelper.getColorId(context,"global_lib_primary_black_light"));
        // Fully transparent, so the strokes drawn by drawFrame leave no visible border.
        frameColor = 0x00000000;
        laserColor = ContextCompat.getColor(this.context, ResourceHelper.getColorId(context,"global_lib_primary_red"));
        cornerColor = ContextCompat.getColor(this.context, ResourceHelper.getColorId(context,"global_lib_primary_red"));

        // The hint string is read through a context for the app's chosen language rather than the
        // system locale; it may come back null, which drawHintText treats as no hint.
        java.util.Locale appLocale = LanguageUtils.getAppLanguage(context); // 获取语言码
        Context localizedContext = LanguageUtils.createLocalizedContext(context, appLocale); // 本地化 context
        hintText = ResourceHelper.getStringOrNull(localizedContext, "global_lib_scan_hint"); // 提示文字通过本地化 context 获取
        hintTextColor = ContextCompat.getColor(this.context, ResourceHelper.getColorId(context,"global_lib_primary_white"));
        // Sizes are converted from sp/dp to pixels once here; the int casts truncate, e.g. 5dp at
        // density 2.75 gives 13.75 and becomes 13.
        hintTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        hintMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());

        cornerThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        cornerLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        laserStep = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        laserHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        frameStrokeWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        possibleResultPoints = new ArrayList<>(5);
        lastPossibleResultPoints = null;

        screenWidth = getDisplayMetrics().widthPixels;
        screenHeight = getDisplayMetrics().heightPixels;
        // The frame takes 68% of each screen dimension in landscape and 80% in portrait; a
        // 1080x2340 portrait screen gives an 864x1872 frame.
        frameWidth = (int)(screenWidth * (OrientationUtil.isLandscape(this.context) ? 0.68 : 0.8)); // 扫描框宽度
        frameHeight = (int)(screenHeight * (OrientationUtil.isLandscape(this.context) ? 0.68 : 0.8)); // 扫描框高度

        Resources resources = context.getResources();
        //获取获取虚拟导航键高度
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // This pixel height is added to one screen dimension in onMeasure when centering the
        // frame.
        navigationBarHeight = resources.getDimensionPixelSize(resourceId);
    }

    // 绘制扫码框边框四角
    private void drawCorners(Canvas canvas, Rect frame) {
        // Each corner is two overlapping rectangles forming an L: a bar cornerThickness wide and
        // cornerLength long along each edge meeting at that corner.
        paint.setColor(ContextCompat.getColor(context, ResourceHelper.getColorId(context,"global_lib_primary_red")));

        // 左上角
        canvas.drawRect(frame.left, frame.top, frame.left + cornerThickness, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerThickness, paint);

        // 右上角
        canvas.drawRect(frame.right - cornerThickness, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerThickness, paint);

        // 左下角
        canvas.drawRect(frame.left, frame.bottom - cornerThickness, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerThickness, frame.bottom, paint);

        // 右下角
        canvas.drawRect(frame.right - cornerThickness, frame.bottom - cornerLength, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerThickness, frame.right, frame.bottom, paint);
    }

    // 绘制扫码框外部区域
    private void drawMaskOutside(Canvas canvas, Rect frame, int width, int height) {
        paint.setColor(maskColor);
        // The top and bottom strips span the full width, while the left and right strips cover
        // only the frame's vertical span, so the four strips surround the frame without
        // overlapping.
        canvas.drawRect(0, 0, width, frame.top, paint); // 上部区域
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint); // 左侧区域
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint); // 右侧区域
        canvas.drawRect(0, frame.bottom, width, height, paint); // 下方区域
    }

    // 绘制扫码框边框线
    private void drawFrame(Canvas canvas, Rect frame) {
        paint.setColor(frameColor);
        canvas.drawRect(frame.left, frame.top, frame.right, frame.top + frameStrokeWidth, paint); // 上边框
        canvas.drawRect(frame.left, frame.top, frame.left + frameStrokeWidth, frame.bottom, paint); // 左边框
        canvas.drawRect(frame.right - frameStrokeWidth, frame.top, frame.right, frame.bottom, paint); // 右边框
        canvas.drawRect(frame.left, frame.bottom - frameStrokeWidth, frame.right, frame.bottom, paint); // 下边框
    }

    // 绘制扫码线
    private void drawLaser(Canvas canvas, Rect frame) {
        // Draw a red "laser scanner" line through the middle to show decoding is active
        paint.setColor(laserColor);
        drawLaserLine(canvas, frame);
        // Clearing the shader is required because drawFrame and drawCorners reuse the same paint
        // and would otherwise be filled with this gradient instead of their solid colors.
        paint.setShader(null);
    }

    // 绘制扫描线条纹效果
    private void drawLaserLine(Canvas canvas, Rect frame) {
        float startX = frame.left;
        float startY = laserY;
        int height = laserHeight; // 扫描线高度

        // The gradient runs vertically from the faint color at laserY to the full laser color at
        // laserY plus laserHeight, and MIRROR repeats it beyond that span.
        LinearGradient lg = new LinearGradient(startX, startY, startX, laserY + height, toOpaqueColor(laserColor),
                laserColor, Shader.TileMode.MIRROR);
        paint.setShader(lg);

        // While the line is within the frame it is drawn as an oval inset by twice its height on
        // each side and advanced one step; once past the limit it jumps back to the frame top and
        // nothing is drawn on that frame.
        if (laserY <= laserLimit) {
            RectF rect = new RectF(frame.left + 2 * height, laserY, frame.right - 2 * height, laserY + height);
            canvas.drawOval(rect, paint);

            laserY += laserStep; // 当前扫描线的y坐标
        } else {
            laserY = frame.top;
        }
    }

    // 绘制提示文字
    private void drawHintText(Canvas canvas, Rect frame) {
        // Skips drawing when the localized hint is null or empty.
        if (!TextUtils.isEmpty(hintText)) {
            textPaint.setColor(hintTextColor);
            textPaint.setTextSize(hintTextSize);
            textPaint.setTextAlign(Paint.Align.CENTER);

            // The layout wraps the hint to the full canvas width, so long hints break into several
            // lines.
            StaticLayout myStaticLayout = new StaticLayout(hintText, textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

            // 移动文字到指定位置
            canvas.translate(frame.left + frame.width() / 2, frame.bottom + hintMargin);

            // 绘制多行文字
            myStaticLayout.draw(canvas);
        }
    }

    private DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // framingRect is only created in onMeasure, so draws before the first measure pass paint
        // nothing.
        if (framingRect == null) {
            return;
        }

        // Lazily places the laser once the frame is known; with a frame from 297 to 2169 and a 13
        // px laser, laserY starts at 297 and the limit is 2156.
        if (laserY == 0 || laserLimit == 0) {
            laserY = framingRect.top;
            laserLimit = framingRect.bottom - laserHeight;
        }

        // 初始化部分数据
        int width = canvas.getWidth();
        // The mask is sized to the canvas, not to the screen values used for the frame.
        int height = canvas.getHeight();

        // 设置非扫码框区域颜色
        drawMaskOutside(canvas, framingRect, width, height);

        // 绘制扫描线
        drawLaser(canvas, framingRect);

        // 绘制扫码框边框线
        drawFrame(canvas, framingRect);

        // 绘制边框四角
        drawCorners(canvas, framingRect);

        // 绘制提示文字
        drawHintText(canvas, framingRect);

        // Request another update, but only repaint around the frame's bounds
        postInvalidateDelayed(animationDelay,
                framingRect.left - 20,
                framingRect.top - 20,
                framingRect.right + 20,
                framingRect.bottom + 20);
    }

    // 计算扫码框 Rect
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The frame depends only on values cached in initialize plus padding, not on the measured
        // size of the view.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 计算扫码框水平位置, 一般出现在屏幕中央
        int left = (screenWidth + (OrientationUtil.isLandscape(context) ? navigationBarHeight : 0) - frameWidth) / 2 + getPaddingLeft() - getPaddingRight();

        // 计算扫码框垂直位置, 一般出现在屏幕中央
        int top = (screenHeight + (OrientationUtil.isLandscape(context) ? 0 : navigationBarHeight) - frameHeight) / 2 + getPaddingTop() - getPaddingBottom();
        // In landscape the navigation bar height is added to the width, in portrait to the height;
        // for a 1080x2340 portrait screen with a 126 px bar and an 864x1872 frame and no padding,
        // left is 108 and top is (2340+126-1872)/2 = 297.
        framingRect = new Rect(left, top, left + frameWidth, top + frameHeight);
    }
}
