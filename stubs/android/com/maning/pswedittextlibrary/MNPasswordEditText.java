// Stand-in for the MNPasswordEditText library (not served here): an EditText for a fixed-length
// code or password (6 by default, android:maxLength changes it; digits unless android:inputType
// says otherwise) drawn as a row of boxes, one character each (dots for password input types).
// It reports the text on every change and whether it is complete.
package com.maning.pswedittextlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * This stub reads only the android: attributes maxLength, inputType and background. The library's
 * own styling attributes are ignored here, so the box colours stay fixed.
 */
public class MNPasswordEditText extends EditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_LENGTH = 6;

    private int maxLength = DEFAULT_LENGTH;
    private OnTextChangeListener listener;
    private boolean ready;   // fields set up (the EditText constructor calls back early)

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint charPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private float gap;
    private float corner;
    private int maxBoxHeight;

    public interface OnTextChangeListener {
        /** isComplete: the text has reached the full length. */
        void onTextChange(String text, boolean isComplete);
    }

    public MNPasswordEditText(Context context) {
        this(context, null);
    }

    public MNPasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MNPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        gap = 8 * density;
        corner = 4 * density;
        maxBoxHeight = Math.round(52 * density);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(Math.max(1f, density));

        if (attrs != null) {
            int length = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_LENGTH);
            maxLength = length > 0 ? length : DEFAULT_LENGTH;
        }
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "inputType") == null) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
            setBackground(null);
        }
        setCursorVisible(false);
        setLongClickable(false);
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;   // no copy / paste menu
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onTextChange(s.toString(), s.length() >= maxLength);
                }
            }
        });
        ready = true;
        setSelection(length());
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // the caret always stays after the last character
        if (ready && (selStart != length() || selEnd != length())) {
            setSelection(length());
        }
    }

    private boolean isPasswordInput() {
        int type = getInputType();
        int cls = type & InputType.TYPE_MASK_CLASS;
        int variation = type & InputType.TYPE_MASK_VARIATION;
        if (cls == InputType.TYPE_CLASS_NUMBER) {
            return variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        }
        return cls == InputType.TYPE_CLASS_TEXT
                && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        // wrap_content: boxes about as tall as they are wide
        int inner = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int boxWidth = Math.round((inner - gap * (maxLength - 1)) / maxLength);
        int wanted = Math.min(boxWidth, maxBoxHeight) + getPaddingTop() + getPaddingBottom();
        int height = Math.max(getMeasuredHeight(), wanted);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // the plain text is not drawn: each character goes into its own box
        canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float boxWidth = (width - gap * (maxLength - 1)) / maxLength;
        float half = boxPaint.getStrokeWidth() / 2f;

        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        int textColor = getCurrentTextColor();
        charPaint.set(getPaint());
        charPaint.setColor(textColor);
        charPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(textColor);
        boolean password = isPasswordInput();
        Paint.FontMetrics fm = charPaint.getFontMetrics();

        for (int i = 0; i < maxLength; i++) {
            float x = left + i * (boxWidth + gap);
            box.set(x + half, top + half, x + boxWidth - half, top + height - half);
            boolean current = isFocused() && i == Math.min(length, maxLength - 1);
            boxPaint.setColor(current ? textColor : 0xFFCCCCCC);
            canvas.drawRoundRect(box, corner, corner, boxPaint);
            if (i < length) {
                float cx = box.centerX();
                float cy = box.centerY();
                if (password) {
                    canvas.drawCircle(cx, cy, Math.min(boxWidth, height) / 8f, dotPaint);
                } else {
                    canvas.drawText(text, i, i + 1, cx, cy - (fm.ascent + fm.descent) / 2f, charPaint);
                }
            }
        }
        canvas.restore();
    }
}
