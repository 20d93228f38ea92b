package bml.prods.instagram.gridpuzzle;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Supplies the nine menu cells; the odd positions get no label and stay blank.
 */
public class MenuButtonAdapter extends BaseAdapter 
{
	private Activity _activity;
    private LayoutInflater _inflater = null;

    public MenuButtonAdapter(Activity context)
    {
       _activity = context;
       _inflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
	@Override
	public int getCount() 
	{
		// Fixed at nine cells; positions 0, 2, 4, 6 and 8 are the buttons MenuActivity responds
		// to.
		return 9;
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public int getViewTypeCount() 
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position) 
	{
		// The Play cell alone has the highlighted layout.
		return position == 4 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View vi = convertView;
		
		// A recycled view comes from a cell of the same view type, so it has the right layout.
		if(convertView == null)
		{
			if (position == 4) // Play button - highlighted layout.
			{
				vi = _inflater.inflate(R.layout.gridview_button_highlight, null);
			}
			else
			{
				vi = _inflater.inflate(R.layout.gridview_button, null);
			}
		}

		TextView tv = (TextView)vi.findViewById(R.id.textView);  
		TypefaceManager.getInstance(_activity).setTypeface(tv);
		tv.setText("");
		
		if (position == 0) // Leaderboards
		{
			tv.setText("Leaderboards");
		}
		else if (position == 2) // About
		{
			tv.setText("About");
		}
		
		if (position == 4) // Play button
		{
			tv.setText("Play");
		}
		else if (position == 6) // Rate button
		{
			tv.setText("Rate");
		}
		else if (position == 8) // More free apps button
		{
			tv.setText("More Free Apps");
		}
		
		return vi;
	}
}
