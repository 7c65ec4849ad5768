package com.qihoo360.daily.event;

/**
 * Carries no data; its type alone is the signal. Posted when the current tab is picked again;
 * subscribers of ScrollTopEvent receive it.
 */
public class EmptyHolderA extends ScrollTopEvent {
}
