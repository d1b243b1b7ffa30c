/*
 * Shows one list row per map in the data list, with the map's "description" value as the row text.
 * Tapping a row opens CharacterLevelDivide, passing that row's start, count, level and level_name
 * values plus mode "L", and then closes the current activity. Row views are recycled: a ViewHolder
 * is stored as each view's tag, so the lookups happen only when a row is first inflated.
 */
package com.elranor.CharacterClassic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class LevelDivideAdapter extends BaseAdapter
{
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so each constructor call replaces it with the inflater from the activity passed most
	 * recently.
	 */
	private static LayoutInflater inflater = null;
	
	public LevelDivideAdapter(Activity activity, ArrayList<HashMap<String, String>> data) 
	{
		this.activity = activity;
		this.data = data;
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	@Override
	public int getCount() 
	{		
		// The row count is the list size, so an empty list shows no rows.
		return data.size();
	}
	
	@Override
	public HashMap<String, String> getItem(int position) 
	{
		return data.get(position);
	}
	
	public static class ViewHolder
	{
		public RelativeLayout layout;
		public Button btn;
		public TextView txt_hanja;
		public TextView txt_mean;
		public TextView txt_level;
	}

	
	@Override
	public long getItemId(int position) 
	{
		// The id is just the row position and says nothing about which map sits there.
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		
		// Only layout and txt_hanja are looked up, so btn, txt_mean and txt_level in the holder
		// stay null.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.level_divide_listview_layout, null);

			holder = new ViewHolder();
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.list_relativelayout);
			holder.txt_hanja = (TextView)convertView.findViewById(R.id.list_txt_hanja);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.txt_hanja.setText(data.get(position).get("description"));

		// The listener is set again on every bind, so a recycled row view always launches with the
		// map for its current position, not the one it was first built for.
		holder.layout.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				Intent divide_intent = new Intent(activity, CharacterLevelDivide.class);
				
				// Every extra is a String copied straight from the row's map; a missing key puts a
				// null extra.
				divide_intent.putExtra("start", data.get(position).get("start"));
				divide_intent.putExtra("count", data.get(position).get("count"));
				divide_intent.putExtra("level", data.get(position).get("level"));
				divide_intent.putExtra("level_name", data.get(position).get("level_name"));
				
				divide_intent.putExtra("mode","L");
					
				activity.startActivity(divide_intent);
				// Finishing after the launch removes this list screen, so the back key from the
				// new screen does not return to it.
				activity.finish();
			}
		});
		
				
		return convertView;
	}

}
