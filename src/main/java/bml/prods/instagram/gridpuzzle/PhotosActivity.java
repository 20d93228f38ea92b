/*
 * Lets the user pick one Instagram photo from a grid, downloads its standard-resolution image to
 * external storage, and returns the file path and URL as the activity result. The photo lists,
 * selection, source type and next-page URL are static, so they live on across instances of the
 * activity. Three parallel lists share one index per post: thumbnail URL, standard-resolution URL
 * and post id. RequestTask loads a page of posts, from the network or from a serialized copy in
 * SharedPreferences, and appends it to the lists. SaveImageTask then downloads the chosen image
 * and calls imageSavedCallback, which sets the result and finishes.
 */
package bml.prods.instagram.gridpuzzle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.blinxbox.restinstagram.InstagramCollection;
import com.blinxbox.restinstagram.types.MediaPost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PhotosActivity extends Activity 
{
	private static GridView _gridView;
	private static LazyAdapter _adapter;
	/**
	 * Thumbnail URLs shown in the grid; index i here, in _imagesOriginal and in _imagesName always
	 * refers to the same post.
	 */
	private static ArrayList<String> _images = new ArrayList<String>();
	private static ArrayList<String> _imagesOriginal = new ArrayList<String>();
	private static ArrayList<String> _imagesName = new ArrayList<String>();
	/**
	 * Grid position of the chosen photo, -1 while nothing is chosen.
	 */
	private static int _selected = -1;
	/**
	 * _type is the source passed by the caller ("own", "favs" or "pop"); _more is the next-page
	 * URL, null when no further page is known.
	 */
	private static String _type, _more;
	
	private static Button _moreButton;
	private static Button _refreshButton;
	
	private SharedPreferences _preferences;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photos);
		
		TypefaceManager.getInstance(this).setTypeface((ViewGroup)findViewById(android.R.id.content));
		
		_preferences = getSharedPreferences(getPackageName(),  Context.MODE_PRIVATE);		
		
		_gridView = (GridView)findViewById(R.id.gridView1);
		_moreButton = (Button)findViewById(R.id.buttonMorePhotos);
		_refreshButton = (Button)findViewById(R.id.buttonRefresh);

		// The "new" extra asks for a fresh list; when it is false the static lists from before are
		// shown as they are, with no fetch.
		boolean isNew = getIntent().getExtras().getBoolean("new");
		
		if (isNew)
		{
	        // Removing the extra means a later read of this intent no longer asks for a fresh
	        // load.
	        getIntent().removeExtra("new");
	        clearPhotos();
	        
	        _type = getIntent().getExtras().getString("type");
	        // "last" lets RequestTask reuse a cached result for this endpoint. Popular media
	        // passes "" and always fetches, since only own and favs results are ever cached.
	        String last = "last";
	        
	        if (_type.equals("pop"))
	        {
	        	last = "";
	        }
	        
	        new RequestTask().execute(new String[] { _type, last });
	    }
		
		// The adapter gets the same static list RequestTask appends to, so new posts show once
		// notifyDataSetChanged is called.
		_adapter = new LazyAdapter(this, _images, _selected);
		_gridView.setAdapter(_adapter);
		
	    _gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				_selected = position;
				updateView(position);
			}
	    });

	    Button save = (Button)findViewById(R.id.buttonChoose);
	    save.setOnClickListener(new View.OnClickListener() 
	    {
	        public void onClick(View v) 
	        {
	        	if (_selected < 0)
		        {
	        		Toast.makeText(PhotosActivity.this, R.string.select_one_image, Toast.LENGTH_LONG).show();
		        }
	        	else
	        	{
	        		// Passes the standard-resolution URL and the post id; the id becomes the saved
	        		// file's name.
	        		new SaveImageTask(PhotosActivity.this).execute(new String[] { _imagesOriginal.get(_selected), _imagesName.get(_selected)});
	        	}
	        }
	    });
	    
	    _moreButton.setOnClickListener(new View.OnClickListener() 
	    {
	        public void onClick(View v) 
	        {
	        	// "more" makes RequestTask fetch _more, the next-page URL kept from the last
	        	// result.
	        	new RequestTask().execute(new String[] { "more", "" });
	        }
	    });
	    
	    _moreButton.setEnabled(_more != null);
	    
	    _refreshButton.setOnClickListener(new View.OnClickListener() 
	    {
	        public void onClick(View v) 
	        {
	        	clearPhotos();
	        	// Passing "" instead of "last" bypasses the cache; for own and favs the fresh
	        	// result then overwrites it.
	        	new RequestTask().execute(new String[] { _type, "" });
	        }
	    });
    }
    
    @Override
    public void onResume() 
    {
		super.onResume();
		
		AdManager.init(this);
        AdManager.setAdOnView(this, R.id.topLevelRelative, R.id.secondLayout);
    }
    
    private void clearPhotos()
    {
    	_images.clear();
    	_imagesOriginal.clear();
    	_imagesName.clear();
    	_selected = -1;
    }
    
    private void updateView(int itemIndex)
    {
	    // Only visible cells have child views, and child indexes start at the first visible
	    // position. Example: first visible 6, position 8 is child 2. Each visible cell shows its
	    // marker only if it is the selected one.
	    int firstListItemPosition = _gridView.getFirstVisiblePosition();
	    int lastListItemPosition = _gridView.getLastVisiblePosition();
	    
	    for (int i=firstListItemPosition; i<=lastListItemPosition; i++)
	    {
	    	View view = _gridView.getChildAt(i - firstListItemPosition);
	    	final ImageView iv = (ImageView) view.findViewById(R.id.grid_item_selected);
	    	iv.setVisibility(_selected == i ? View.VISIBLE : View.INVISIBLE);
	    }
    }
    
    /**
     * A code above zero means success and adds the URL and path. A negative code gives
     * RESULT_CANCELED; this class only passes 1 or -1.
     */
    public void imageSavedCallback(int code, String path)
    {
    	Intent i = new Intent();
    	
    	if (code > 0)
    	{
    		i.putExtra("url", _imagesOriginal.get(_selected));
        	i.putExtra("path", path);
    	}
    	
        setResult(code < 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, i);
        finish();
    }
    
    /**
     * params[0] picks the source ("own", "favs", "pop" or "more"); params[1] set to "last" allows
     * a cached result to be used.
     */
    private class RequestTask extends AsyncTask<String, Void, InstagramCollection<MediaPost>> 
    {
        private ProgressDialog _progressDialog;

        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            _progressDialog = new ProgressDialog(PhotosActivity.this);
            _progressDialog.setTitle(R.string.app_name);
            _progressDialog.setMessage(getString(R.string.fetching));
            _progressDialog.setCancelable(true);
            _progressDialog.setIndeterminate(true);
            _progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            _progressDialog.show();
            
            // Both buttons stay off until onPostExecute, so no second fetch can start while this
            // one runs.
            _refreshButton.setEnabled(false);
            _moreButton.setEnabled(false);
        }

        @Override
        protected InstagramCollection<MediaPost> doInBackground(String... params) 
        {
        	boolean completeEndpoint = false;
        	// Used as is when params[0] matches none of the cases below.
        	String endPoint = "media/popular";
        	
        	if (params[0].equals("own"))
        	{
        		endPoint = "/users/self/media/recent";
        	}
        	else if (params[0].equals("favs"))
        	{
        		endPoint = "users/self/media/liked";
        	}
        	else if (params[0].equals("pop"))
        	{
        		endPoint = "media/popular";
        	}
        	else if (params[0].equals("more"))
        	{
        		// completeEndpoint is true only in this case, where the endpoint is the stored
        		// next-page URL.
        		endPoint = _more;
        		completeEndpoint = true;
        	}
        	
        	InstagramCollection<MediaPost> posts = null;
        	// The cache is keyed by the endpoint string; an empty string means nothing is cached.
        	String serialized = _preferences.getString(endPoint, "");
        	
			try 
			{
				// The cache is used only when asked for and present; otherwise the network is
				// used.
				if (params[1].equals("last") && serialized.length() > 0)
				{
					ByteArrayInputStream bi = new ByteArrayInputStream(Base64.decode(serialized, Base64.DEFAULT));
					ObjectInputStream si = new ObjectInputStream(bi);
					posts = (InstagramCollection<MediaPost>) si.readObject();
				}
				else
				{
					posts = SettingsActivity._userClient.fetchCollection(completeEndpoint, endPoint, MediaPost.class);
					
					// Only own and favs results are cached, as Base64 text of the Java-serialized
					// collection, under the endpoint key.
					if (params[0].equals("own") || params[0].equals("favs"))
					{
	        			ByteArrayOutputStream os = new ByteArrayOutputStream();
	        			ObjectOutputStream oos = new ObjectOutputStream(os);
	        			oos.writeObject(posts);
	        			oos.flush();
	        			
	        			String b64 = Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
	        			
						_preferences.edit().putString(endPoint, b64).commit();
					}
				}
			}
			catch (Exception e) 
			{
				// On any exception posts keeps its last value: null if the fetch or read failed,
				// or the fetched collection if only the caching step failed.
				e.printStackTrace();
			}
			
        	return posts;
        }

        @Override
        protected void onPostExecute(InstagramCollection<MediaPost> result) 
        {
        	try 
        	{
                _progressDialog.cancel();
            } 
        	catch (IllegalArgumentException ie) 
            {
                //Activity has already been destroyed
            } 
        	
        	if (result != null)
        	{
        		// A null next-page URL leaves More disabled at the end of this method.
        		_more = result.getNextPageUrl();
        		
        		List<MediaPost> postsData = result.getData();
				
				// Each post is appended to all three lists in the same order, keeping their
				// indexes aligned.
				for (MediaPost post : postsData)
				{
					MediaPost.Images imgs = post.getImages();
					_images.add(imgs.getThumbnail().getUrl());
					_imagesName.add(post.getId());
					_imagesOriginal.add(imgs.getStandardResolution().getUrl());
				}
				
				_adapter.notifyDataSetChanged();
        	}
        	else
        	{
        		// A null result is treated as a failed request: the error toast shows and the
        		// activity closes without setting a result.
        		Toast.makeText(PhotosActivity.this, R.string.instagram_error, Toast.LENGTH_LONG).show();
        		PhotosActivity.this.finish();
        	}
        	
        	 _moreButton.setEnabled(_more != null);
        	 _refreshButton.setEnabled(true);
        }
    }
    
    private class SaveImageTask extends AsyncTask<String, Void, Integer> 
    {
    	/**
    	 * Joined to the storage path by plain string concatenation, so the folder value has to
    	 * supply its own leading separator.
    	 */
    	private String FOLDER = SettingsHolder.folder;
    	private ProgressDialog _progressDialog;
    	private File _saveDir;
    	private Context _context;
    	
    	public SaveImageTask(Context context)
    	{
    		super();
    		_context = context;
    		
            File dir = Environment.getExternalStorageDirectory();
            _saveDir = new File(dir.getPath() + FOLDER);
            // Created up front so the FileOutputStream in doInBackground can open a file in this
            // folder.
            _saveDir.mkdirs();
    	}
    	
        @Override
        protected Integer doInBackground(String... params) 
        {
        	int result = 0;
        	String fname = params[1];
        	File file = new File(_saveDir, fname + ".jpg");
        	
        	try 
            {
        	    // A file that already exists is reused with no download, and result stays 0, which
        	    // counts as success.
        	    if (!file.exists())
        	    {
        	    	URL imageUrl = new URL(params[0]);
                	HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
                	// Each timeout is 30 seconds, one for connecting and one for each read.
                	conn.setConnectTimeout(30000);
                	conn.setReadTimeout(30000);
                	conn.setInstanceFollowRedirects(true);
                	InputStream is = conn.getInputStream();
            	    OutputStream os = new FileOutputStream(file);
            	    try
            	    {
            	    	Utils.copyStream(is, os);
            	    	os.flush();
            	    }
            	    finally
            	    {
            	    	// The finally block closes both streams and disconnects even when the copy
            	    	// throws.
            	    	os.close();
            	    	is.close();
            	    	conn.disconnect();
            	    }
        	    }
            } 
        	catch (Exception e) 
        	{
        		e.printStackTrace();
        		// A partly written file would pass for a saved one next time.
        		file.delete();
        		result = -1;
            }
            
            return result;
        }

        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            _progressDialog = new ProgressDialog(_context);
            _progressDialog.setTitle(R.string.app_name);
            _progressDialog.setMessage(_context.getString(R.string.downloading));
            _progressDialog.setCancelable(true);
            _progressDialog.setIndeterminate(true);
            _progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            _progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
            {
                @Override
                public void onCancel(DialogInterface dialog) 
                {
                    // Cancelling the task means onPostExecute is not called, so the activity stays
                    // open with no result set.
                    cancel(true);
                    _progressDialog.cancel();
                }
            });
            
            _progressDialog.show();
        }

        @Override
        protected void onPostExecute(Integer result) 
        {
        	try 
        	{
                _progressDialog.cancel();
            } 
        	catch (IllegalArgumentException ie) 
            {
                //Activity has already been destroyed
            } 
        	
        	// Result 0 means the file was downloaded or already there. The path is built from the
        	// selected post's id, the same way doInBackground named the file.
        	if (result != -1)
        	{
        		imageSavedCallback(1, _saveDir + "/" + _imagesName.get(_selected) + ".jpg");
        	}
        	else
        	{
        		imageSavedCallback(-1, null);
        		Toast.makeText(_context, R.string.save_error, Toast.LENGTH_LONG).show();
        	}
        }   
    }
}
