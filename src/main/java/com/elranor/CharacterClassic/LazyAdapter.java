/*
 * Adapts a list of TextForm items to rows showing hanja, meaning and level, each with a delete
 * button. getView inflates a row only when no recycled view is offered, and it keeps the row's
 * child views in a ViewHolder tag. It then rebinds text and listeners on every call, since a
 * recycled row may now show a different position. Row taps open CharacterFavor with the item's id.
 * Delete taps go to the hosting activity, which must implement View.OnClickListener and read the
 * position from the button tag.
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

public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<TextForm> data;
	private static LayoutInflater inflater=null;
	private TextForm textform; 
	private String[] s_level = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", 
			"12", "13", "14", "15", "16"};
		
	public LazyAdapter(Activity a, ArrayList <TextForm> d) {
		activity = a;
		data = d;
		// The inflater is static, so each new adapter replaces the one kept by earlier instances.
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public TextForm getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;      

		textform = getItem(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_layout, null);
			holder = new ViewHolder();

			holder.layout = (RelativeLayout)convertView.findViewById(R.id.list_relativelayout);
	        holder.txt_hanja = (TextView)convertView.findViewById(R.id.list_txt_hanja);
	        holder.txt_mean = (TextView)convertView.findViewById(R.id.list_txt_mean);
	        holder.txt_level = (TextView)convertView.findViewById(R.id.list_txt_level);
	        holder.btn = (Button)convertView.findViewById(R.id.list_btn_del);

	        convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}

        holder.txt_hanja.setText(textform.getHanja());
        holder.txt_mean.setText(textform.getMean());
		// The level must be a number from 1 to 16. For example, level "3" shows s_level[2], which
		// is "3".
		int level_index = Integer.parseInt(textform.getLevel());	        
        holder.txt_level.setText(s_level[level_index - 1]);
        
        holder.layout.setOnClickListener(new View.OnClickListener() {  
       		public void onClick(View v) {
       			Intent intent = new Intent(activity, CharacterFavor.class);

       			intent.putExtra("id", data.get(position).getId());
       			activity.startActivity(intent);
      	    }  
        }); 
       
        // Stored as an Integer; FavorList.onClick turns it back into an index with toString and
        // parseInt.
        holder.btn.setTag(position);
        holder.btn.setOnClickListener((View.OnClickListener) activity);

		return convertView;
	}
	
	public static class ViewHolder {
		public RelativeLayout layout;
		public TextView txt_hanja;
		public TextView txt_mean;
		public TextView txt_level;
		public Button btn;
	}
}
