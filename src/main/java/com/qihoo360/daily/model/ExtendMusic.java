package com.qihoo360.daily.model;

/**
 * One entry of the music extension block (ExtendMusics), a plain In_music record.
 */
public class ExtendMusic extends In_music {
}
