/*
 * Deletes single files and whole folder trees from local storage and returns whether the delete
 * succeeded.
 */
package com.qihoo.qplayer.util;

import java.io.File;

public class FileUtils {
	public static boolean deleteFile(String path) {
		File file = new File(path);
		// Returns false for a folder or a missing path, as well as for a failed delete.
		return file.isFile() && file.delete();
	}

	/** Deletes the folder with everything in it. */
	public static boolean deleteFolder(String path) {
		File folder = new File(path);
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteFolder(child.getPath());
				} else {
					child.delete();
				}
			}
		}
		// Children are removed depth first, so a child that can't be deleted leaves the folder
		// non-empty and this returns false.
		return folder.delete();
	}
}
