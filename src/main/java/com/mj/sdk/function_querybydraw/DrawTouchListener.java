package com.mj.sdk.function_querybydraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the user's stroke on the top layer of DrawPartView and, when the finger lifts, turns the
 * closed stroke into the draw query's request body and starts the query.
 */
class DrawTouchListener implements View.OnTouchListener {
    /**
     * Fewer points than this are a tap, not an area: no query.
     */
    private static final int MIN_AREA_POINTS = 3;
    private final ImageView topImg;
    private final Bitmap bottomBitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * The stroke's points in the car image, as fractions of its width and height.
     */
    private final List<float[]> points = new ArrayList<>();
    private float minScale = 1;
    private float offsetX;
    private float offsetY;

    DrawTouchListener(Context context, ImageView bottomImg, ImageView topImg, Bitmap bottomBitmap, int paintColor, float paintSize) {
        this.topImg = topImg;
        this.bottomBitmap = bottomBitmap;
        paint.setColor(paintColor);
        paint.setStrokeWidth(paintSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Clears the stroke and the drawing.
     */
    void reset() {
        path.reset();
        points.clear();
        Bitmap drawBitmap = DrawStateManager.getInstance().getDrawBitmap();
        if (drawBitmap != null) {
            drawBitmap.eraseColor(Color.TRANSPARENT);
        }
        topImg.setImageBitmap(drawBitmap);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // the drawing covers the view's content area, inside its padding
        float x = event.getX() - v.getPaddingLeft();
        float y = event.getY() - v.getPaddingTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.close();
                break;
            default:
                return true;
        }
        addPoint(x, y);
        draw(v);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && points.size() >= MIN_AREA_POINTS) {
            try {
                QueryByDrawCache.getInstance().setRequestBody(QueryByDrawParams.buildDrawRequest(points, DrawStateManager.getInstance().isChassisMode()));
                SDK_Function_QueryByDraw.getInstance().startRequestDrawParts();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * View point to car image point, as DrawPartView places the image: scaled by minScale only
     * when that is below 1, then moved by the centring offset.
     */
    private void addPoint(float x, float y) {
        float scale = minScale > 0 && minScale < 1 ? minScale : 1;
        float bx = (x - offsetX) / scale / bottomBitmap.getWidth();
        float by = (y - offsetY) / scale / bottomBitmap.getHeight();
        points.add(new float[]{Math.max(0, Math.min(1, bx)), Math.max(0, Math.min(1, by))});
    }

    private void draw(View v) {
        int width = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
        int height = v.getHeight() - v.getPaddingTop() - v.getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap drawBitmap = DrawStateManager.getInstance().getDrawBitmap();
        if (drawBitmap == null || drawBitmap.getWidth() != width || drawBitmap.getHeight() != height) {
            drawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            DrawStateManager.getInstance().setDrawBitmap(drawBitmap);
        }
        drawBitmap.eraseColor(Color.TRANSPARENT);
        new Canvas(drawBitmap).drawPath(path, paint);
        topImg.setImageBitmap(drawBitmap);
    }
}
