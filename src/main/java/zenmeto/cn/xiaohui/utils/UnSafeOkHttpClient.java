package zenmeto.cn.xiaohui.utils;

import com.lanvalor.xhcommonlib.utils.Log;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Builds an OkHttpClient with an SSL socket factory built on the platform default trust store.
 */
public class UnSafeOkHttpClient {
	private static String TAG = UnSafeOkHttpClient.class.getSimpleName();

	/**
	 * @return a client that checks certificates and host names with the platform defaults
	 */
	public static OkHttpClient getUnsafeOkHttpClient() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		try {
			// Use the platform's default trust manager
			final TrustManagerFactory trustManagerFactory =
					TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init((KeyStore) null);
			final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
			// Takes the first trust manager and assumes it is an X509TrustManager; any other type
			// throws ClassCastException into the catch.
			final X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

			final SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[]{trustManager}, new java.security.SecureRandom());
			// Create an ssl socket factory with the default trust manager
			final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

			// OkHttp needs the trust manager alongside the factory to build its certificate chain
			// cleaner.
			builder.sslSocketFactory(sslSocketFactory, trustManager);

			return builder.build();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(),e);
		}
		// On any failure the builder is returned without the custom factory, leaving OkHttp's own
		// TLS defaults.
		return builder.build();
	}

}
