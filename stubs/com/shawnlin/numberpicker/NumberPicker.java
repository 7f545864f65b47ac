// Stand-in (stubs/) for the ShawnLin NumberPicker library; see the README.
package com.shawnlin.numberpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ShawnLin NumberPicker library: the value between a "+" button above and a "-"
 * button below. The range comes from the layout attributes np_min and np_max or from the setters;
 * only the buttons report a change to the listener, setValue does not.
 */
public class NumberPicker extends LinearLayout {

    private final TextView valueView;
    private final Button upButton, downButton;
    private int minValue, maxValue, value;
    private boolean wrapSelectorWheel = true;
    private OnValueChangeListener listener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Only np_min and np_max are read from the layout here, with 0 and 100 when absent; the
        // library reads many further styling attributes that this stub ignores.
        minValue = readAttribute(attrs, "np_min", 0);
        maxValue = readAttribute(attrs, "np_max", 100);
        value = minValue;
        // The library draws a scrolling wheel that the user drags; here a "+" button above and a
        // "-" button below step the value by one instead.
        upButton = stepButton("+", 1);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        addView(valueView);
        downButton = stepButton("-", -1);
        showValue();
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
        listener = onValueChangedListener;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        showValue();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        upButton.setEnabled(enabled);
        downButton.setEnabled(enabled);
    }

    private void step(int delta) {
        int next = value + delta;
        if (next > maxValue) {
            next = wrapSelectorWheel ? minValue : maxValue;
        } else if (next < minValue) {
            next = wrapSelectorWheel ? maxValue : minValue;
        }
        int old = value;
        setValue(next);
        if (old != value && listener != null) {
            listener.onValueChange(this, old, value);
        }
    }

    private Button stepButton(String label, final int delta) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                step(delta);
            }
        });
        addView(button);
        return button;
    }

    private void showValue() {
        valueView.setText(String.valueOf(value));
    }

    private int readAttribute(AttributeSet attrs, String name, int fallback) {
        int attr = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        TypedArray values = getContext().obtainStyledAttributes(attrs, new int[]{attr});
        try {
            return values.getInt(0, fallback);
        } finally {
            values.recycle();
        }
    }
}
