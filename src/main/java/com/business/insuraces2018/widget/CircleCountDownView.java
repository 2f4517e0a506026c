/*
 * Draws a circular countdown: a light grey ring on a white disc, an orange arc whose sweep is the
 * share of initTime still left, and the seconds left as bold centred text. The setters fix the
 * ring's span (initTime), the start value (perfTime) and the step (progress). tick then moves
 * timeLeft on, redraws, and calls the listener when the count lands on exactly 0. setPerfTime
 * should come before the first tick, since that tick copies perfTime into timeLeft.
 */
package com.business.insuraces2018.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round countdown for the timed task screens: a ring whose arc shows the time left, with the
 * seconds left in the middle. The screen's CountDownTimer calls tick (updateView) once a
 * second; the first tick of a run shows the full time, each later one takes off a step, so
 * the count reaches 0 one tick per second after the start.
 */
public class CircleCountDownView extends View {

    /** Called once when the count reaches 0. */
    public interface CountDownListener {
        void onCountDownEnd();
    }

    /**
     * Paints are built once and reused by every onDraw call; the constructor sets their style,
     * width and colour.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused bounds for the arc, so a redraw does not allocate a new rectangle.
     */
    private final RectF arcBounds = new RectF();

    /** Seconds taken off per tick. */
    private int progress = 1;
    /** Length of the countdown in seconds; the screen's timer runs this many ticks. */
    private int endTime;
    /** Seconds the whole ring stands for. */
    private int initTime;
    /** Seconds a run counts down from. */
    private int perfTime;
    /** Seconds left in the current run. */
    private long timeLeft;
    /** True until the first tick of a run. */
    private boolean firstTime = true;
    private CountDownListener listener;

    public CircleCountDownView(Context context) {
        this(context, null);
    }

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths are in dp scaled by density: at density 2 the 8 dp ring is 16 px wide.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8 * density);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8 * density);
        // Round caps round off both ends of the arc.
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(255, 152, 0));
        discPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setInitTime(int initTime) {
        this.initTime = initTime;
        invalidate();
    }

    public void setPerfTime(int perfTime) {
        this.perfTime = perfTime;
        // timeLeft is reset as well, so the view shows the full time even before the first tick.
        timeLeft = perfTime;
        invalidate();
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    /** True makes the next tick start the count again from the perf time. */
    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    /** Seconds left; 0 when the countdown is over. */
    public long getElapsedTime() {
        return timeLeft;
    }

    /** One second of the countdown on the given view. */
    public void tick(CircleCountDownView view) {
        // Every field read and changed here belongs to the view passed in, so the call can drive
        // another instance than the one it is made on.
        if (view.firstTime) {
            // The timer's first tick comes as soon as it starts, so it shows the full time.
            view.firstTime = false;
            view.timeLeft = view.perfTime;
        } else {
            // With perfTime 30 and progress 1, the first tick shows 30 and the thirtieth later
            // tick brings timeLeft to 0.
            view.timeLeft -= view.progress;
        }
        view.invalidate();
        // The check is for exactly 0, and it runs after the redraw is queued.
        if (view.timeLeft == 0 && view.listener != null) {
            view.listener.onCountDownEnd();
        }
    }

    /**
     * Does the same as tick, so the screen's timer can call either name.
     */
    public void updateView(CircleCountDownView view) {
        tick(view);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        // The circle fits the smaller side of the padded area and is centred in it, so a wide view
        // gets the circle in its middle.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Half the stroke lies outside the path, so taking off one stroke width keeps the ring
        // inside the view: size 200 with a 16 px stroke gives radius 92, and the stroke spans 84
        // to 100 px from the centre.
        float radius = (size - stroke) / 2f;

        // The disc is drawn first, so the ring and the arc are drawn over its edge.
        canvas.drawCircle(cx, cy, radius, discPaint);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // Offline the screens never set the times up, so there is no arc to draw.
        if (initTime > 0) {
            arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // The sweep starts at -90 degrees, the top, and runs clockwise; timeLeft 15 of
            // initTime 30 gives 180 degrees, half the ring. Multiplying by 360f first makes the
            // division floating point.
            canvas.drawArc(arcBounds, -90, 360f * timeLeft / initTime, false, arcPaint);
        }

        // The text height is 40% of the circle, so it grows with the view.
        textPaint.setTextSize(size * 0.4f);
        // ascent is negative, so this moves the baseline down by half the text's height and
        // centres the digits on cy.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(String.valueOf(timeLeft), cx, baseline, textPaint);
    }
}
