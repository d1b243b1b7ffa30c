/*
 * Binds each TextForm of the shared list to a row view showing hanja, meaning and level, reusing
 * recycled views through a ViewHolder kept in the view's tag. Tapping a row opens CharacterWrong
 * with that entry's hanja_id. The delete button stores its position as a tag and sends its click
 * to the hosting activity, which must implement View.OnClickListener.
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

public class WrongListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Static, and reassigned each time an adapter is constructed.
	 */
	private static LayoutInflater inflater=null;
	private ArrayList<TextForm> data;
	private TextForm textform ;
	
	/**
	 * Level n maps to element n-1; level "3" gives s_level[2], which is "3". A level outside 1 to
	 * 16 throws an index exception.
	 */
	private String[] s_level = new String[]{"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16"};

	public WrongListAdapter(Activity a, ArrayList<TextForm> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public TextForm getItem(int position) {
		return data.get(position);
	}

	/**
	 * The id is simply the position.
	 */
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public TextView txt_hanja;
		public TextView txt_mean;
		public TextView txt_level;
		public RelativeLayout layout;
		public Button btn;
	}

	
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		
		// The textform field is overwritten on every call; the click listener reads
		// data.get(position) instead.
		textform = getItem(position);	
		if(convertView==null){
			vi = inflater.inflate(R.layout.wrong_listview_layout, null);
			holder = new ViewHolder();
			holder.layout = (RelativeLayout) vi.findViewById(R.id.list_relativelayout);
			holder.txt_hanja = (TextView) vi.findViewById(R.id.list_txt_hanja);
			holder.txt_mean = (TextView) vi.findViewById(R.id.list_txt_mean);
			holder.txt_level = (TextView) vi.findViewById(R.id.list_txt_level);		
			holder.btn = (Button)vi.findViewById(R.id.list_btn_del);
			vi.setTag(holder);
		} else {
			// A recycled view already holds its ViewHolder, so no child lookups are repeated.
			holder = (ViewHolder) vi.getTag();
		}
				
		holder.txt_hanja.setText(textform.getHanja());		
		holder.txt_mean.setText(textform.getMean());		
		int lvl = Integer.parseInt(textform.getLevel());
		holder.txt_level.setText(s_level[lvl-1]);

		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,CharacterWrong.class);
				intent.putExtra("id", data.get(position).getHanja_id());	
				activity.startActivity(intent);
			}
		});
		
		// The activity's onClick parses this tag back to the position.
		holder.btn.setTag(position);
		// Throws ClassCastException if the activity does not implement View.OnClickListener.
		holder.btn.setOnClickListener((View.OnClickListener)activity);		

		return vi;
	}
}
