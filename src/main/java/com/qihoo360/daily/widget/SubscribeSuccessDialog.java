/*
 * Full-screen-styled dialog that shows a fixed layout and closes on a tap.
 */
package com.qihoo360.daily.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.qihoo360.daily.R;

public class SubscribeSuccessDialog extends Dialog {

    public SubscribeSuccessDialog(Context context) {
        super(context, R.style.FullScreenDialog);
        initView();
    }

    private void initView() {
        setContentView(R.layout.layout_modify_dialog);
        View parent = findViewById(R.id.parent);
        // Tapping either the layout's root view or its parent container dismisses the dialog.
        parent.setOnClickListener(v -> dismiss());
        ((View) parent.getParent()).setOnClickListener(v -> dismiss());
    }

}
