/*
 * Builds BitmapFactory.Options for decoding an image at reduced size. The two public methods first
 * read only the image bounds, then computeSampleSize picks a power-of-two inSampleSize that keeps
 * the decoded pixel count within a budget set by the type level and the screen size. The returned
 * options are ready for a full decode.
 */
package com.qihoo360.daily.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qihoo360.daily.activity.Application;

public class BitmapDecoder {
    private static BitmapFactory.Options computeSampleSize(BitmapFactory.Options options, int type) {
        int maxSize;
        // Reset here so the returned options make a real decode, not another bounds-only pass.
        options.inJustDecodeBounds = false;
        int width = options.outWidth;
        int hight = options.outHeight;
        int size = 1;
        // These fixed budgets apply only when there is no Application or the screen size reads as
        // zero; type 2 is smallest, type 1 middle, any other type largest.
        if (type == 2) {
            maxSize = 10000;
        } else if (type == 1) {
            maxSize = 102400;
        } else {
            maxSize = 2073600;
        }
        Application app = Application.getInstance();
        if (app != null) {
            WindowManager windowMgr = (WindowManager) app.getSystemService("window");
            DisplayMetrics dm = new DisplayMetrics();
            windowMgr.getDefaultDisplay().getMetrics(dm);
            int width_srceen = dm.widthPixels;
            int height_srceen = dm.heightPixels;
            // With a known screen, the budget is twice the screen pixels, a quarter for type 1, a
            // thirty-second for type 2; a 1080×1920 screen gives 518,400 pixels for type 1.
            if (!(width_srceen == 0 || height_srceen == 0)) {
                maxSize = width_srceen * height_srceen * 2;
            }
            if (type == 1 && !(width_srceen == 0 || height_srceen == 0)) {
                maxSize = (width_srceen * height_srceen) / 4;
            }
            if (type == 2 && !(width_srceen == 0 || height_srceen == 0)) {
                maxSize = (width_srceen * height_srceen) / 32;
            }
        }
        // Each doubling divides the pixel count by four: a 4000×3000 image with budget 518,400
        // gives 12,000,000, then 3,000,000, then 750,000, and stops at size 8 with 187,500.
        while (width * hight / (size * size) > maxSize) {
            size *= 2;
        }
        options.inSampleSize = size;
        // RGB_565 uses two bytes per pixel and keeps no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    public static BitmapFactory.Options decodeFile(String filePath, int type) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(filePath, opts);
        return computeSampleSize(opts, type);
    }

    /**
     * inpreference is the same type level as in decodeFile; a null array gives null options.
     */
    public static BitmapFactory.Options decodeByteArray(byte[] b, int inpreference) {
        if (b != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(b, 0, b.length, opts);
            return computeSampleSize(opts, inpreference);
        }
        return null;
    }
}
