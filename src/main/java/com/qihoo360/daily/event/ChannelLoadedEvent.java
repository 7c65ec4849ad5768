package com.qihoo360.daily.event;

/**
 * A channel's news list has been loaded.
 */
public class ChannelLoadedEvent {
}
