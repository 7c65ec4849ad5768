package com.qihoo360.daily.event;

/**
 * Carries no data; its type alone is the signal. Posted when a refresh of the news list starts;
 * subscribers of KandianTabRefreshEvent receive it.
 */
public class EmptyHolderD extends KandianTabRefreshEvent {
}
