/*
 * Serializable wrapper holding a single HistoryInfo in a private field.
 */
package com.qihoo360.daily.model;

import java.io.Serializable;

public class WeatherHistory implements Serializable {
	private static final long serialVersionUID = 1L;
	private HistoryInfo history;
}
