/*
 * The getters read the PlayerInfo each time they are called, but the selected WebsiteInfo is
 * captured once in the constructor, so choosing another site afterwards needs a new params object.
 */
package com.qihoo.video;

/**
 * Parameters of an episode request, taken from the PlayerInfo the player was started with.
 */
public class VideoRequestUtils {

	public static class VideoRequestParams {
		private final PlayerInfo mInfo;
		private final WebsiteInfo mWebsite;

		public VideoRequestParams(PlayerInfo info) {
			mInfo = info;
			// Without a video website, the site and quality getters give null and the SDK getter
			// gives 0.
			mWebsite = info.getVideoWebSite() == null ? null : info.getVideoWebSite().getSelectedWebsiteInfo();
		}

		public String getVideoId() {
			return mInfo.getVideoId();
		}

		public byte getCatalog() {
			return mInfo.getCatlog();
		}

		/** The variety show's issue when there is one, else the episode number. */
		public String getIndex() {
			String variety = mInfo.getVarietyIndex();
			// A null or empty issue falls back to the play count, so a count of 3 gives "3".
			return variety != null && variety.length() > 0 ? variety : Integer.toString(mInfo.getPlayCount());
		}

		public String getSiteKey() {
			return mWebsite == null ? null : mWebsite.getWebsiteKey();
		}

		public String getQualityKey() {
			return mWebsite == null ? null : mWebsite.getQualityKey();
		}

		public String getXstmUrl() {
			return mInfo.getXstmUrl();
		}

		public int getPlayerSDK() {
			return mWebsite == null ? 0 : mWebsite.getPlayerSDK();
		}

		public String getRequestSource() {
			return mInfo.getRequestSource();
		}

		public String getZsParams() {
			return mInfo.getZsParams();
		}
	}
}
