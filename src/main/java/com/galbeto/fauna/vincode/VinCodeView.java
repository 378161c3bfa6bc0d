/*
 * Hosts a camera preview for recognition with an overlay of a recognition frame, an animated scan
 * line, a choose-photo button and a flash toggle. setActivity must be called first. It stores the
 * activity, registers the photo callback and inflates the layout, then runs initView, layoutView
 * and onResume in that order, because each step uses fields the one before it set. layoutView
 * measures the screen, picks portrait or landscape from the display rotation, and places every
 * overlay element by percentages of that measured size. It runs again on each configuration
 * change. finishView stops recognition and can also unregister the callback.
 */
package com.galbeto.fauna.vincode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kernal.smartvision.activity.PictureRecogActivity;
import com.kernal.smartvision.ocr.OCRConfigParams;
import com.kernal.smartvision.ocr.OcrTypeHelper;
import com.kernal.smartvision.view.RectFindView;
import com.kernal.smartvision.view.VinCameraPreView;
import com.kernal.smartvisionocr.utils.SharedPreferencesHelper;

public class VinCodeView extends RelativeLayout implements View.OnClickListener {
    private Activity mActivity;
    /**
     * Orientation codes passed to OcrTypeHelper so that it returns the frame geometry for portrait
     * or for landscape.
     */
    private static final int ScreentVertical = 1;
    private static final int ScreenHorizontal = 2;

    private ImageView iv_camera_flash;
    private ImageView choose_photo;

    private RelativeLayout relativeLayout;
    private RectFindView rectFindView;
    private ImageView scanHorizontalLineImageView;
    private int scan_line_width;
    private FrameLayout surfaceContainer;

    private int srcWidth; //屏宽
    private int srcHeight; //屏高
    /**
     * Offset subtracted from both ends of the scan line's vertical sweep. layoutView sets it to
     * 0.5 + 2 * density, so at density 3 it is 6.5.
     */
    private float marginTop;

    private OcrTypeHelper ocrTypeHelper;  //扫描类型信息帮助类
    /**
     * Comes from the configuration in initView. A nonzero value overrides the type saved in shared
     * preferences.
     */
    private int OcrType;  //配置中的识别类型，0 表示未指定
    private int currentType; //当前识别类型

    private boolean isScreenPortrait = true; //屏幕方向

    private Animation verticalAnimation;
    private boolean isOpenFlash = false; //是否打开了闪光灯
    private int defaultTextSize = 12; //默认的textView设置的字体大小(单位:SP)
    VinCameraPreView vinCameraPreView;

    /**
     * Set true by onResume and false by onPause.
     */
    boolean isResmue=false;




    /**
     * All three constructors only call super. The view stays empty until setActivity inflates its
     * content, so a view declared in XML shows nothing before that call.
     */
    public VinCodeView(Context context) {
        super(context);
    }

    public VinCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VinCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }




    /*
     * 修改按钮被点击的样式
     * */
    private void ChangeButtonView(TextView textView){
        textView.setTextColor(getResources().getColor(R.color.typeIsSelected));
        textView.setTextSize(defaultTextSize+5);
    }


    /**
     * 移除识别框和扫描线
     */
    private void RemoveView(){
        // The null guard makes repeat calls harmless. Only the frame view is removed; the scan
        // line ImageView stays in the layout with its animation cleared. Setting rectFindView to
        // null lets the next layout pass create a new frame.
        if (rectFindView != null) {
            rectFindView.destroyDrawingCache();
            relativeLayout.removeView(rectFindView);
            scanHorizontalLineImageView.clearAnimation();
            rectFindView = null;
        }
    }


    private int getStatusBarHeight() {
        Class<?> localClass;
        int statusBarHeight = 0;
        try {
            localClass = Class.forName("com.android.internal.R$dimen");
            Object localObject = localClass.newInstance();
            int resId = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
            statusBarHeight = mActivity.getResources().getDimensionPixelSize(resId);
        } catch (Exception localClassNotFoundException) {
            localClassNotFoundException.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 初始化 View
     */
    private void initView() {


        // These lookups need the layout that setActivity adds before calling initView. Without it
        // findViewById returns null and the setOnClickListener calls throw.
        relativeLayout = (RelativeLayout) findViewById(R.id.camera_re);
        scanHorizontalLineImageView = (ImageView) findViewById(R.id.camera_scanHorizontalLineImageView);

        choose_photo = (ImageView) findViewById(R.id.choose_photo);
        choose_photo.setOnClickListener(this);
        iv_camera_flash = (ImageView) findViewById(R.id.iv_camera_flash);
        // The flash starts shown as off, matching isOpenFlash = false.
        iv_camera_flash.setImageResource(R.drawable.flash_off);
        iv_camera_flash.setOnClickListener(this);

        surfaceContainer = (FrameLayout) findViewById(R.id.camera_container);

        // A new preview is built from the activity and placed inside the camera container each
        // time initView runs.
        vinCameraPreView = new VinCameraPreView(mActivity);
        surfaceContainer.addView(vinCameraPreView);

        OcrType = OCRConfigParams.getOcrType(mActivity);
        //刷新识别类型为:上次选中的识别类型
        currentType = SharedPreferencesHelper.getInt(mActivity, "currentType", 1);

        // A configured type of 0 means none is specified, so the last saved type is used,
        // defaulting to 1. Any other configured type wins and is saved, so later sessions start
        // with it.
        if (OcrType == 0) {
            currentType = SharedPreferencesHelper.getInt(mActivity, "currentType", 1);
        } else {
            currentType = OcrType;
            SharedPreferencesHelper.putInt(mActivity, "currentType", currentType);
        }
        // The preview receives the type before layoutView and onResume run.
        vinCameraPreView.setCurrentType(currentType);
    }


    /**
     * 布局 VIEW
     */
    private void layoutNormalView() {
        // Portrait sizes the buttons from height. For example, with width 1080 and height 2000,
        // both buttons are 240 px squares 140 px from the top. The photo button sits 108 px from
        // the left edge and the flash button 108 px from the right edge.
        if(isScreenPortrait) {
            // 设置 选图按钮 和 闪光灯按钮 布局
            RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams((int) (srcHeight * 0.12), (int) (srcHeight * 0.12));
            params0.leftMargin = (int) (srcWidth * 0.1);
            params0.topMargin = (int) (srcHeight * 0.07);
            choose_photo.setImageResource(R.drawable.choose_photo_black);
            choose_photo.setLayoutParams(params0);

            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int) (srcHeight * 0.12), (int) (srcHeight * 0.12));
            params3.rightMargin = (int) (srcWidth * 0.1);
            params3.topMargin = (int) (srcHeight * 0.07);
            params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            iv_camera_flash.setLayoutParams(params3);


            RelativeLayout.LayoutParams typeTextViewParams = new RelativeLayout.LayoutParams(srcWidth, (int) (srcHeight * 0.085));
            typeTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        }else{
            // 设置 选图按钮 和 闪光灯按钮 布局
            RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams((int) (srcWidth * 0.12), (int) (srcWidth * 0.12));
            params0.leftMargin = (int) (srcWidth * 0.05);
            params0.topMargin = (int) (srcHeight * 0.05);

            choose_photo.setImageResource(R.drawable.choose_photo_black);
            choose_photo.setLayoutParams(params0);



            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int) (srcWidth * 0.12), (int) (srcWidth * 0.12));
            params3.leftMargin = (int) (srcWidth * 0.75);
            params3.topMargin = (int) (srcHeight * 0.05);

            iv_camera_flash.setLayoutParams(params3);




            RelativeLayout.LayoutParams typeTextViewParamsH = new RelativeLayout.LayoutParams((int) (srcWidth * 0.15), srcHeight);
            typeTextViewParamsH.leftMargin = (int) (srcWidth * 0.85) - (srcWidth  - srcWidth);
            typeTextViewParamsH.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        }

    }

    /**
     * 布局识别框 和 扫描线
     */
    private void layoutRectAndScanLineView() {


        // The portrait and landscape branches differ only in the orientation code given to
        // OcrTypeHelper.
        if(isScreenPortrait){
            if (rectFindView != null) {
                // Removing the old frame first keeps a single frame view in the layout across
                // rotations.
                RemoveView();
            }
            ocrTypeHelper = new OcrTypeHelper(currentType, ScreentVertical).getOcr();

            rectFindView = new RectFindView(mActivity, ocrTypeHelper, srcWidth, srcHeight);
            relativeLayout.addView(rectFindView);

            // The scan line is as wide as the frame: the frame's width fraction times the screen
            // width.
            scan_line_width = (int) (srcWidth * ocrTypeHelper.widthPercent);
            RelativeLayout.LayoutParams scanHorizontalLineParams = new RelativeLayout.LayoutParams(scan_line_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            scanHorizontalLineParams.leftMargin = 0 ;
            scanHorizontalLineImageView.setLayoutParams(scanHorizontalLineParams);

            float roateX = ocrTypeHelper.leftPointXPercent;  // VIN 左右偏移量
            float roateY = ocrTypeHelper.leftPointYPercent;


            // X stays fixed at the frame's left edge while Y sweeps from the frame's top to its
            // bottom, both shifted up by marginTop. With height 2000, top fraction 0.3, height
            // fraction 0.2 and marginTop 6.5, the line moves from y 593.5 to 793.5.
            verticalAnimation = new TranslateAnimation(srcWidth * roateX, srcWidth * roateX,
                    srcHeight * roateY - marginTop,
                    srcHeight * (roateY + ocrTypeHelper.heightPercent)  - marginTop);


            verticalAnimation.setDuration(1500);
            // -1 equals Animation.INFINITE, so the sweep repeats until RemoveView clears it.
            verticalAnimation.setRepeatCount(-1);
            scanHorizontalLineImageView.startAnimation(verticalAnimation);

        }else{
            if (rectFindView != null) {
                RemoveView();
            }


            ocrTypeHelper = new OcrTypeHelper(currentType, ScreenHorizontal).getOcr();

            rectFindView = new RectFindView(mActivity, ocrTypeHelper, srcWidth, srcHeight);
            relativeLayout.addView(rectFindView);

            scan_line_width = (int) (srcWidth * ocrTypeHelper.widthPercent);
            RelativeLayout.LayoutParams scanHorizontalLineParams = new RelativeLayout.LayoutParams(scan_line_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            scanHorizontalLineParams.leftMargin = 0 ;
            scanHorizontalLineImageView.setLayoutParams(scanHorizontalLineParams);

            float roateX = ocrTypeHelper.leftPointXPercent;  // VIN 左右偏移量
            float roateY = ocrTypeHelper.leftPointYPercent;


            verticalAnimation = new TranslateAnimation(srcWidth * roateX, srcWidth * roateX,
                    srcHeight * roateY - marginTop,
                    srcHeight * (roateY + ocrTypeHelper.heightPercent)   - marginTop);


            verticalAnimation.setDuration(1500);
            verticalAnimation.setRepeatCount(-1);
            scanHorizontalLineImageView.startAnimation(verticalAnimation);



        }

    }

    private void layoutView() {
        // The screen must be measured before either layout method reads srcWidth and srcHeight.
        // The frame is laid out before the buttons.
        setScreenSize(mActivity);
        marginTop = 0.5f + 2 * getResources().getDisplayMetrics().density;
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        // Rotations 0 and 180 are treated as portrait; 90 and 270 as landscape.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            isScreenPortrait = true;
        } else {
            isScreenPortrait = false;
        }


        layoutRectAndScanLineView();  //布局识别框和扫描线
        layoutNormalView();

    }






    private void onPause() {
        isResmue=false;
        if (vinCameraPreView != null){
            // 对应着开始扫描，在这里进行停止
            vinCameraPreView.cameraOnPause();
        }
    }

    /**
     * Called at the end of setActivity. It returns early when no preview exists.
     */
    private void onResume() {
        isResmue=true;
        if (vinCameraPreView == null) {
            return;
        }
        vinCameraPreView.cameraOnResume();
    }

    /**
     * The choose-photo path passes false, which stops recognition but leaves the callback
     * registered while PictureRecogActivity runs. Passing true also removes the callback that
     * setActivity added.
     */
    public void finishView(boolean isFinish){
        if (vinCameraPreView != null){
            vinCameraPreView.finishRecognize();
        }

        if(isFinish){
            InterfaceManager.Companion.getInstance().removeChoosePhotoInterface();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.choose_photo) {
            finishView(false);
            Intent intent1 = new Intent(mActivity, PictureRecogActivity.class);
            // The request code comes from VinUtil, so the host activity's result handling must
            // match that same code.
            mActivity.startActivityForResult(intent1, VinUtil.Companion.getInstance().getVIN_CHOOSE_PHOTO_REQUEST_CODE());
        } else if (id == R.id.iv_camera_flash) {
            // flash是否打开
            if(isOpenFlash){
                isOpenFlash = false;
                vinCameraPreView.operateFlash(isOpenFlash);
                iv_camera_flash.setImageResource(R.drawable.flash_off);
            }else{
                isOpenFlash = true;
                vinCameraPreView.operateFlash(isOpenFlash);
                iv_camera_flash.setImageResource(R.drawable.flash_on);
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-measures the screen and rebuilds the frame, scan line and buttons for the new
        // orientation.
        layoutView();
    }
    /*
     * 设置界面宽、高
     * */
    @SuppressWarnings("deprecation")
    public void setScreenSize(Context context) {
        int w;
        int h;


        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // API 17 and above use getRealSize, which includes the system bars. APIs 13 to 16 use
        // getSize, and older versions use the deprecated getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= 13){
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= 17){
                display.getRealSize(point);
                w = point.x;
                h = point.y;
            }else {
                display.getSize(point);
                w = point.x;
                h = point.y;
            }
        }
        else{
            w = display.getWidth();
            h = display.getHeight();
        }






        Resources resources = context.getResources();
        // getIdentifier returns 0 when a resource is not found, so that bar's height stays 0 and
        // nothing is subtracted for it.
        int resId_navigation_bar_height = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int resId_status_bar_height = resources.getIdentifier("status_bar_height", "dimen","android");
        float navigation_bar_height = 0, status_bar_height = 0;
        if (resId_navigation_bar_height > 0){
            navigation_bar_height = resources.getDimension(resId_navigation_bar_height);
        }
        if (resId_status_bar_height > 0){
            status_bar_height = resources.getDimension(resId_status_bar_height);
        }

        srcWidth = w;
        // Only the height loses both bar heights; the width is used as measured. For example, h
        // 2340 minus a 126 px navigation bar and a 72 px status bar gives srcHeight 2142.
        srcHeight = (int) (h - navigation_bar_height -status_bar_height);
    }

    /**
     * Entry point that must run before anything else. The layout is inflated with attachToRoot
     * false and then added explicitly, before initView looks up its children.
     */
    public void setActivity(Activity activity, ChoosePhotoInterface cpi) {
        mActivity = activity;
        InterfaceManager.Companion.getInstance().addChoosePhotoInterface(cpi);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.smartvision_camrea, this,false);
        addView(view);


        initView();
        layoutView();
        onResume();
    }
}
