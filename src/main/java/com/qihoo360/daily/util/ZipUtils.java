/*
 * Extracts every entry of a zip file under an output directory, creating directories as needed and
 * overwriting existing files. It returns false on bad arguments, on an entry name containing
 * "../", or on a zip or I/O error, and true when all entries are written. Entries written before a
 * failure stay on disk.
 */
package com.qihoo360.daily.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtils {
    public static boolean unzip(File file, String outputDirectory) throws IOException {
        // A null or missing file, or a null or empty directory string, returns false before
        // anything is created.
        if (file == null || !file.exists() || TextUtils.isEmpty(outputDirectory)) {
            return false;
        }
        File outFile = new File(outputDirectory);// 解压文件夹
        if (!outFile.exists()) { // 如果文件夹不存在
            outFile.mkdirs(); // 创建文件夹
        }
        ZipFile zipFile = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            Enumeration<? extends ZipEntry> entries = null;
            zipFile = new ZipFile(file);// 压缩文件
            entries = zipFile.entries();// 压缩实体
            ZipEntry entry = null;
            while (entries.hasMoreElements()) {

                entry = entries.nextElement();
                inputStream = zipFile.getInputStream(entry);
                String name = entry.getName();
                // The name is checked per entry, so earlier entries are already extracted when
                // this returns false.
                if (name.contains("../")) {
                    if (zipFile != null) {
                        zipFile.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                    return false;
                }

                // For example, outputDirectory "/sdcard/x" and entry "a/b.txt" give
                // "/sdcard/x/a/b.txt", whose parent "/sdcard/x/a" is created below.
                String outPath = (outputDirectory + File.separator + name);
                outPath = new String(outPath.getBytes("UTF-8"), "UTF-8");
                File entryFile = new File(outPath);
                if (!entryFile.exists()) {
                    // Directory entries are only created. File entries get their parent created,
                    // since a zip need not hold a separate entry for each folder.
                    if (entry.isDirectory()) {
                        entryFile.mkdirs();
                    } else {
                        File parentFile = entryFile.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                    }
                }
                if (!entry.isDirectory()) {
                    fos = new FileOutputStream(entryFile);
                    byte buffer[] = new byte[1024 * 1024];
                    int len;
                    // read returns -1 at the end of an entry, which ends the loop. Each file is
                    // copied in 1 MiB chunks.
                    while ((len = inputStream.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    // fos is closed and nulled per file, so finally only closes a stream left open
                    // by an exception.
                    fos.close();
                    fos = null;
                }
            }
            return true;
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // An IOException from these closes is not caught and leaves the method, as its throws
            // clause declares.
            if (zipFile != null) {
                zipFile.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }
}
