/*
 * Fetches xstm info for one episode with method episode.zongyisingle. It sends id, cat, index,
 * site and quality to the /episode/ path, takes xstm from the response through EpisodeSerial and
 * resolves it with Requests.requestXstm. It accepts the same two parameter forms as
 * EpisodeSingleStreamRequest. It needs at least seven positional entries, however, and takes index
 * as a String.
 */
package com.qihoo.video.httpservice;

import android.app.Activity;
import android.text.TextUtils;

import com.qihoo.video.EpisodeSerial;
import com.qihoo.video.Requests;
import com.qihoo.video.VideoRequestUtils.VideoRequestParams;
import com.qihoo.video.XstmInfo;

public class EpisodeSingleZyRequest extends BaseHttpRequest {

    public EpisodeSingleZyRequest(Activity activity, String method,
            String loadingMsg) {
        super(activity, method, loadingMsg, "episode");
    }

    @Override
    protected Object doInBackground(Object... params) {

        XstmInfo xstmInfo = null;
        String iType = "play";

        String id = null, cat = null, index = null, site = null, quality = null, xstmURL = null;
        Integer playerSDK = 0;
        String playerSdk = "player_sdk", zsParams = null;
        
        // All seven entries are required here: params[2] must be a String and params[6] an
        // Integer, or the cast throws ClassCastException.
        if (params.length >= 7) {
            id = (String) params[0];
            cat = (String) params[1];
            index = (String) params[2];
            site = (String) params[3];
            quality = (String) params[4];
            iType = (String) params[5];
            
            playerSDK = (Integer) params[6];
        }
        if (params.length >= 8) {
            playerSdk = (String)params[7];
        }
        if (params.length >= 9) {
            zsParams = (String) params[8];
        }
        // In this form iType stays play.
        if (params.length == 1 && params[0] instanceof VideoRequestParams) {
            VideoRequestParams requestParams = (VideoRequestParams) params[0];
            
            id = requestParams.getVideoId();
            cat = Byte.toString(requestParams.getCatalog());
            index = requestParams.getIndex();
            site = requestParams.getSiteKey();
            quality = requestParams.getQualityKey();
            xstmURL = requestParams.getXstmUrl();
            playerSDK = requestParams.getPlayerSDK();
            requestParams.getRequestSource();
            requestParams.getZsParams();
            
        }
        appendGetParameter("id", id);
        appendGetParameter("cat", cat);
        appendGetParameter("index", index);
        appendGetParameter("site", site);
        appendGetParameter("quality", quality);
        appendGetParameter("method", "episode.zongyisingle");

        EpisodeSerial episodeSerial = new EpisodeSerial(
                requestGetDataJsonObject(), 0);
        if (!isCancelled() && episodeSerial != null) {
            // The xstm URL always comes from this response and replaces any value taken from
            // VideoRequestParams; an empty one ends the task with null.
            xstmURL = episodeSerial.xstm;
            if (!TextUtils.isEmpty(xstmURL)) {
                XstmInfo xstm = Requests.requestXstm(xstmURL, quality,
                        iType);

                // Unlike EpisodeSingleStreamRequest, a null lookup result is stored as it is; only
                // cancellation discards the result.
                if (!isCancelled()) {
                    xstmInfo = xstm;
                }
            }
        }

        return xstmInfo;
    }

}
