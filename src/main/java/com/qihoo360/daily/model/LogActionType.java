/*
 * Holds int constants that name kinds of logged actions; the class has no state or methods. The
 * values fall into four ranges by thousands digit (1001–1002, 2001–2004, 3001–3003 and 4001–4012),
 * and each value is distinct.
 */
package com.qihoo360.daily.model;

public class LogActionType {

	public static final int STARTUPACTION = 1001;
	public static final int PULLDATAACTION = 1002;
	public static final int CLICKNEWSACTION = 2001;
	public static final int BROWSINGTIMEACTION = 2002;
	public static final int REVIEWACTION = 2003;
	public static final int HOTSERACHACTION = 2004;
	public static final int LEFTMENUCLICKACTION = 3001;
	public static final int DEVICEINFORMATIONACTION = 3002;
	public static final int CHANNELANDDETAILACTION = 3003;
	public static final int HOMEPAGEHOTSUBSCRIPTACTION = 4001;
	public static final int HOMEPAGEMYSUBSCRIPTACTION = 4002;
	public static final int CHANNELSUBSCRIPTACTION = 4003;
	public static final int NEWSDETAILSUBSCRIPTACTION = 4004;
	public static final int ADDSUBSCRIPTACTION = 4011;
	public static final int DELSUBSCRIPTACTION = 4012;

}
