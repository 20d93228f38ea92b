/*
 * Feeds a grid with one thumbnail cell per url, recycling cell views. getView shows a cached
 * bitmap at once, or clears the image and starts a background download whose result lands in a
 * static map shared by every adapter. Each cell's ImageView is tagged with its url, and a finished
 * download draws only if the tag still matches, since a recycled view may meanwhile show another
 * url.
 */
package bml.prods.instagram.gridpuzzle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Thumbnails of the photo grid, loaded off the UI thread from their urls and kept in memory once
 * loaded; the marker shows on the selected position only.
 */
public class LazyAdapter extends BaseAdapter 
{
	/**
	 * Static and synchronized because downloads on pool threads write it while the UI thread reads
	 * it; the shown code never removes entries.
	 */
	private static Map<String, Bitmap> _loaded = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private Activity _activity;
	private ArrayList<String> _urls;
	private int _selected;
	private LayoutInflater _inflater;

	public LazyAdapter(Activity activity, ArrayList<String> urls, int selected)
	{
		_activity = activity;
		_urls = urls;
		_selected = selected;
		_inflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() 
	{
		return _urls.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return _urls.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View vi = convertView;
		if (vi == null)
		{
			vi = _inflater.inflate(R.layout.grid_item_photo, parent, false);
		}
		vi.findViewById(R.id.grid_item_selected).setVisibility(position == _selected ? View.VISIBLE : View.INVISIBLE);
		
		ImageView image = (ImageView)vi.findViewById(R.id.grid_item_image);
		String url = _urls.get(position);
		// The tag tells a finished load whether its view still shows the same url.
		image.setTag(url);
		Bitmap thumbnail = _loaded.get(url);
		// Setting null also clears a bitmap left by the url this recycled view showed before.
		image.setImageBitmap(thumbnail);
		if (thumbnail == null)
		{
			// The pool executor runs downloads in parallel instead of one after another.
			new ThumbnailTask(image, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return vi;
	}

	private class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> 
	{
		private ImageView _image;
		private String _url;

		public ThumbnailTask(ImageView image, String url)
		{
			_image = image;
			_url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) 
		{
			Bitmap thumbnail = null;
			try 
			{
				InputStream is = new URL(_url).openStream();
				thumbnail = BitmapFactory.decodeStream(is);
				is.close();
				// A failed decode is not cached, so a later getView tries that url again.
				if (thumbnail != null)
				{
					_loaded.put(_url, thumbnail);
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return thumbnail;
		}

		@Override
		protected void onPostExecute(Bitmap thumbnail) 
		{
			if (_url.equals(_image.getTag()))
			{
				_image.setImageBitmap(thumbnail);
			}
		}
	}
}
