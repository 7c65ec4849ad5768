/*
 * Turns a Bitmap or an InputStream into a byte array; each method returns null for null input, and
 * toBytes also returns null for a recycled bitmap.
 */
package com.qihoo360.daily.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ByteUtils {

	public static byte[] toBytes(Bitmap bitmap, boolean recycle) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes as lossy JPEG at quality 65, and this must run before the optional recycle
		// below, which frees the pixels.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 65, out);
		if (recycle) {
            bitmap.recycle();
		}
		byte[] data = out.toByteArray();
		try {
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
    public static byte[] readBytes(InputStream in) {
        if(in==null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[] data = new byte[1024];
        int count=-1;
        try {
            // Copies in 1024-byte chunks until end of stream; a read error is printed and the
            // bytes gathered so far are still returned, with the input closed in finally.
            while((count=in.read(data))!=-1)
            {
                out.write(data,0,count);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally {
            try {
                if(out!=null) {
                    out.flush();
                    out.close();
                }
                if(in!=null) {
                    in.close();
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return out.toByteArray();
    }
}
