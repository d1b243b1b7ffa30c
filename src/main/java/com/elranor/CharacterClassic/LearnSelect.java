/*
 * Offers sixteen buttons that each open CharacterClassic for one level, plus a resume area built
 * from a saved bookmark. Every level button puts the same number string into both the "level" and
 * "level_name" extras. initBookmark reads id, hanja and level from the MAP_SHARE_BOOKMARK_TAG
 * preferences, writes a status line, and wires the resume area to reopen CharacterClassic at the
 * saved id and level. initBookmark runs from onCreate and again from onResume, so the status line
 * and the fields the click listener reads reflect whatever was saved while another screen was on
 * top.
 */
package com.elranor.CharacterClassic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LearnSelect extends Activity {

	/**
	 * Reassigned on each initBookmark call rather than once in onCreate.
	 */
	private SharedPreferences share;
	/**
	 * Preference file name. The constants below are keys within it, and each is read with "" as
	 * the default for a missing value.
	 */
	private final String SHARE_BOOKMARK_TAG = "MAP_SHARE_BOOKMARK_TAG";
	private String SHARE_ID = "MAP_BOOKMARK_ID";
	private String SHARE_HANJA = "MAP_BOOKMARK_HANJA";
	private String SHARE_LEVEL = "MAP_BOOKMARK_LEVEL";
	private String SHARE_CNT = "MAP_BOOKMARK_CNT";
	/**
	 * Kept as fields rather than locals, so the resume listener reads the values from the latest
	 * initBookmark call at click time.
	 */
	private String bookmark_id;
	private String bookmark_level;
	/**
	 * Maps a level number n to its display text at index n - 1. Every entry equals its own number,
	 * so level_name always matches level on this screen.
	 */
	private String[] s_level = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", 
			"12", "13", "14", "15", "16"};
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_select);
        
        // Button numbering runs opposite to level: btn_level_15 starts level "1" and btn_level_0
        // starts level "16", so level = 16 - suffix.
        Button btn_level_15 = (Button)findViewById(R.id.btn_level_15);
        Button btn_level_14 = (Button)findViewById(R.id.btn_level_14);
        Button btn_level_13 = (Button)findViewById(R.id.btn_level_13);
        Button btn_level_12 = (Button)findViewById(R.id.btn_level_12);
        Button btn_level_11 = (Button)findViewById(R.id.btn_level_11);
        Button btn_level_10 = (Button)findViewById(R.id.btn_level_10);
        Button btn_level_9 = (Button)findViewById(R.id.btn_level_9);
        Button btn_level_8 = (Button)findViewById(R.id.btn_level_8);
        Button btn_level_7 = (Button)findViewById(R.id.btn_level_7);
        Button btn_level_6 = (Button)findViewById(R.id.btn_level_6);
        Button btn_level_5 = (Button)findViewById(R.id.btn_level_5);
        Button btn_level_4 = (Button)findViewById(R.id.btn_level_4);
        Button btn_level_3 = (Button)findViewById(R.id.btn_level_3);
        Button btn_level_2 = (Button)findViewById(R.id.btn_level_2);
        Button btn_level_1 = (Button)findViewById(R.id.btn_level_1);
        Button btn_level_0 = (Button)findViewById(R.id.btn_level_0);
        
        // On first start this runs here and again from onResume, both before any click can arrive.
        initBookmark();
        
        // Like the other level buttons, this launch carries no "id" extra, unlike the resume path
        // in initBookmark; only level and level_name are passed.
        btn_level_15.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The application context only names the target class; startActivity is still
				// called on this activity.
				Intent intent = new Intent(getApplicationContext(), CharacterClassic.class);
				intent.putExtra("level", "1");
				intent.putExtra("level_name", "1");
				startActivity(intent);
			}
        });
        btn_level_14.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CharacterClassic.class);
				intent.putExtra("level", "2");
				intent.putExtra("level_name", "2");
				startActivity(intent);
			}
        });
        btn_level_13.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CharacterClassic.class);
				intent.putExtra("level", "3");
				intent.putExtra("level_name", "3");
				startActivity(intent);
			}
        });
        btn_level_12.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CharacterClassic.class);
				intent.putExtra("level", "4");
				intent.putExtra("level_name", "4");
				startActivity(intent);
			}
        });
        btn_level_11.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CharacterClassic.class);
				intent.putExtra("level", "5");
				intent.putExtra("level_name", "5");
				startActivity(intent);
			}
        });
        btn_level_10.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CharacterClassic.class);
				intent.putExtra("level", "6");
				intent.putExtra("level_name", "6");
				startActivity(intent);
			}
        });
        btn_level_9.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CharacterClassic.class);
				intent.putExtra("level", "7");
				intent.putExtra("level_name", "7");
				startActivity(intent);
			}
        });
        btn_level_8.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CharacterClassic.class);
				intent.putExtra("level", "8");
				intent.putExtra("level_name", "8");
				startActivity(intent);
			}
        });
        btn_level_7.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CharacterClassic.class);
				intent.putExtra("level", "9");
				intent.putExtra("level_name", "9");
				startActivity(intent);
			}
        });
        btn_level_6.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CharacterClassic.class);
				intent.putExtra("level", "10");
				intent.putExtra("level_name", "10");
				startActivity(intent);
			}
        });
        btn_level_5.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CharacterClassic.class);
				intent.putExtra("level", "11");
				intent.putExtra("level_name", "11");
				startActivity(intent);
			}
        });
        btn_level_4.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CharacterClassic.class);
				intent.putExtra("level", "12");
				intent.putExtra("level_name", "12");
				startActivity(intent);
			}
        });
        btn_level_3.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CharacterClassic.class);
				intent.putExtra("level", "13");
				intent.putExtra("level_name", "13");
				startActivity(intent);
			}
        });
        btn_level_2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CharacterClassic.class);
				intent.putExtra("level", "14");
				intent.putExtra("level_name", "14");
				startActivity(intent);
			}
        });
        btn_level_1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CharacterClassic.class);
				intent.putExtra("level", "15");
				intent.putExtra("level_name", "15");
				startActivity(intent);
			}
        });
        // The last button, btn_level_0, sends "16", the highest level that s_level can show.
        btn_level_0.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CharacterClassic.class);
				intent.putExtra("level", "16");
				intent.putExtra("level_name", "16");
				startActivity(intent);
			}
        });
    }
	
	/**
	 * Refreshes the resume area each time the screen comes back into view, for example after
	 * returning from CharacterClassic, since the saved values may have changed meanwhile.
	 */
	protected void onResume() {
        super.onResume();
        initBookmark();
    }
	
	private void initBookmark(){
        RelativeLayout bookmark_layout = (RelativeLayout)findViewById(R.id.bookmark_layout);
        TextView bookmark_text = (TextView)findViewById(R.id.txt_continue);

        // MODE_PRIVATE keeps the preference file readable only by this app.
        share = getSharedPreferences(SHARE_BOOKMARK_TAG, MODE_PRIVATE);
		bookmark_id = share.getString(SHARE_ID, "");
		bookmark_level = share.getString(SHARE_LEVEL, "");
		String _hanja = share.getString(SHARE_HANJA, "");
		String _cnt = share.getString(SHARE_CNT, "");
		
		String bookmark_text_str = "";
		// An empty level means no bookmark is saved. Otherwise the level must parse to 1..16; for
		// example, "3" with hanja X builds "한자 3 X 자를 학습 중 입니다.".
		if(bookmark_level.equals("")){
			bookmark_text_str = "";
		}
		else{
			
			int level_index = Integer.parseInt(bookmark_level);
			bookmark_text_str = "한자 " + s_level[level_index - 1] + " " + _hanja + " 자를 학습 중 입니다.";
		}

		// The text view is written only when a hanja is saved, so with no bookmark it keeps the
		// layout's own text.
		if(!_hanja.equals("")){
			bookmark_text.setText(bookmark_text_str);
		}
        
		// A new listener replaces the previous one on every onResume.
		bookmark_layout.setOnClickListener(new View.OnClickListener() {  
       		public void onClick(View v) {
       			// Taps do nothing while no id is saved. When an id is present, the saved level
       			// must also be a valid number, because it is parsed here.
       			if(!bookmark_id.equals("")){
           			int level_index = Integer.parseInt(bookmark_level);
           			String level_name = s_level[level_index - 1];
           			
           			// Unlike the level buttons, this launch adds the saved id along with level and
           			// level_name.
           			Intent intent = new Intent(getApplicationContext(), CharacterClassic.class);
    				intent.putExtra("id", bookmark_id);
    				intent.putExtra("level", bookmark_level);
					intent.putExtra("level_name", level_name);
					
					startActivity(intent);
           		}
      	    }  
        }); 
	}
}
