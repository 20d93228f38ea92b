package com.blinxbox.restinstagram;

import com.blinxbox.restinstagram.types.MediaPost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Replacement for the Instagram REST client: GETs v1 endpoints from the API whose base url is the
 * system property instagram.api (by default the stand-in server on this machine) and reads their
 * JSON. Media posts are the only type read.
 */
public class InstagramClient {

	/**
	 * A complete endpoint is a whole url, such as a next page; any other is joined to the base
	 * url, with or without its leading '/'.
	 */
	public <T> InstagramCollection<T> fetchCollection(boolean completeEndpoint, String endpoint, Class<T> type)
			throws IOException, JSONException {
		String url = completeEndpoint ? endpoint : System.getProperty("instagram.api", "http://127.0.0.1:8080/v1/") + endpoint.replaceFirst("^/", "");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			JSONObject json = new JSONObject(new String(conn.getInputStream().readAllBytes(), "UTF-8"));
			JSONArray data = json.getJSONArray("data");
			ArrayList<T> items = new ArrayList<T>();
			for (int i = 0; i < data.length(); i++) {
				items.add(type.cast(new MediaPost(data.getJSONObject(i))));
			}
			JSONObject pagination = json.optJSONObject("pagination");
			return new InstagramCollection<T>(items, pagination == null ? null : pagination.optString("next_url", null));
		} finally {
			conn.disconnect();
		}
	}
}
