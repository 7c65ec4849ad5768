/*
 * Sends a GET carrying the library version, the library type and the method name, then reads the
 * url field of the JSON reply.
 */
package com.qihoo.video.httpservice;

import org.json.JSONObject;

/**
 * Asks the player API for the address of the player library zip that fits this CPU; gives the
 * address, or null.
 */
public class PlayerDownloadRequest extends BaseHttpRequest {

	public static class PlayerDownloadParam {
		public String so_ver;
		public String so_type;
	}

	public PlayerDownloadRequest() {
		super(null, "player.download", null, "player");
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The first argument must be a PlayerDownloadParam; otherwise null comes back and no
		// request is sent.
		if (params.length < 1 || !(params[0] instanceof PlayerDownloadParam)) {
			return null;
		}
		PlayerDownloadParam param = (PlayerDownloadParam) params[0];
		appendGetParameter("so_ver", param.so_ver);
		appendGetParameter("so_type", param.so_type);
		appendGetParameter("method", "player.download");
		JSONObject data = requestGetDataJsonObject();
		String url = data == null ? null : data.optString("url", null);
		// An absent url, an empty url and a cancel during the request all give null, so callers
		// test only for null.
		return url == null || url.length() == 0 || isCancelled() ? null : url;
	}
}
