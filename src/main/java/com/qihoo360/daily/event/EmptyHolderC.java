package com.qihoo360.daily.event;

/**
 * Carries no data; its type alone is the signal.
 */
public class EmptyHolderC {
}
