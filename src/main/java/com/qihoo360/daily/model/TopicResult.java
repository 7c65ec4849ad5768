/*
 * Generic holder pairing a payload of type T with an int errno.
 */
package com.qihoo360.daily.model;

public class TopicResult<T> {
	private T data;
	private int errno;
}
