package com.qihoo360.daily.event;

/**
 * A pull refresh of the news list has ended, so the tab drops its refresh animation.
 */
public class RefreshDoneEvent {
}
