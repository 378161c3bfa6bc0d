/*
 * Builds the drawing area as three stacked full-size image views: a background picture, the
 * chassis bitmap, and a transparent top layer whose touches go to a DrawTouchListener. The car
 * body type stored in SDK_Function_QueryByDraw decides which chassis and background images are
 * loaded. After the chassis view is laid out, a posted task measures its content area, scales the
 * shared matrix down to fit, centres it, and passes the scale and offsets to the touch listener.
 * turnSurfaceChassis slides the chassis view in or out and switches chassis mode in
 * DrawStateManager.
 */
package com.mj.sdk.function_querybydraw;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DrawPartView extends RelativeLayout {
    private static final String TAG = "DrawPartView";
    private Context  context;
    /**
     * 底盘图片展示
     */
    private ImageView     bottomImg;
    /**
     * 绘制操作区
     */
    private ImageView     topImg;
    /**
     * Gets the fit-down scale in computeMinScale and then the centring translation in fitMatrix;
     * the resulting values are what the touch listener receives.
     */
    private Matrix        matrix      = new Matrix();
    private DrawTouchListener touchListener;
    /**
     * 底盘图片Bitmap
     */
    private Bitmap        bottomBitmap;
    /**
     * Content size of bottomImg in pixels with its padding removed; stays 0 until the posted
     * layout task runs.
     */
    private int           viewHeight;
    private int           viewWidth;
    private float         minScale;
    private float         offsetX;
    private float         offsetY;
    /**
     * 底盘View左侧、顶部、右侧、底部留白
     */
    private float         paddingLeft;
    private float         paddingTop;
    private float         paddingRight;
    private float         paddingBottom;
    /**
     * 画笔颜色
     */
    private int           paintColor;
    private float paintSize;

    public DrawPartView(Context context) {
        this(context, null);
    }

    /**
     * The post defers measuring until bottomImg has been laid out, so the measured sizes are real
     * rather than 0. computeMinScale must run before fitMatrix because fitMatrix measures the
     * bitmap through the already scaled matrix.
     */
    private void getSizeWithPost() {
        bottomImg.post(new Runnable() {

            @Override
            public void run() {

                String str1 = "mBottomImg.getMeasuredWidth(): " + bottomImg.getMeasuredWidth()
                        + ",mBottomImg.getPaddingLeft(): " + bottomImg.getPaddingLeft()
                        + ",mBottomImg.getPaddingRight(): " + bottomImg.getPaddingRight();
                String str2 = "mBottomImg.getMeasuredHeight(): " + bottomImg.getMeasuredHeight()
                        + ",mBottomImg.getPaddingTop(): " + bottomImg.getPaddingTop()
                        + ",mBottomImg.getPaddingBottom(): " + bottomImg.getPaddingBottom();

                viewWidth = bottomImg.getMeasuredWidth() - bottomImg.getPaddingLeft() - bottomImg.getPaddingRight();
                viewHeight = bottomImg.getMeasuredHeight() - bottomImg.getPaddingTop() - bottomImg.getPaddingBottom();
                computeMinScale();
                fitMatrix(true, true);
            }
        });
    }

    /**
     * 旋转底盘图片（显示、隐藏）
     */
    public void turnSurfaceChassis(boolean isSurface) {
        ObjectAnimator animator;
        // Each branch returns early if the requested mode is already active, so repeated calls
        // neither replay the animation nor wipe the drawing. Before switching, it clears the drawn
        // bitmap and resets the listener so strokes from one mode are not kept in the other.
        if (isSurface) {
            if (!DrawStateManager.getInstance().isChassisMode()) {
                return;
            }
            DrawStateManager.getInstance().setDrawBitmap((Bitmap) null);
            DrawStateManager.getInstance().setChassisMode(false);
            touchListener.reset();
            // Moves the chassis view from one full height below its place back to 0, sliding it
            // into view.
            animator = ObjectAnimator.ofFloat(bottomImg, "translationY", bottomImg.getHeight(), 0);
        } else {
            if (DrawStateManager.getInstance().isChassisMode()) {
                return;
            }
            DrawStateManager.getInstance().setDrawBitmap((Bitmap) null);
            DrawStateManager.getInstance().setChassisMode(true);
            touchListener.reset();
            // Moves from 0 down by its own height, sliding the chassis out of view and uncovering
            // the layer beneath.
            animator = ObjectAnimator.ofFloat(bottomImg, "translationY", 0, bottomImg.getHeight());
        }

        animator.setDuration(350);
        animator.start();
    }

    public DrawPartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawPartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttrs(attrs);
        initViews();
    }

    /**
     * 使底盘能够自适应宽高，同时不放大自身
     */
    private void computeMinScale() {
        // Takes the smaller of the two fit ratios so the whole bitmap fits. Example: bitmap
        // 1000x500 in an 800x600 area gives min(0.8, 1.2) = 0.8. Only ratios below 1 are applied,
        // so the bitmap is never enlarged, yet the listener still gets the raw ratio even when it
        // is above 1. Requires nonzero bitmap dimensions.
        minScale = Math.min((float) viewWidth / bottomBitmap.getWidth(),
                (float) viewHeight / bottomBitmap.getHeight());
        if (minScale < 1) {
            matrix.postScale(minScale, minScale);
        }
        String str3 = "minZoom mBottomBitmap.getWidth(): " + bottomBitmap.getWidth() + ",mBottomBitmap.getHeight(): " + bottomBitmap.getHeight()
                + ",minScaleR: " + minScale;
        touchListener.setMinScale(minScale);
    }

    /**
     * 初始化参数
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawPartView);
        // Every padding defaults to 0 when the attribute is missing.
        paddingLeft = typedArray.getDimension(R.styleable
                .DrawPartView_draw_padding_left, 0);
        paddingTop = typedArray.getDimension(R.styleable
                .DrawPartView_draw_padding_top, 0);
        paddingRight = typedArray.getDimension(R.styleable
                .DrawPartView_draw_padding_right, 0);
        paddingBottom = typedArray.getDimension(R.styleable
                .DrawPartView_draw_padding_bottom, 0);
        paintColor = typedArray.getColor(R.styleable.DrawPartView_draw_paint_color, Color.parseColor("#FF6700"));
        // The 8.0 default is returned as is by getDimension, so it counts as pixels, not dp.
        paintSize = typedArray.getDimension(R.styleable.DrawPartView_draw_paint_size, 8.0F);

    }

    /**
     * 初始化View以及相关参数
     */
    private void initViews() {
        // The same MATCH_PARENT params are shared by all three views so they overlap exactly.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView carClassAvater = new ImageView(context);
        carClassAvater.setScaleType(ImageView.ScaleType.FIT_CENTER);
        carClassAvater.setLayoutParams(params);
        // The background and the chassis view get identical padding so their images line up.
        carClassAvater.setPadding((int) paddingLeft, (int) paddingTop, (int) paddingRight, (int) paddingBottom);


        //初始化底盘ImageView
        bottomImg = new ImageView(context);
        bottomImg.setScaleType(ImageView.ScaleType.FIT_CENTER);

        bottomImg.setLayoutParams(params);

        bottomImg.setPadding((int) paddingLeft, (int) paddingTop, (int) paddingRight, (int) paddingBottom);

        //初始化画笔ImageView
        topImg = new ImageView(context);
        topImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        topImg.setLayoutParams(params);
        topImg.setBackgroundColor(Color.TRANSPARENT);

        // Index order sets the drawing order: background at the bottom, the chassis in the middle,
        // and the touch layer on top, where it receives touches first.
        removeAllViews();
        //addView的添加顺序会影响实际显示，注意此到View的添加顺序
        addView(carClassAvater, 0);
        addView(bottomImg, 1);
        addView(topImg, 2);
        // A car body that was never set comes back as "", so it falls through to the final else
        // branch and its images.
        if (SDK_Function_QueryByDraw.getInstance().getCarBody().equals("MPV")) {
            bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mpv);
            // Child 0 of the parent is the background view added just above, so this gives it the
            // picture that matches the chosen chassis.
            ImageView bgImg = (ImageView) ((ViewGroup) bottomImg.getParent()).getChildAt(0);
            bgImg.setImageDrawable(getResources().getDrawable(R.drawable.mpv_bottom));
        } else if (SDK_Function_QueryByDraw.getInstance().getCarBody().equals("SUV")) {
            bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.suv);
            ImageView bgImg = (ImageView) ((ViewGroup) bottomImg.getParent()).getChildAt(0);
            bgImg.setImageDrawable(getResources().getDrawable(R.drawable.suv_bottom));
        } else if (SDK_Function_QueryByDraw.getInstance().getCarBody().equals("两厢5门")) {
            bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.liang_xiang_wu_men);
            ImageView bgImg = (ImageView) ((ViewGroup) bottomImg.getParent()).getChildAt(0);
            bgImg.setImageDrawable(getResources().getDrawable(R.drawable.liang_xiang_wu_men_bottom));
        } else {
            bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.san_xiang_si_men);
            ImageView bgImg = (ImageView) ((ViewGroup) bottomImg.getParent()).getChildAt(0);
            bgImg.setImageDrawable(getResources().getDrawable(R.drawable.san_xiang_si_men_bottom));
        }
        bottomImg.setImageBitmap(bottomBitmap);

        // Created only after bottomBitmap is decoded, because the listener keeps that bitmap.
        // getSizeWithPost comes last because its task calls into this listener.
        touchListener = new DrawTouchListener(context, bottomImg,
                topImg, bottomBitmap, paintColor, paintSize);
        //设置前景手移监听
        topImg.setOnTouchListener(touchListener);
        getSizeWithPost();
    }

    /**
     * 适应复原
     */
    protected void fitMatrix(boolean translateHorizontal, boolean translateVertical) {
        // Maps the bitmap bounds through a copy of the matrix to get the displayed size without
        // changing the matrix itself. Translation does not change that size.
        Matrix m = new Matrix();
        m.set(matrix);
        float height = 0;
        float width = 0;
        RectF rect = new RectF(0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight());

        float offsetY = 0;
        float offsetX = 0;
        m.mapRect(rect);
        height = rect.height();
        width = rect.width();
        // Centres only along axes where the image is smaller than the area. Example: an 800x600
        // area with a scaled 800x400 image gives offsetY = 100 and offsetX = 0. An axis that is
        // not smaller keeps offset 0.
        if (translateVertical) {
            if (height < viewHeight) {
                offsetY = (viewHeight - height) / 2;
            }
        }
        if (translateHorizontal) {
            if (width < viewWidth) {
                offsetX = (viewWidth - width) / 2;
            }
        }
        // postTranslate adds to the translation the matrix already holds.
        matrix.postTranslate(offsetX, offsetY);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        String str3 = "center moffx : " + this.offsetX + ",moffy : " + this.offsetY;
        touchListener.setOffset(this.offsetX, this.offsetY);
    }

    private int dpToPx(final Context context, final float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 8 dp at density 2.06 gives 16.98, which becomes 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
