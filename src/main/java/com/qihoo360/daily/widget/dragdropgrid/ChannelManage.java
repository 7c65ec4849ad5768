/*
 * Keeps the user's subscribed and unsubscribed news channel lists as Gson JSON strings in AppPrefs
 * under "news_dchannels" and "news_uchannels". The two getters parse the stored string. When it is
 * missing, empty, unparsable or the JSON null literal, they fall back to a built-in default list
 * and write it back, so later reads return the same channels.
 * `appendToSubscribedChannelsIfPossible` moves one channel, found by alias, from the unsubscribed
 * list to the end of the subscribed list and rewrites both keys. The save methods and
 * `initDefaultChannels` replace a key's whole content.
 */
package com.qihoo360.daily.widget.dragdropgrid;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.model.Channel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.reflect.TypeToken;

public final class ChannelManage {

    /**
     * Returns the new index of the moved channel in the subscribed list, or -1 when the id is
     * empty or no unsubscribed channel has that alias. For example, with the 16 default
     * subscriptions, an id of "car" moves that channel and returns 16.
     */
    public static int appendToSubscribedChannelsIfPossible(String id) {

        if (TextUtils.isEmpty(id)) {
            return -1;
        }

        ArrayList<Channel> uChannels = getUnsubscribedChannels();
        if (uChannels == null) {
            return -1;
        }

        // Linear search by alias that leaves i at the list size when nothing matches. For example,
        // with aliases [estate, car, game], "game" stops at 2, while an unknown id runs to 3,
        // which equals the size, so the method returns -1.
        int i = 0;
        for (Channel channel : uChannels) {
            if (id.equals(channel.getAlias())) {
                break;
            }
            i++;
        }
        if (i == uChannels.size()) {
            return -1;
        }

        // Only the first channel with a matching alias is moved; any later duplicates stay
        // unsubscribed.
        Channel channel = uChannels.remove(i);

        // This read may itself persist the default subscribed list if none was stored, before the
        // appended version overwrites it below.
        ArrayList<Channel> dChannels = getSubscribedChannels();
        if (dChannels != null) {
            dChannels.add(channel);
        } else {
            dChannels = new ArrayList<Channel>();
            dChannels.add(channel);
        }

        // Both lists are written back, so the channel is stored in exactly one of the two keys
        // after the call.
        Gson gson = Application.getGson();

        String json = gson.toJson(uChannels);
        AppPrefs.saveStringValue(Application.getInstance(), "news_uchannels", json);

        json = gson.toJson(dChannels);
        AppPrefs.saveStringValue(Application.getInstance(), "news_dchannels", json);

        // The appended channel is always last, so its index is size - 1.
        return dChannels.size() - 1;
    }

    /**
     * Builds a new list on every call, so callers can change the returned list without altering
     * later defaults. "recommend" is placed at index 0.
     */
    private static ArrayList<Channel> getDefaultSubscribedChannels() {

        ArrayList<Channel> dChannels = new ArrayList<Channel>();
        dChannels.add(new Channel("最头条", "recommend", 0, ""));
        dChannels.add(new Channel("时事", "polity", 0, "11"));
        dChannels.add(new Channel("本地", "local", 1, "-100"));
        dChannels.add(new Channel("娱乐八卦", "fun", 0, "7"));
        dChannels.add(new Channel("互联网", "it", 0, "2"));
        dChannels.add(new Channel("财经", "economy", 0, "17"));
        dChannels.add(new Channel("足球", "football", 0, "18"));
        dChannels.add(new Channel("篮球", "basketball", 0, "1"));
        dChannels.add(new Channel("综合体育", "sport", 0, "16"));
        dChannels.add(new Channel("军事", "militery", 0, "3"));
        dChannels.add(new Channel("科学", "science", 0, "15"));
        dChannels.add(new Channel("时尚", "fashion", 0, "6"));
        dChannels.add(new Channel("图集", "img2", 1, "-100"));
        dChannels.add(new Channel("段子", "fx_duanzi",1, "-100"));
        dChannels.add(new Channel("趣图", "fx_qutu",1, "-100"));
        dChannels.add(new Channel("动图", "fx_gif",1, "-100"));

        return dChannels;
    }

    /**
     * Returns a new five-entry list each call, for the same reason as the subscribed defaults.
     */
    private static ArrayList<Channel> getDefaultUnsubscribedChannels() {

        ArrayList<Channel> uChannels = new ArrayList<Channel>();
        uChannels.add(new Channel("房产", "estate", 0, "8"));
        uChannels.add(new Channel("汽车", "car", 0, "13"));
        uChannels.add(new Channel("游戏", "game", 0, "10"));
        uChannels.add(new Channel("历史", "lishi", 0, "5"));
        uChannels.add(new Channel("数码", "digit", 0, "9"));

        return uChannels;
    }

    /**
     * Returns a freshly parsed list. Changes to it are not stored until they are passed to
     * `saveSubscribedChannels`.
     */
    public static ArrayList<Channel> getSubscribedChannels() {

        String json = AppPrefs.getSetting(Application.getInstance(), "news_dchannels");

        ArrayList<Channel> dChannels = null;
        if (!TextUtils.isEmpty(json)) {
            Gson gson = Application.getGson();
            Type type = new SubscribedChannelsType().getType();
            try {
                // A malformed string throws inside Gson; the exception is only printed, leaving
                // `dChannels` null so the defaults path below takes over.
                dChannels = gson.fromJson(json, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Reached for a missing key, an empty string, a parse failure or a stored JSON null.
        // Writing the defaults back means the next read parses them instead of rebuilding them.
        if (dChannels == null) {
            dChannels = getDefaultSubscribedChannels();
            json = Application.getGson().toJson(dChannels);
            AppPrefs.saveStringValue(Application.getInstance(), "news_dchannels", json);
        }

        return dChannels;
    }

    /**
     * Same read, parse and fallback pattern as `getSubscribedChannels`, applied to the
     * unsubscribed key and its default list.
     */
    public static ArrayList<Channel> getUnsubscribedChannels() {

        String jsonUChannels = AppPrefs.getSetting(Application.getInstance(), "news_uchannels");

        ArrayList<Channel> uChannels = null;
        if (!TextUtils.isEmpty(jsonUChannels)) {
            Gson gson = Application.getGson();
            Type type = new UnsubscribedChannelsType().getType();
            try {
                uChannels = gson.fromJson(jsonUChannels, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (uChannels == null) {
            uChannels = getDefaultUnsubscribedChannels();
            jsonUChannels = Application.getGson().toJson(uChannels);
            AppPrefs.saveStringValue(Application.getInstance(), "news_uchannels", jsonUChannels);
        }

        return uChannels;
    }

    /**
     * Overwrites both stored lists with the defaults whatever they currently hold, using the given
     * context rather than the application instance.
     */
    public static void initDefaultChannels(Context context) {
        saveSubscribedChannels(context, getDefaultSubscribedChannels());
        saveUnsubscribedChannels(context, getDefaultUnsubscribedChannels());
    }

    /**
     * Replaces the whole stored subscribed list with the serialized channels, in the order given.
     */
    public static void saveSubscribedChannels(Context context, List<Channel> channels) {
        String jsonDChannels = Application.getGson().toJson(channels);
        AppPrefs.saveStringValue(context, "news_dchannels", jsonDChannels);
    }

    public static void saveUnsubscribedChannels(Context context, List<Channel> channels) {
        String jsonUChannels = Application.getGson().toJson(channels);
        AppPrefs.saveStringValue(context, "news_uchannels", jsonUChannels);
    }

    /**
     * Subclassing `TypeToken` captures the generic type `ArrayList<Channel>`, so Gson builds
     * `Channel` elements rather than untyped maps. The two tokens describe the same type.
     */
    static final class SubscribedChannelsType extends TypeToken<ArrayList<Channel>> {
    }

    static final class UnsubscribedChannelsType extends TypeToken<ArrayList<Channel>> {
    }
}
