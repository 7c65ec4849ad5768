/*
 * Fetches play info for one episode in two steps. It first sends method episode.single with id,
 * cat, index, site and quality to the /episode/ path, and reads xstm from the unwrapped data
 * object through EpisodeSerial. It then resolves that value with Requests.requestXstm. Parameters
 * come either by position or as one VideoRequestParams. The task returns null when it is cancelled
 * or when the response has no xstm.
 */
package com.qihoo.video.httpservice;

import android.app.Activity;

import com.qihoo.video.EpisodeSerial;
import com.qihoo.video.Requests;
import com.qihoo.video.VideoRequestUtils.VideoRequestParams;
import com.qihoo.video.XstmInfo;

public class EpisodeSingleStreamRequest extends BaseHttpRequest {

    public EpisodeSingleStreamRequest(Activity activity, String method,
            String loadingMsg) {
        super(activity, method, loadingMsg, "episode");
    }

    @Override
    protected XstmInfo doInBackground(Object... params) {
        XstmInfo xstmInfo = null;
        String iType = "play";
        // These defaults apply when neither parameter form matches: index -1 and iType play.
        String id = null, cat = null, index = "-1", site = null, quality = null, playerSdk = "player_sdk", zsParams = null;
        // Positional form: params[2] must be an Integer and the other four must be Strings. With
        // five or more entries iType becomes null unless a sixth entry supplies it.
        if (params.length >= 5) {
            id = (String) params[0];
            cat = (String) params[1];
            index = Integer.toString((Integer) params[2]);
            site = (String) params[3];
            quality = (String) params[4];
            iType = null;
        }

        if (params.length >= 6) {
            iType = (String) params[5];
        }
        if (params.length >= 7) {
            int playerSdk1 = (Integer) params[6];
        }
        if (params.length >= 8) {
            playerSdk = (String)params[7];
        }
        
        if (params.length >= 9) {
            zsParams = (String) params[8];
        }
        
        // The single-object form overrides the positional one, and iType is reset to play.
        if (params.length == 1 && params[0] instanceof VideoRequestParams) {
            VideoRequestParams requestParams = (VideoRequestParams) params[0];
            id = requestParams.getVideoId();
            cat = Byte.toString(requestParams.getCatalog());
            // The text from getIndex is parsed and printed again, e.g. "05" becomes "5"; an index
            // that is not a number throws NumberFormatException.
            index = Integer.toString(Integer.valueOf(requestParams.getIndex()));
            site = requestParams.getSiteKey();
            quality = requestParams.getQualityKey();
            iType = "play";
            requestParams.getPlayerSDK();
            requestParams.getRequestSource();
            requestParams.getZsParams();
        }

        appendGetParameter("id", id);
        appendGetParameter("cat", cat);
        appendGetParameter("index", index);
        appendGetParameter("site", site);
        appendGetParameter("quality", quality);
        // These must be on the builder before requestGetDataJsonObject, which appends token and ch
        // after them.
        appendGetParameter("method", "episode.single");

        EpisodeSerial episodeSerial = new EpisodeSerial(
                requestGetDataJsonObject(), 0);

        // Cancellation is checked both before and after the second request, so a cancelled task
        // returns null even when the lookup succeeded.
        if (!isCancelled() && episodeSerial != null
                && episodeSerial.xstm != null) {
            XstmInfo xstm = Requests.requestXstm(episodeSerial.xstm, quality, iType);
            if (xstm != null && !isCancelled()) {
                xstmInfo = xstm;
            }
        }

        return xstmInfo;
    }

}
