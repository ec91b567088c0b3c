// Stand-in for the SnappingStepper library (not served here): a "- value +" counter. It inflates
// R.layout.view_snappingstepper (ids ivStepperMinus, tvStepperContent, ivStepperPlus from the
// library's R.java), falls back to building the three views in code, keeps the value within
// [min, max] and reports every change to its listener.
package com.bigkoo.snappingstepper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.snappingstepper.listener.SnappingStepperValueChangeListener;

public class SnappingStepper extends LinearLayout {

    private int min = 1;      // the app's counts start at 1
    private int max = 9999;
    private int step = 1;
    private int value = 1;

    private View minusView;
    private View plusView;
    private TextView contentView;
    private SnappingStepperValueChangeListener listener;

    public SnappingStepper(Context context) {
        this(context, null);
    }

    public SnappingStepper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnappingStepper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SnappingStepper, defStyleAttr, 0);
        try {
            min = a.getInt(R.styleable.SnappingStepper_min, min);
            max = a.getInt(R.styleable.SnappingStepper_max, max);
            step = Math.max(1, a.getInt(R.styleable.SnappingStepper_step, step));
            value = a.getInt(R.styleable.SnappingStepper_value, min);
            if (max < min) {
                max = min;
            }
            value = clamp(value);
            buildChildren(context);
            applyStyle(a);
        } finally {
            a.recycle();
        }

        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBy(-step);
            }
        });
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBy(step);
            }
        });
        showValue();
    }

    public void setOnValueChangeListener(SnappingStepperValueChangeListener listener) {
        this.listener = listener;
    }

    private void changeBy(int delta) {
        int next = clamp(value + delta);
        if (next == value) {
            return;
        }
        value = next;
        showValue();
        if (listener != null) {
            listener.onValueChange(this, value);
        }
    }

    private int clamp(int v) {
        return Math.max(min, Math.min(max, v));
    }

    private void showValue() {
        contentView.setText(String.valueOf(value));
        minusView.setEnabled(value > min);
        plusView.setEnabled(value < max);
    }

    /** Takes the three children from the library layout, or builds them when it lacks them. */
    private void buildChildren(Context context) {
        try {
            LayoutInflater.from(context).inflate(R.layout.view_snappingstepper, this, true);
        } catch (Resources.NotFoundException e) {
            // layout not packaged: built in code below
        }
        View minus = findViewById(R.id.ivStepperMinus);
        View content = findViewById(R.id.tvStepperContent);
        View plus = findViewById(R.id.ivStepperPlus);
        if (minus != null && plus != null && content instanceof TextView) {
            minusView = minus;
            plusView = plus;
            contentView = (TextView) content;
            return;
        }
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int buttonWidth = (int) (36 * density);
        minusView = makeButton(context, "\u2212", R.id.ivStepperMinus);
        plusView = makeButton(context, "+", R.id.ivStepperPlus);
        contentView = new TextView(context);
        contentView.setId(R.id.tvStepperContent);
        contentView.setGravity(Gravity.CENTER);
        contentView.setMinWidth((int) (44 * density));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(minusView, new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT));
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(plusView, new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT));
    }

    private static TextView makeButton(Context context, String label, int id) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setClickable(true);
        return button;
    }

    /** Optional look attributes from XML (colours, text size, button images). */
    private void applyStyle(TypedArray a) {
        if (a.hasValue(R.styleable.SnappingStepper_stepper_contentTextColor)) {
            contentView.setTextColor(a.getColorStateList(R.styleable.SnappingStepper_stepper_contentTextColor));
        }
        if (a.hasValue(R.styleable.SnappingStepper_stepper_contentTextSize)) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimension(R.styleable.SnappingStepper_stepper_contentTextSize, contentView.getTextSize()));
        }
        Drawable left = a.getDrawable(R.styleable.SnappingStepper_stepper_leftButtonResources);
        if (left != null && minusView instanceof ImageView) {
            ((ImageView) minusView).setImageDrawable(left);
        }
        Drawable right = a.getDrawable(R.styleable.SnappingStepper_stepper_rightButtonResources);
        if (right != null && plusView instanceof ImageView) {
            ((ImageView) plusView).setImageDrawable(right);
        }
    }
}
