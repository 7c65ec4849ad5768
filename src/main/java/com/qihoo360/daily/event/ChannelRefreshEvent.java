package com.qihoo360.daily.event;

/**
 * Asks the channel list to refresh.
 */
public class ChannelRefreshEvent {
}
