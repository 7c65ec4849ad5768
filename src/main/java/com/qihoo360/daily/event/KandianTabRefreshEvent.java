package com.qihoo360.daily.event;

/**
 * A pull refresh of the news list has started, so the tab shows its refresh animation.
 */
public class KandianTabRefreshEvent {
}
