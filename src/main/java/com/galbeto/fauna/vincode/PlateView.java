/*
 * Camera licence-plate scanning screen built as a RelativeLayout: init stores the activity and
 * setup, measures the screen and, only when camera permission is already granted, builds a
 * full-screen preview surface, a viewfinder overlay and a layer of buttons and zoom seek bars
 * sized as fractions of the screen; otherwise it requests permissions and builds nothing. Button
 * clicks go to photo choosing, flash toggling or picture taking, and seek bar moves set the camera
 * focus length. mHandler, given to ScreenRotation and used by startAnim, animates the viewfinder.
 * Results leave as a broadcast Intent, and onDestroy frees the preview, camera and rotation
 * sensor.
 */
package com.galbeto.fauna.vincode;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.kernal.plateid.CoreSetup;
import com.kernal.plateid.controller.CameraManager;
import com.kernal.plateid.controller.CommonTools;
import com.kernal.plateid.controller.ImportPicRecog;
import com.kernal.plateid.controller.ScreenRotation;
import com.kernal.plateid.view.PlateidSurfaceView;
import com.kernal.plateid.view.VerticalSeekBar;
import com.kernal.plateid.view.ViewfinderView;

public class PlateView extends RelativeLayout implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {
    /**
     * Request code for the permission request in init; the activity's permission-result callback
     * receives this value.
     */
    private static final int PERMISSION_REQUESTCODE = 0x01;
    /**
     * All four are requested together, but init only checks CAMERA to decide whether to ask.
     */
    static final String[] PERMISSION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE", "android.permission.CAMERA"};; //要申请的权限
    private Activity activity;
    private PlateidSurfaceView mSurfaceView;
    private CameraManager cameraManager;
    private CoreSetup coreSetup;
    private SeekBar seekBar;
    private VerticalSeekBar verticalSeekBar;
    private CommonTools commonTools;
    ViewfinderView myView;
    ScreenRotation screenRotation;
    private ImageView takePicBtn;

    private ImageView choosePhotoBtn;
    private ImageView flashBtn;
    private ChoosePhotoInterface choosePhotoInterface;

    /**
     * Screen size from CommonTools, set in init; every button size, margin and seek bar length
     * below is a fraction of it.
     */
    private Point srcPoint;
    /**
     * Last zoom progress, shared by both seek bars so changView can carry the zoom over when it
     * swaps bars.
     */
    private int recordProgress = 0;
    /**
     * Reused for each child; after initView it still holds the vertical seek bar's params, which
     * changView edits and reapplies.
     */
    RelativeLayout.LayoutParams  prameLayoutPm;

    /**
     * Needs srcPoint, cameraManager and coreSetup from init, so it only runs from there.
     */
    private void initView() {
        mSurfaceView = new PlateidSurfaceView(activity,srcPoint,cameraManager,coreSetup);
        myView = new ViewfinderView(activity,srcPoint,true);
        choosePhotoBtn = new ImageView(activity);
        choosePhotoBtn.setImageResource(R.drawable.choose_photo_black);
        choosePhotoBtn.setOnClickListener(this);

        final RelativeLayout phototeviews = new RelativeLayout(activity);
        // On a 1080 px wide screen the button is 129 px square with 75 px margins, pinned
        // top-left.
        prameLayoutPm = new RelativeLayout.LayoutParams((int) ((srcPoint.x) * (0.12)), (int) ((srcPoint.x) * (0.12)));

        prameLayoutPm.leftMargin = (int) (srcPoint.x * (0.07));
        prameLayoutPm.topMargin = (int) (srcPoint.x * (0.07));
        choosePhotoBtn.setLayoutParams(prameLayoutPm);
        phototeviews.addView(choosePhotoBtn);

        flashBtn = new ImageView(activity);
        flashBtn.setImageResource(R.drawable.flash_off);
        flashBtn.setOnClickListener(this);

        prameLayoutPm = new RelativeLayout.LayoutParams((int) ((srcPoint.x) * (0.12)), (int) ((srcPoint.x) * (0.12)));
        prameLayoutPm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        prameLayoutPm.rightMargin = (int) (srcPoint.x * (0.07));
        prameLayoutPm.topMargin = (int) (srcPoint.x * (0.07));
        flashBtn.setLayoutParams(prameLayoutPm);

        phototeviews.addView(flashBtn);

        takePicBtn = new ImageView(activity);
        takePicBtn.setImageResource(R.drawable.tack_pic_btn);
        takePicBtn.setOnClickListener(this);
        // Slightly larger than the top buttons (15% of width), centred at the bottom with a margin
        // of 7% of screen height.
        prameLayoutPm = new RelativeLayout.LayoutParams((int) ((srcPoint.x) * (0.15)), (int) ((srcPoint.x) * (0.15)));
        prameLayoutPm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        prameLayoutPm.addRule(RelativeLayout.CENTER_HORIZONTAL);
        prameLayoutPm.bottomMargin = (int) (srcPoint.y * (0.07));
        takePicBtn.setLayoutParams(prameLayoutPm);
        phototeviews.addView(takePicBtn);

        /**
         * 长焦距调节seekbar
         */
        seekBar = new SeekBar(activity);
        Drawable thumb = this.getResources().getDrawable(R.drawable.seekbar_thump);
        seekBar.setThumb(thumb);
        seekBar.getProgressDrawable().setColorFilter(Color.parseColor("#2babac"), PorterDuff.Mode.SRC_ATOP);
        seekBar.setThumbOffset(0);
        seekBar.setOnSeekBarChangeListener(this);
        // Spans 90% of the width, centred, with its top 70% of the way down the screen.
        prameLayoutPm = new RelativeLayout.LayoutParams((int) ((srcPoint.x) * (0.9)),LayoutParams.WRAP_CONTENT);
        prameLayoutPm.addRule(RelativeLayout.CENTER_HORIZONTAL);
        prameLayoutPm.topMargin = (int)((srcPoint.y)*(0.7));
        seekBar.setLayoutParams(prameLayoutPm);
        phototeviews.addView(seekBar);

        verticalSeekBar = new VerticalSeekBar(activity);
        Drawable thumb2 = this.getResources().getDrawable(R.drawable.seekbar_thump);
        verticalSeekBar.setThumb(thumb2);
        verticalSeekBar.getProgressDrawable().setColorFilter(Color.parseColor("#2babac"), PorterDuff.Mode.SRC_ATOP);
        verticalSeekBar.setThumbOffset(0);
        verticalSeekBar.setOnSeekBarChangeListener(this);
        // 58% of screen height tall and starting 20% down; hidden here because changView decides
        // which bar to show.
        prameLayoutPm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)((srcPoint.y)*(0.58)));

        prameLayoutPm.leftMargin = (int) (srcPoint.x * (0.1));
        prameLayoutPm.topMargin = (int) (srcPoint.y * (0.2));


        verticalSeekBar.setLayoutParams(prameLayoutPm);
        verticalSeekBar.setVisibility(View.GONE);
        phototeviews.addView(verticalSeekBar);

        // Add order sets drawing order: preview at the bottom, viewfinder over it, control layer
        // on top.
        addView(mSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(myView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(phototeviews, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Without picture mode the capture button is hidden but still in the layout.
        if (!coreSetup.takePicMode){
            takePicBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the viewfinder, then picks a bar from the rotation flags; rotateLeft is checked
     * first, and when neither flag is set the horizontal bar is shown.
     */
    public void changView(boolean showProgress){
        changeState(showProgress);
        if (screenRotation.rotateLeft){

            seekBar.setVisibility(View.GONE);
            verticalSeekBar.setVisibility(View.VISIBLE);
            // Integer maths: 1080 px gives a left margin of 108, while the right-rotation branch
            // gives 1080*4/5 = 864.
            prameLayoutPm.leftMargin = srcPoint.x/10;
            verticalSeekBar.setLayoutParams(prameLayoutPm);

            verticalSeekBar.setProgress(recordProgress);

            // Zero duration makes the flip on the rotationX axis instant, turning the bar top to
            // bottom for left rotation only.
            ObjectAnimator topToBottom1 = ObjectAnimator.ofFloat(verticalSeekBar, "rotationX",
                    0.0f, 180f);
            topToBottom1.setDuration(0).start();
        }else if (screenRotation.rotateRight){
            seekBar.setVisibility(View.GONE);
            verticalSeekBar.setVisibility(View.VISIBLE);
            prameLayoutPm.leftMargin = srcPoint.x*4/5;
            verticalSeekBar.setLayoutParams(prameLayoutPm);


            verticalSeekBar.setProgress(recordProgress);
        }else {
            seekBar.setVisibility(View.VISIBLE);
            verticalSeekBar.setVisibility(View.GONE);
            seekBar.setProgress(recordProgress);
        }
    }

    /**
     * The new viewfinder is appended last, so after this call it is drawn above the control layer.
     */
    public void changeState(boolean showProgress){
        if (myView!=null){
            ((ViewGroup) myView.getParent()).removeView(myView);
            myView = new ViewfinderView(activity, srcPoint,showProgress);
            addView(myView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /*
     *返回识别结果
     */
    public void getResultFinish(Activity context,String[] reult, int screenStatus,String savePicPath){
        /**
         * 获取到返回的结果，return
         */
        // The view lives in the page, so the result is broadcast to its component (as a picked
        // photo's is) instead of finishing the page.
        Intent intent = new Intent(VinUtil.Companion.getInstance().getPLATE_SCAN_ACTION());
        // Receivers read these three extra keys: the result array, the saved picture path and the
        // screen direction.
        intent.putExtra("recogResult", reult);
        intent.putExtra("savePicturePath",savePicPath);
        intent.putExtra("screenDirection", screenStatus);
        context.sendBroadcast(intent);
    }

    /**
     * Must be called before any other method; the constructors only call super.
     */
    public void init(Activity activity,CoreSetup coreSetup,ChoosePhotoInterface choosePhotoInterface) {
        this.activity = activity;
        this.coreSetup = coreSetup;
        this.choosePhotoInterface = choosePhotoInterface;
        commonTools = new CommonTools();
        srcPoint = commonTools.getScreenSize(activity);
        //校验是否已具有相机权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this.activity, PERMISSION, PERMISSION_REQUESTCODE);
        }else {
            // Created before initView because the preview surface receives it.
            cameraManager = new CameraManager(activity);
            initView();
            // Created after initView so handler messages find myView in place.
            screenRotation = new ScreenRotation(activity,mHandler);
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by reference against the fields set in initView.
        if (v == choosePhotoBtn) {
            try {
                // Preview callbacks are released before the import helper is passed on with the
                // photo request code from VinUtil; both Exceptions and Errors are only logged.
                mSurfaceView.releasePreviewCallbackService();
                ImportPicRecog importPicRecog = new ImportPicRecog(activity);
                if (choosePhotoInterface!=null){
                    choosePhotoInterface.choosePhoto(VinUtil.Companion.getInstance().getPLATE_CHOOSE_PHOTO_REQUEST_CODE(),importPicRecog);
                }
            } catch (Exception e) {
                Log.e("picRecogException", e.getMessage());
            } catch (Error e) {
                Log.e("picRecogError", e.getMessage());
            }
        } else if (v == flashBtn) {
            // The icon follows the boolean controlFlash returns: true shows flash_on, false shows
            // flash_off.
            if (mSurfaceView.controlFlash()) {
                flashBtn.setImageResource(R.drawable.flash_on);
            } else {
                flashBtn.setImageResource(R.drawable.flash_off);
            }
        } else if (v == takePicBtn) {
            // Only sets a flag on the surface view; the capture itself happens there.
            mSurfaceView.isTakePicOnclick(true);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the view; message 1 scales the viewfinder,
     * 0 and all other values are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    commonTools.myViewScaleAnimation(myView);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the whole activity and consumes the key; any other key returns false.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * All three constructors only call super; nothing works until init is called.
     */
    public PlateView(Context context) {
        super(context);
    }

    public PlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Routed through the handler so the animation runs on the handler's thread.
     */
    public void startAnim(){
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Each step is null-checked because without camera permission init creates none of these
     * objects.
     */
    public void onDestroy() {
        if (mSurfaceView!=null){
            if (mSurfaceView.getParent()!=null){
                ((ViewGroup)mSurfaceView.getParent()).removeView(mSurfaceView);
            }
            mSurfaceView.releasePreviewCallbackService();
        }

        if (cameraManager!=null){
            cameraManager.removeCamera();
        }

        if (screenRotation!=null){
            screenRotation.recoverySensorManager();
        }
    }

    /**
     * The flash and photo buttons share one angle while the capture button takes its own, each
     * over 500 ms.
     */
    public void rotateAnimation(int mLastRotation,int tackPicDeg) {
        flashBtn.animate().rotation(mLastRotation).setDuration(500).start();
        choosePhotoBtn.animate().rotation(mLastRotation).setDuration(500).start();
        takePicBtn.animate().rotation(tackPicDeg).setDuration(500).start();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Stored so an orientation switch in changView can restore the same position on the other
        // bar.
        recordProgress = progress;
        // Focus length is getFocus() times progress, truncated: with getFocus() of 2 and progress
        // 30 it sets 60; no max is set here, so the horizontal bar uses SeekBar's default of 100.
        cameraManager.setFocusLength((int) (cameraManager.getFocus() * (double) progress));
    }

    /**
     * Only progress changes matter; touch start and stop are ignored.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
