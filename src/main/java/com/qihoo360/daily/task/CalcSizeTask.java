/*
 * Sums the on-disk sizes of the files passed to the task and returns the total as a Long.
 * FileUtils2.getFileSize measures each file.
 */
package com.qihoo360.daily.task;

import com.qihoo360.daily.util.FileUtils2;

import java.io.File;

public class CalcSizeTask extends BaseNetTask<File, Void, Long> {

    @Override
    protected Long doInBackground(File... params) {
        return calcSize(params);
    }

    protected Long calcSize(File... files) {
        if (files == null) {
            return 0L;
        }
        long totalSize = 0;
        int pathLength = files.length;
        // A null or empty array gives 0. One file is measured directly, and several are added up:
        // sizes 100 and 250 give 350.
        if (pathLength == 1) {
            return FileUtils2.getFileSize(files[0]);
        } else if (pathLength > 1) {
            for (File file :
                    files) {
                totalSize += FileUtils2.getFileSize(file);
            }
            return totalSize;
        } else {
            return 0L;
        }
    }
}
