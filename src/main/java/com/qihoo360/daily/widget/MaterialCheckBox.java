/*
 * Puts its own change listener on the Switch and forwards each change, with an initial flag, to an
 * OnCheckListener. setChecked(checked, initial) raises the flag only during the inner setChecked
 * call, so the listener can tell preset values from user toggles.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * An on/off switch of the settings rows. The listener hears every change, with initial true for a
 * value set by setChecked(checked, true).
 */
public class MaterialCheckBox extends Switch {

    private OnCheckListener onCheckListener;
    private boolean initial;

    public MaterialCheckBox(Context context) {
        this(context, null);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This internal listener is the Switch's only one; a caller's later
        // setOnCheckedChangeListener would replace it and cut off the OnCheckListener.
        super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onCheckListener != null) {
                    onCheckListener.onCheck(isChecked, initial);
                }
            }
        });
    }

    public void setChecked(boolean checked, boolean initial) {
        this.initial = initial;
        // The Switch notifies only on an actual change, so setting the current value fires no
        // callback.
        setChecked(checked);
        // Reset so that later user toggles report initial as false.
        this.initial = false;
    }

    public void setOncheckListener(OnCheckListener listener) {
        onCheckListener = listener;
    }

    public interface OnCheckListener {
        void onCheck(boolean checked, boolean initial);
    }
}
