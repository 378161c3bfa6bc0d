/*
 * Floats heart icons up through a relative layout: each heart is a new HeartView started on a
 * freshly built path animator, whose start point and size come from the measured width and the
 * size of a decoded like-icon. addFavor(int) turns a count into a burst by computing a spacing
 * from the time since its previous call. A Runnable then re-posts itself on the view and on each
 * tick asks a per-instance handler to add one heart until the queued count is spent. release stops
 * that loop, while clean only empties the queue.
 */
package com.easemob.easeui.widget.heart;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.easemob.easeui.R;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * Layout that animates HeartView children via PathAnimator. addFavor(int) spreads a batch of
 * hearts over time through its own handler loop.
 */
public class HeartLayout extends RelativeLayout implements View.OnClickListener {
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // initX centers the icon horizontally; before the first measure it is 0.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        initX = mWidth / 2 - dWidth / 2;
    }

    private Bitmap bitmap;
    private int dWidth;
    private int dHeight;
    private int initX;
    private int textHight;
    private int mHeight;
    private int mWidth;
    private int pointx;
    private Random random = new Random();
    private static int[] drawableIds = new int[] {R.drawable.heart0,
            R.drawable.heart1, R.drawable.heart2, R.drawable.heart3,
            R.drawable.heart4, R.drawable.heart5, R.drawable.heart6,
            R.drawable.heart7, R.drawable.heart8, R.drawable.heart9,
            R.drawable.heart10, R.drawable.heart11};


    private AbstractPathAnimator mAnimator;

    /**
     * The icon bitmap is decoded only to read its size and is recycled right away; textHight is
     * 20sp in pixels plus half the icon height, and pointx starts at the icon width.
     */
    private void findViewById(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.ly_periscope, this);
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_like_png);
        dHeight = bitmap.getHeight();
        dWidth = bitmap.getWidth();
        textHight = sp2px(getContext(), 20) + dHeight / 2;
        pointx = dWidth;
        bitmap.recycle();
    }

    private AttributeSet attrs = null;
    private int defStyleAttr = 0;

    public HeartLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.attrs = attrs;
        this.defStyleAttr = defStyle;
        findViewById(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        findViewById(context);
    }

    public HeartLayout(Context context) {
        super(context);
        findViewById(context);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes

        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.HeartLayout, defStyle, 0);
        // pointx steps toward zero by 10 per heart, then alternates around it: with icon width 40
        // and initX 100 it goes 30, 20, 10, 0, -10, 0, -10. A value outside both ranges, e.g.
        // while initX is still 0, resets it to initX.
        if (pointx <= initX && pointx >= 0) {
            pointx -= 10;
        } else if (pointx >= -initX && pointx <= 0) {
            pointx += 10;
        } else {
            pointx = initX;
        }
        // A new animator is built for every heart so each one picks up the current pointx; the
        // TypedArray is recycled once Config has read it.
        mAnimator = new PathAnimator(
                AbstractPathAnimator.Config.fromTypeArray(a, initX, textHight, pointx, dWidth, dHeight));
        a.recycle();
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds the result, e.g. 20sp at scale 2.0 gives 40.5,
        // stored as 40.
        return (int) (spValue * fontScale + 0.5f);
    }

    public void addFavor() {
        final HeartView heartView = new HeartView(getContext());
        // nextInt(12) returns 0 to 11, one index per entry of drawableIds.
        heartView.setDrawable(drawableIds[random.nextInt(12)]);
        init(attrs, defStyleAttr);
        // With an Activity context the start is posted through runOnUiThread; otherwise it starts
        // on the calling thread.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAnimator.start(heartView, HeartLayout.this);
                }
            });

        } else {
            mAnimator.start(heartView, this);
        }
    }

    /**
     * @param heartColor color of the heart
     */
    public void addHeart(int heartColor) {
        HeartView heartView = new HeartView(getContext());
        heartView.setColor(heartColor);

        init(attrs, defStyleAttr);
        mAnimator.start(heartView, this);
    }

    public AbstractPathAnimator getAnimator() {
        return mAnimator;
    }

    public void setAnimator(AbstractPathAnimator animator) {
        // Existing hearts are stopped and all children removed before the new animator takes over.
        clearAnimation();
        this.mAnimator = animator;
    }

    /**
     * @param heartColor      you can use color.xml
     * @param heartDrawableId must is drawable
     */
    public void addHeart(int heartColor, int heartDrawableId, int heartSmallDrawableId) {
        HeartView heartView = new HeartView(getContext());
        heartView.setColorAndDrawables(heartColor, heartDrawableId, heartSmallDrawableId);

        init(attrs, defStyleAttr);
        mAnimator.start(heartView, this);
    }

    public interface OnHearLayoutListener {
        boolean onAddFavor();
    }

    private OnHearLayoutListener onHearLayoutListener;

    public void setOnHearLayoutListener(OnHearLayoutListener onHearLayoutListener) {
        this.onHearLayoutListener = onHearLayoutListener;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the view with id img count, and only when a listener is set and its
        // onAddFavor returns true.
        if (v.getId() == R.id.img) {
            if (onHearLayoutListener != null && onHearLayoutListener.onAddFavor()) {
                addFavor();
            }
        }
    }


    @Override
    public void clearAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            View cv = getChildAt(i);
            cv.clearAnimation();
        }
        removeAllViews();
    }

    private long nowTime;
    private long lastTime;
    private HeartHandler heartHandler;

    public void addFavor(int heartlenght) {
        // Only the last one or two digits become the heart count: 7 gives 7, 123 gives 23, and 100
        // gives 0, which adds nothing.
        int heart = (sizeOfInt(heartlenght) == 1) ? heartlenght % 10 : heartlenght % 100;
        if (heart == 0) {
            return;
        }
        nowTime = System.currentTimeMillis();
        // The first call assumes a 2000 ms window, later ones use the time since the previous
        // call; dividing by heart + 15 gives the gap between hearts, e.g. 2000 / (5 + 15) = 100
        // ms.
        long sDis = (lastTime == 0L) ? 2000L : nowTime - lastTime;
        sDis = sDis / (heart + 15);
        // Thread and handler belong to this instance, so each layout has its own queue. The loop is
        // posted only when the handler is first created.
        if (heartThread == null) {
            heartThread = new HeartThread();
        }
        if (heartHandler == null) {
            // The handler binds to the calling thread's Looper, so the first addFavor(int) must
            // run on a thread that has one; the loop's first tick is posted through it.
            heartHandler = new HeartHandler(this);
            heartHandler.post(heartThread);
        }
        // Queued hearts add up across calls, while the gap is replaced by the newest value.
        heartThread.addTask(sDis, heart);
        lastTime = nowTime;
    }
    public void clean() {
        // Empties the queue but leaves the loop posting itself.
        if (heartThread != null)
            heartThread.clean();
    }

    /**
     * Returns the decimal digit count of a non-negative int, e.g. 123 first fits under 999, the
     * third entry, so 3; the table ends at Integer.MAX_VALUE, so the loop stops for every int.
     */
    public static int sizeOfInt(int x) {
        for (int i = 0; ; i++) {
            if (x <= sizeTable[i]) {
                return i + 1;
            }
        }
    }

    static final int[] sizeTable = {9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE};

    public class HeartHandler extends Handler {
        /**
         * The handler holds the layout weakly, so a queued message does not keep a discarded
         * layout alive; once the reference is cleared, messages are dropped.
         */
        WeakReference<HeartLayout> layoutRef;
        public static final int MSG_SHOW = 1;

        public HeartHandler(HeartLayout layout) {
            this.layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final HeartLayout heartLayout = layoutRef.get();
            if (heartLayout == null) {
                return;
            }
            if (msg.what == MSG_SHOW) {
                heartLayout.addFavor();
            }
        }
    }

    private HeartThread heartThread;

    public void release() {
        if (heartHandler != null) {
            // The loop is first posted through the handler and afterwards re-posts itself on this
            // view, so it is removed from both queues.
            heartHandler.removeCallbacks(heartThread);
            removeCallbacks(heartThread);
            // Clearing them makes the next addFavor(int) build a new handler and restart
            // the loop.
            heartThread = null;
            heartHandler = null;
        }
    }

    public class HeartThread implements Runnable {
        /**
         * time is the delay between ticks in milliseconds; aSize is the number of hearts still to
         * show.
         */
        private long time = 0L;
        private int aSize = 0;

        public void addTask(long time, int aSize) {
            this.time = time;
            this.aSize = aSize + this.aSize;
        }

        public void clean() {
            this.aSize = 0;
        }

        @Override
        public void run() {
            // Once release has cleared the handler, the loop ends here without posting again.
            if (heartHandler == null) {
                return;
            }
            // Each tick shows at most one heart, then re-posts itself on the view after time ms
            // even when the queue is empty, so the loop keeps polling until release.
            if (aSize > 0) {
                heartHandler.sendEmptyMessage(HeartHandler.MSG_SHOW);
                --aSize;
            }
            postDelayed(this, time);
        }
    }

}
