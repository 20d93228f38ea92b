package com.blinxbox.restinstagram;

import java.io.Serializable;
import java.util.List;

/**
 * Replacement for the Instagram REST client's page of results: the items and the next page's
 * url, null on the last page.
 */
public class InstagramCollection<T> implements Serializable {

	private List<T> _data;
	private String _nextPageUrl;

	public InstagramCollection(List<T> data, String nextPageUrl) {
		_data = data;
		_nextPageUrl = nextPageUrl;
	}

	public List<T> getData() {
		return _data;
	}

	public String getNextPageUrl() {
		return _nextPageUrl;
	}
}
