/*
 * Downloads an image through Picasso, saves it as a JPEG in a daily folder under the external DCIM
 * directory, and registers it with the media store. The file name comes from the URL through
 * ImageCache.getFileName. If a file with that name already exists, its path is returned without
 * rewriting. The result is the saved path, or null when no bitmap is loaded or an exception
 * occurs.
 */
package com.qihoo360.daily.task;

import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.image.ImageCache;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;

public class SaveImageTask extends BaseNetTask<Void, Void, String> {
    private String imageUrl;

    public SaveImageTask(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Ends the folder path with a separator so that callers can append a file name directly.
     */
    public static String getImageDirectory() {
        String sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        return sdRoot + File.separator + Environment.DIRECTORY_DCIM + File.separator + "daily" + File.separator;
    }

    public static String hashFileName(String imageUrl) {
        return ImageCache.getFileName(imageUrl);
    }

    @Override
    protected String doInBackground(Void... params) {
        return saveImage(params);
    }

    protected String saveImage(Void... params) {
        try {
            Picasso imageLoader = Picasso.with(Application.getInstance());
            // Picasso's get() loads the bitmap synchronously, so this call belongs on a background
            // thread and not the main thread.
            Bitmap bitmap = imageLoader.load(imageUrl).get();
            if (bitmap != null) {
                String saveDir = getImageDirectory();

                File fdir = new File(saveDir);
                // mkdirs also creates any missing parent folders. If they cannot be created, the
                // later stream opening fails and the catch block returns null.
                if (!fdir.exists()) {
                    fdir.mkdirs();
                }

                String fileName = hashFileName(imageUrl);
                String savePath = saveDir + fileName;
                File targetFile = new File(savePath);
                if (targetFile.exists()) {
                    return savePath;
                }

                targetFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(savePath);
                // Quality 100 is the JPEG maximum; the stream is closed once compress returns.
                boolean ok;
                try {
                    ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } finally {
                    fos.close();
                }
                if (ok) {
                    // insertImage stores the bitmap in the media store as well, using the file
                    // name as both title and description.
                    MediaStore.Images.Media.insertImage(
                            Application.getInstance().getContentResolver(), bitmap, fileName, fileName);
                    return savePath;
                }
                return savePath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
