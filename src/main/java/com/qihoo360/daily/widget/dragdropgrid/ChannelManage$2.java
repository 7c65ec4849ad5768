package com.qihoo360.daily.widget.dragdropgrid;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.model.Channel;

import java.util.ArrayList;

/**
 * Type token for ArrayList<Channel>, used when reading unsubscribed channels.
 */
final class ChannelManage$2 extends TypeToken<ArrayList<Channel>> {
}
