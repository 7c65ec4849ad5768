/*
 * Deletes each given file or directory tree through FileUtils2.deleteRecursively and returns
 * whether the deletion succeeded.
 */
package com.qihoo360.daily.task;

import com.qihoo360.daily.util.FileUtils2;

import java.io.File;

public class DeleteFilesTask extends BaseNetTask<File, Void, Boolean> {

    @Override
    protected Boolean doInBackground(File... params) {
        return deleteFiles(params);
    }

    protected Boolean deleteFiles(File... files) {
        // A null or empty array returns false. A single file returns the result of its own
        // deletion.
        if (files == null) {
            return false;
        }
        int pathLength = files.length;
        if (pathLength == 1) {
            return FileUtils2.deleteRecursively(files[0]);
        } else if (pathLength > 1) {
            // deletes every file; the result for several files is always false
            for (File file :
                    files) {
                FileUtils2.deleteRecursively(file);
            }
            return false;
        } else {
            return false;
        }
    }
}
