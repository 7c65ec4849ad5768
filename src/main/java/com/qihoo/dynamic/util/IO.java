/*
 * Static helpers for copying a stream into a file and for reading a stream or file fully into
 * bytes or a UTF-8 string. The path and File overloads open a FileInputStream and delegate to the
 * InputStream versions. Those read in fixed-size chunks until read returns no data.
 */
package com.qihoo.dynamic.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IO {
    /**
     * Overwrites any existing file at path and reads until read returns 0 or -1. Returns true once
     * done. It closes only the output file and leaves is open for the caller.
     */
    public static boolean copy(InputStream is, String path) throws IOException {
        FileOutputStream fos = null;
        try {
            File dst = new File(path);
            fos = new FileOutputStream(dst);
            int count = 0;
            byte[] buffer = new byte[10240];
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            return true;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Collects chunks of up to 1024 bytes in memory, so the whole stream must fit in the heap. An
     * empty stream yields a zero-length array, and the caller still owns and closes is.
     */
    public static byte[] readBytes(InputStream is) throws IOException {
        int BUFFER_SIZE = 1024;
        byte[] buf = new byte[BUFFER_SIZE];
        int numRead = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((numRead = is.read(buf)) > 0)
            baos.write(buf, 0, numRead);
        byte[] buffer = baos.toByteArray();
        baos.close();
        return buffer;
    }

    public static byte[] readBytes(String path) throws IOException {
        FileInputStream fis = new FileInputStream(path);
        byte[] buffer = readBytes(fis);
        fis.close();
        return buffer;
    }

    public static String readString(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        String ret = readString(is);
        is.close();
        return ret;
    }

    public static String readString(InputStream is) throws IOException {
        byte[] data = readBytes(is);
        // Decodes as UTF-8 rather than the platform default charset.
        return new String(data, "UTF-8");
    }

    public static String readString(String path) throws IOException {
        File file = new File(path);
        return readString(file);
    }
}
