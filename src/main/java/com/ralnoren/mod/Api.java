/*
 * Sends requests to the shop site and decodes its JSON replies. send reads the ralnoren.api
 * property on every call, so the base address can be changed while running. It POSTs the body as
 * JSON when one is given and GETs otherwise. A status of 400 or more becomes a RalnorenException
 * built from the site's error code and message. get decodes send's bytes as UTF-8 JSON.
 */
package com.ralnoren.mod;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/** Appels au site, en JSON ; site injoignable : IOException. */
final class Api {

	static String userAgent;
	static final Gson GSON = new Gson();
	private static final HttpClient HTTP = HttpClient.newHttpClient();

	static <T> T get(String path, Class<T> type) throws IOException, RalnorenException {
		return GSON.fromJson(new String(send(path, null), StandardCharsets.UTF_8), type);
	}

	static byte[] send(String path, Object body) throws IOException, RalnorenException {
		var request = HttpRequest.newBuilder(URI.create(System.getProperty("ralnoren.api", "https://builds.example/api") + path))
				.header("User-Agent", userAgent);
		if (body != null) {
			request.POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(body)));
		}
		HttpResponse<byte[]> response;
		try {
			response = HTTP.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
		} catch (InterruptedException e) {
			// Interruption surfaces as IOException, which Ralnoren treats as an unreachable site.
			throw new IOException(e);
		}
		if (response.statusCode() >= 400) {
			var error = GSON.fromJson(new String(response.body(), StandardCharsets.UTF_8), Error.class);
			throw new RalnorenException(error.code(), error.message());
		}
		return response.body();
	}

	private record Error(String code, String message) {
	}
}
