package com.talverel.dev.binocularcamera.simulator.exit;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL and keeps the response body as text.
 */
public class RestClient {

	private final String url;
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	/**
	 * Makes the request; method 0 is GET, the only one the app makes.
	 */
	public void execute(int method) throws Exception {
		// Any other method fails before a connection is made.
		if (method != 0) {
			throw new IllegalArgumentException("Unsupported method " + method);
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// HttpURLConnection throws here for error statuses, so response keeps its earlier
			// value.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			// Decoded as UTF-8 whatever charset the server names.
			response = out.toString("UTF-8");
		} finally {
			// This also runs on failure.
			connection.disconnect();
		}
	}

	public String getResponse() {
		// This is null until an execute has succeeded.
		return response;
	}
}
