/*
 * Shows a full-width DialogView at the bottom of the screen with two buttons. The
 * more_popup_clear_cache button saves the image at url: if a file with SaveImageTask's hashed name
 * already exists in the image directory, it only shows a toast. Otherwise it starts a
 * SaveImageTask whose result goes to ClearCacheCallback. Both buttons dismiss the dialog.
 */
package com.qihoo360.daily.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.task.SaveImageTask;
import com.qihoo360.daily.widget.DialogView;

import java.io.File;

public class ClearCacheDialog implements View.OnClickListener {
    /**
     * Package-visible so ClearCacheCallback can show toasts on it.
     */
    Activity activity;
    private String url;
    private DialogView dialog;
    /**
     * Built with this instance, so download results show their toast on this dialog's activity.
     */
    private HttpCallback<Void, String> downloadCallback = new ClearCacheCallback(this);

    public ClearCacheDialog(Activity activity, String url){
        this.activity = activity;
        this.url = url;
        // The view is built at once; show only displays it.
        initDialog();
    }

    private void initDialog(){
        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(R.layout.more_popup_dialog, null);
        content.findViewById(R.id.more_popup_clear_cache).setOnClickListener(this);
        content.findViewById(R.id.more_popup_cancel_clear).setOnClickListener(this);
        dialog = new DialogView(activity, content);
        dialog.setFullWidth(true);
        dialog.setGravity(Gravity.BOTTOM);
    }

    public void show(){
        if(null != dialog){
            dialog.showDialog();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.more_popup_clear_cache:
                String dirPath = SaveImageTask.getImageDirectory();
                String fileName = SaveImageTask.hashFileName(url);
                File picFile = null;
                // An empty hashed name leaves picFile null, which leads to the download branch.
                if (!TextUtils.isEmpty(fileName)) {
                    picFile = new File(dirPath, fileName);
                }
                if (null != picFile && picFile.exists()) {
                    ToastHelper.create(activity).showToast(R.string.pic_saved);
                } else {
                    new SaveImageTask(url).start(downloadCallback, new Void[0]);
                }
                if (null != dialog) {
                    dialog.disMissDialog();
                }
                break;
            case R.id.more_popup_cancel_clear:
                if (null != dialog) {
                    dialog.disMissDialog();
                }
                break;
            default:
                break;
        }
    }
}
