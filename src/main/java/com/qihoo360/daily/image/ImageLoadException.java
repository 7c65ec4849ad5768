/*
 * Checked exception that declares no members beyond those of Exception.
 */
package com.qihoo360.daily.image;

public class ImageLoadException extends Exception {

}
