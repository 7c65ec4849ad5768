/*
 * Copies one stream into another with a 1 KB buffer, then flushes and closes the output and closes
 * the input, even if copying throws.
 */
package com.qihoo360.daily.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    /**
     * 将输入流里的内容拷贝到输出流。完成后，输入流和输出流都会被close掉。
     * @throws IOException
     */
    public static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        try {
            byte[] buffer = new byte[1024];
            int l;
            // A read returning 0 ends the copy, just as -1 does.
            while ((l = in.read(buffer)) > 0) {
                out.write(buffer, 0, l);
            }
        } finally {
            // The nested finally blocks still close out if flush fails, and still close in if
            // closing out fails. An exception from a later close replaces one thrown earlier.
            try {
                if (out != null) {
                    try {
                        out.flush();
                    } finally {
                        out.close();
                    }
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }
}
