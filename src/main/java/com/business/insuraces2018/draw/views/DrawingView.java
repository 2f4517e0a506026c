/*
 * Records finger strokes in a Path while they are drawn and copies each finished stroke onto a
 * backing bitmap, so onDraw only paints the bitmap plus the stroke in progress. The bitmap is
 * created in onSizeChanged, so clear and drawing both need the view to have been laid out first.
 * setColor, setErase and setBrushSize change the one shared paint, so they affect only the strokes
 * that come after the call.
 */
package com.business.insuraces2018.draw.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Canvas the user draws on with a finger. Each stroke is a path in the paint color and brush
 * size, kept on a bitmap with a white background; erasing paints with that background color.
 */
public class DrawingView extends View {

    private static final int BACKGROUND_COLOR = Color.WHITE;

    private final Path drawPath = new Path();
    private final Paint drawPaint = new Paint();
    /**
     * DITHER_FLAG applies to copying the backing bitmap to the screen; strokes use drawPaint
     * instead.
     */
    private final Paint canvasPaint = new Paint(Paint.DITHER_FLAG);
    private Canvas drawCanvas;
    private Bitmap canvasBitmap;
    /**
     * Kept separately from drawPaint's color, so that turning erase off can restore it.
     */
    private int paintColor = Color.BLACK;
    private boolean erase;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawPaint.setColor(paintColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        // Round joins and caps keep sharp turns and stroke ends smooth. The stroke width stays at
        // Paint's default of 0, a one-pixel hairline, until setBrushSize is called.
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new white bitmap is made each time the size changes, so anything drawn before a resize
        // is not kept.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
        drawCanvas.drawColor(BACKGROUND_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
        // The unfinished stroke is drawn live over the bitmap. After ACTION_UP it is already part
        // of the bitmap and the path is empty.
        canvas.drawPath(drawPath, drawPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // Returning true for ACTION_DOWN is what makes the view receive the MOVE and UP events
            // of the same gesture.
            case MotionEvent.ACTION_DOWN:
                drawPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // The finished stroke goes onto the bitmap and a new path starts.
                drawPath.lineTo(x, y);
                drawCanvas.drawPath(drawPath, drawPaint);
                drawPath.reset();
                break;
            default:
                // Other actions, such as ACTION_CANCEL, are not handled and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setColor(int color) {
        // While erasing, the new color is stored but the paint stays white until setErase(false)
        // is called.
        paintColor = color;
        drawPaint.setColor(erase ? BACKGROUND_COLOR : color);
    }

    /**
     * The size is in dp.
     */
    public void setBrushSize(float size) {
        // Converts dp to pixels: 10 dp on a density-2 screen gives a 20-pixel stroke.
        drawPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                getResources().getDisplayMetrics()));
    }

    public void setErase(boolean erase) {
        this.erase = erase;
        drawPaint.setColor(erase ? BACKGROUND_COLOR : paintColor);
    }

    public void clear() {
        // Paints over the whole existing bitmap instead of creating a new one; a stroke in
        // progress is not reset.
        drawCanvas.drawColor(BACKGROUND_COLOR);
        invalidate();
    }
}
