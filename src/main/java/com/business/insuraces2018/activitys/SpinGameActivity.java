/*
 * WheelView draws a wheel from the spin_items string array, and spin() turns it with a
 * RotateAnimation. Each spin starts from the stored angle and adds five full turns plus a random 0
 * to 359 degrees over three seconds. When the animation ends, the remainder mod 360 becomes the
 * new angle and is mapped to the segment under the top pointer. The button is disabled for the
 * whole animation, so angle changes only between spins.
 */
package com.business.insuraces2018.activitys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.business.insuraces2018.R;

import java.util.Random;

/**
 * A plain spin game. The wheel's segments are the spin_items labels; Spin turns it by a random
 * angle and tells the segment under the pointer at the top. Nothing is credited.
 */
public class SpinGameActivity extends AppCompatActivity {

    private String[] items;
    private WheelView wheel;
    private TextView resultText;
    private View spinButton;
    private final Random random = new Random();
    /** The wheel's current clockwise rotation, 0 to 359. */
    private float angle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin_game);

        items = getResources().getStringArray(R.array.spin_items);
        wheel = new WheelView(this, items);
        ((FrameLayout) findViewById(R.id.flWheel)).addView(wheel);

        resultText = (TextView) findViewById(R.id.tvSpinResult);
        spinButton = findViewById(R.id.btnSpin);
        spinButton.setOnClickListener(v -> spin());
    }

    private void spin() {
        // Example: angle 100 and nextInt returning 50 give to = 100 + 1800 + 50 = 1950, and the
        // next angle becomes 1950 % 360 = 150. Starting from angle keeps each spin continuous with
        // where the last one stopped.
        final float to = angle + 5 * 360 + random.nextInt(360);
        RotateAnimation rotate = new RotateAnimation(angle, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(3000);
        // fillAfter keeps the wheel drawn at its final rotation. Without it the view would snap
        // back to 0 while angle still holds the stopping point.
        rotate.setFillAfter(true);
        // Starts fast and slows toward the end over the three seconds.
        rotate.setInterpolator(new DecelerateInterpolator());
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                angle = to % 360;
                // Segment i starts at the top and runs clockwise, so after a clockwise turn of
                // angle degrees the pointer sits (360 - angle) degrees into the drawing.
                float sweep = 360f / items.length;
                // Example with 4 items (sweep 90): angle 150 gives (360 - 150) % 360 = 210, and
                // 210 / 90 = 2.33, so index 2. The outer % 360 turns angle 0 into 0 rather than
                // 360, which would index one past the end.
                int index = (int) (((360 - angle) % 360) / sweep);
                String message = "The wheel stopped on: " + items[index];
                resultText.setText(message);
                Toast.makeText(SpinGameActivity.this, message, Toast.LENGTH_SHORT).show();
                // Re-enabled only after the result is shown, so the next spin always starts from
                // the updated angle.
                spinButton.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Disabled before the animation starts, so a second tap cannot begin a spin from the old
        // angle partway through.
        spinButton.setEnabled(false);
        resultText.setText("");
        wheel.startAnimation(rotate);
    }

    /** The wheel: one coloured segment per label, the first starting at the top, clockwise. */
    static class WheelView extends View {
        /**
         * Colours repeat by i % 4, so with more than four labels segment i shares its colour with
         * segment i - 4.
         */
        private static final int[] COLORS = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFD54F};
        private final String[] labels;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Reused on every draw instead of being allocated inside onDraw.
         */
        private final RectF oval = new RectF();

        WheelView(Context context, String[] labels) {
            super(context);
            this.labels = labels;
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // 14 scaled pixels converted to pixels, so the label size follows the user's font-size
            // setting.
            textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            // Using the smaller half-dimension keeps the whole circle inside a view that is not
            // square, centred in it.
            float radius = Math.min(cx, cy);
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            float sweep = 360f / labels.length;
            for (int i = 0; i < labels.length; i++) {
                // Canvas angles run clockwise from 3 o'clock, so -90 is the top.
                float start = -90 + i * sweep;
                paint.setColor(COLORS[i % COLORS.length]);
                // useCenter true draws a filled slice to the centre rather than an open arc.
                canvas.drawArc(oval, start, sweep, true, paint);
                double middle = Math.toRadians(start + sweep / 2);
                // Each label sits at 65% of the radius along its segment's middle angle. Adding a
                // third of the text size lowers the baseline so the text appears centred on that
                // point.
                canvas.drawText(labels[i], cx + (float) (radius * 0.65 * Math.cos(middle)),
                        cy + (float) (radius * 0.65 * Math.sin(middle)) + textPaint.getTextSize() / 3, textPaint);
            }
        }
    }
}
