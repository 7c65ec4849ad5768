package com.qihoo360.daily.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * STAND-IN for the location SDK's position server (com.norbelix.mobile.lbs.location.net.NetLocator
 * sends it its cell and Wi-Fi scans). Served by StubServer at /location/position. It looks the
 * cells and access points it is sent up in its own table (data/positions.json) and answers the
 * signal-weighted centre of the ones it knows, in the JSON that NetworkLocator.parseResponse reads:
 * {"status":"1","result":{"type":2|3,"location":[lat,lon],"radius":r,"addr":".."}}, or
 * {"status":"0"} when it knows none of them. Type 2 = from access points, 3 = from cells only.
 */
final class PositionTable {

    private static final class Spot {
        final double lat;
        final double lon;
        final double range;
        final String addr;

        Spot(double lat, double lon, double range, String addr) {
            this.lat = lat;
            this.lon = lon;
            this.range = range;
            this.addr = addr;
        }
    }

    private final Map<String, Spot> cells = new HashMap<String, Spot>();
    private final Map<String, Spot> aps = new HashMap<String, Spot>();

    PositionTable(JsonObject table) {
        for (JsonElement e : table.getAsJsonArray("cells")) {
            JsonObject o = e.getAsJsonObject();
            cells.put(cellId(o.get("id").getAsString()), new Spot(o.get("lat").getAsDouble(),
                    o.get("lon").getAsDouble(), o.get("range").getAsDouble(), o.get("addr").getAsString()));
        }
        for (JsonElement e : table.getAsJsonArray("aps")) {
            JsonObject o = e.getAsJsonObject();
            aps.put(bssid(o.get("bssid").getAsString()), new Spot(o.get("lat").getAsDouble(),
                    o.get("lon").getAsDouble(), 40, o.get("addr").getAsString()));
        }
    }

    /** A cell's key is "mcc,mnc,lac,cid,signal[,lat,lon]"; its first four fields name it. */
    static String cellId(String key) {
        String[] f = key.split(",");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(4, f.length); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(f[i].trim());
        }
        return sb.toString();
    }

    /** Twelve lowercase hex digits, whatever separators the BSSID was written with. */
    static String bssid(String text) {
        return text.replaceAll("[^0-9A-Fa-f]", "").toLowerCase(Locale.US);
    }

    /** An access point key is the BSSID followed by two digits of |rssi|. */
    private static int apSignal(String key) {
        try {
            return Integer.parseInt(key.substring(key.length() - 2));
        } catch (RuntimeException e) {
            return 99;
        }
    }

    private static int cellSignal(String key) {
        String[] f = key.split(",");
        try {
            return f.length > 4 ? Math.abs(Integer.parseInt(f[4].trim())) : 99;
        } catch (NumberFormatException e) {
            return 99;
        }
    }

    /** Splits the raw request text (query string or body) into its raw, undecoded values. */
    private static Map<String, String> rawParams(String content) {
        Map<String, String> map = new HashMap<String, String>();
        for (String part : content.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                map.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return map;
    }

    private static String[] list(String raw) {
        if (raw == null || raw.isEmpty()) {
            return new String[0];
        }
        String[] items = raw.replace("%2B", "+").replace("%2b", "+").split("[+ ]");
        for (int i = 0; i < items.length; i++) {
            items[i] = URLDecoder.decode(items[i], StandardCharsets.UTF_8);
        }
        return items;
    }

    JsonObject locate(String content) {
        Map<String, String> p = rawParams(content == null ? "" : content);
        double wSum = 0, lat = 0, lon = 0, radius = 0;
        String addr = null;
        String[] apKeys = list(p.get("wf"));
        String connected = p.get("wm");
        if (connected != null && !connected.isEmpty()) {
            String[] all = new String[apKeys.length + 1];
            System.arraycopy(apKeys, 0, all, 0, apKeys.length);
            all[apKeys.length] = URLDecoder.decode(connected, StandardCharsets.UTF_8);
            apKeys = all;
        }
        for (String key : apKeys) {
            if (key.length() <= 2) {
                continue;
            }
            Spot s = aps.get(bssid(key.substring(0, key.length() - 2)));
            if (s != null) {
                double w = Math.max(1, 100 - apSignal(key));
                wSum += w;
                lat += s.lat * w;
                lon += s.lon * w;
                radius = Math.max(radius, s.range);
                if (addr == null) {
                    addr = s.addr;
                }
            }
        }
        int type = 2;
        if (wSum == 0) {
            type = 3;
            for (String key : list(p.get("bt"))) {
                Spot s = cells.get(cellId(key));
                if (s != null) {
                    double w = Math.max(1, 120 - cellSignal(key));
                    wSum += w;
                    lat += s.lat * w;
                    lon += s.lon * w;
                    radius = Math.max(radius, s.range);
                    if (addr == null) {
                        addr = s.addr;
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        if (wSum == 0) {
            answer.addProperty("status", "0");
            return answer;
        }
        JsonObject result = new JsonObject();
        result.addProperty("type", type);
        JsonArray location = new JsonArray();
        location.add(Math.round(lat / wSum * 1e6) / 1e6);
        location.add(Math.round(lon / wSum * 1e6) / 1e6);
        result.add("location", location);
        result.addProperty("radius", radius);
        result.addProperty("addr", addr);
        answer.addProperty("status", "1");
        answer.add("result", result);
        return answer;
    }
}
