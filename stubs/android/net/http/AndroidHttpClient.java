package android.net.http;

/**
 * Stand-in for the platform's optional org.apache.http.legacy library class, which the host's
 * Android jar lacks: com.qihoo.http.base.HttpUtils only names the type (an unused field), and
 * makes its clients with Apache's DefaultHttpClient.
 */
public final class AndroidHttpClient {
	/**
	 * There is only a private constructor, unlike the platform class, which has newInstance and
	 * the HttpClient methods.
	 */
	private AndroidHttpClient() {
	}
}
