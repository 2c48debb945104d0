/*
 * Sets a single clientid header from ECLauncher on each request when the id is non-empty.
 */
package app.network;

import app.launcher.ECLauncher;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public final class ClientIdInterceptor implements Interceptor {

	@NotNull
	@Override
	public Response intercept(@NotNull Chain chain) throws IOException {
		Request request = chain.request();
		Request.Builder builder = request.newBuilder();
		CharSequence clientId = ECLauncher.Companion.getClientId();
		// Removing before adding replaces any existing clientid header instead of duplicating it.
		// A null or empty id sends the request unchanged.
		return chain.proceed((clientId == null || clientId.length() == 0) ? request : builder.removeHeader("clientid").addHeader("clientid", ECLauncher.Companion.getClientId()).build());
	}
}
