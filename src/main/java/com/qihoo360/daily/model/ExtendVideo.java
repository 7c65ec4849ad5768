package com.qihoo360.daily.model;

/**
 * One entry of the video extension block (ExtendVideos), a plain Info record.
 */
public class ExtendVideo extends Info {
}
