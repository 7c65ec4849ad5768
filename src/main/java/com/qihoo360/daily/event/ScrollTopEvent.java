package com.qihoo360.daily.event;

/**
 * The current tab was picked again: scroll the news list to the top and refresh it.
 */
public class ScrollTopEvent {
}
