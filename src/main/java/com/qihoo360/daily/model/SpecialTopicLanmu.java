/*
 * Extends Info with a column id, a column name and a list of Info items, exposed through getters
 * only, with no setters.
 */
package com.qihoo360.daily.model;

import java.util.List;

public class SpecialTopicLanmu extends Info {

	private String columnId;
	private String columnName;
	private List<Info> newsList;

	public String getColumnId() {
		return columnId;
	}

	public String getColumnName() {
		return columnName;
	}

	public List<Info> getNewsList() {
		return newsList;
	}

}
