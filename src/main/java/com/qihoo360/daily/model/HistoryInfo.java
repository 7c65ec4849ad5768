/*
 * Serializable holder for a single WeatherDay field, with no accessors.
 */
package com.qihoo360.daily.model;

import java.io.Serializable;

public class HistoryInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private WeatherDay weatherDay;

}
