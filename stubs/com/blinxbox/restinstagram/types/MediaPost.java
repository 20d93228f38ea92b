package com.blinxbox.restinstagram.types;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Replacement for the Instagram REST client's media post, read from a v1 "data" entry.
 */
public class MediaPost implements Serializable {

	private String _id;
	private Images _images;

	public MediaPost(JSONObject json) throws JSONException {
		_id = json.getString("id");
		_images = new Images(json.getJSONObject("images"));
	}

	public String getId() {
		return _id;
	}

	public Images getImages() {
		return _images;
	}

	public static class Images implements Serializable {

		private Image _thumbnail;
		private Image _standardResolution;

		Images(JSONObject json) throws JSONException {
			_thumbnail = new Image(json.getJSONObject("thumbnail"));
			_standardResolution = new Image(json.getJSONObject("standard_resolution"));
		}

		public Image getThumbnail() {
			return _thumbnail;
		}

		public Image getStandardResolution() {
			return _standardResolution;
		}
	}

	public static class Image implements Serializable {

		private String _url;

		Image(JSONObject json) throws JSONException {
			_url = json.getString("url");
		}

		public String getUrl() {
			return _url;
		}
	}
}
