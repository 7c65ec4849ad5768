package com.qihoo360.daily.event;

/**
 * Carries no data; its type alone is the signal. Posted when a refresh of the news list ends;
 * subscribers of RefreshDoneEvent receive it.
 */
public class EmptyHolderC extends RefreshDoneEvent {
}
