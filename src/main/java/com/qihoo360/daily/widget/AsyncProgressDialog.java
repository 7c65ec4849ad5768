/*
 * ProgressDialog that, when shown, replaces its content with a custom inflated layout. The message
 * TextView in that layout is set by setContent from a string or a resource id.
 */
package com.qihoo360.daily.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.daily.R;

public class AsyncProgressDialog extends ProgressDialog {

    private Context context;
    private RelativeLayout rlDialogView;
    private TextView tvMsg;

    public AsyncProgressDialog(Context context) {
        this(context, 0);
    }

    public AsyncProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        rlDialogView = (RelativeLayout) inflater.inflate(R.layout.view_async_progress_dialog, null, false);
        tvMsg = (TextView) rlDialogView.findViewById(R.id.tv_async_progress_dialog);
    }

    public void setContent(int contentId) {
        // Ids of 0 or below are ignored, and the String overload also ignores blank or
        // whitespace-only text.
        if(contentId > 0) {
            setContent(context.getResources().getString(contentId));
        }
    }

    public void setContent(String msg) {
        if (msg != null && !"".equals(msg.trim())) {
            if(tvMsg != null) {
                tvMsg.setText(msg);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // The content view is set after super.show, so the custom layout replaces the views the
        // ProgressDialog sets up while showing.
        setContentView(rlDialogView);
    }
}
