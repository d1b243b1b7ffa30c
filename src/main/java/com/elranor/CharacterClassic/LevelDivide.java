/*
 * Splits the hanja of one level into groups of 100 and lists them. onCreate reads the "level"
 * extra, titles the screen, and starts DataLodingThread behind a progress dialog. The thread
 * counts that level's rows in dataDivide, and handler then binds divide_level to a
 * LevelDivideAdapter. Each group map holds the start offset, the level's total count, a
 * description, and the level with its display name.
 */
package com.elranor.CharacterClassic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class LevelDivide extends Activity{
	
	private CSQLite csqlite;
	private ArrayList<HashMap<String, String>> divide_level = new ArrayList<HashMap<String, String>>();
	private ListView listview;
	private ArrayList<TextForm> mylist;
	private ProgressDialog progressDialog;
	private LevelDivideAdapter adapter;
	private String[] s_level = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", 
			"12", "13", "14", "15", "16"};
	private int _level = 0;
	private int _count = 0;
	
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_divide);
        csqlite = new CSQLite(getApplicationContext());
        listview = (ListView)findViewById(R.id.list);
        
        // The extra must be a number from 1 to 16, since it indexes s_level below and in
        // dataDivide.
        _level = Integer.valueOf(getIntent().getStringExtra("level"));
        
        TextView divide_title = (TextView)findViewById(R.id.level_divide_title);
        divide_title.setText(s_level[_level - 1]);
        
        loadData();
    }
	
	private void loadData(){
		try {
			progressDialog = ProgressDialog.show(LevelDivide.this, "Loading...", "Please wait...", true, false);
			new DataLodingThread().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			init();
		}
	};

	class DataLodingThread extends Thread {
		public DataLodingThread() {
		}
		public void run() {
			try {
				dataDivide();
			} catch (Exception e) {
				System.out.println(e);
			}
			// Sent even if counting failed, so the dialog is always dismissed and the list is empty.
			handler.sendEmptyMessage(0);
		}
	}
	
	private void dataDivide(){
		String sql;
		sql = "select count(*) as cnt from hanja_item where level = " + _level;
		csqlite.query(sql);
		while(csqlite.fetch()){
			// Takes cnt from the last row fetched; if no row comes back, _count keeps its earlier
			// value.
			_count = Integer.valueOf(csqlite.result("cnt"));
		}
		
		divide_level = new ArrayList<HashMap<String, String>>(); 
		
		// An exact multiple of 100 gives _count/100 groups; otherwise one extra group holds the
		// remainder. For example, 250 gives three groups starting at 0, 100 and 200. A count of 0
		// takes this branch and produces no groups.
		if(_count%100 == 0){
			for (int i = 0; i < _count/100; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				String start = String.valueOf((i * 100));
				String count = String.valueOf(_count);
				String desc = String.valueOf((i * 100) + 1) + "째 한자 부터 ~";

				if(i == 0){
					desc = "처음 부터 ~";
				}
				// The last-group check runs after the first-group check. A single group (a count
				// of 100 here, or 1 to 99 in the other branch) therefore gets the "1째 한자 부터 ~
				// 마지막까지" text.
				if(i == (_count/100) - 1){
					desc = String.valueOf((i * 100) + 1) + "째 한자 부터 ~ 마지막까지";
				}
				
				map.put("start", start);
				map.put("count", count);
				map.put("description", desc);
				map.put("level", String.valueOf(_level));
				map.put("level_name", s_level[_level - 1]);
				divide_level.add(map);
			}	
		}
		else{
			for (int i = 0; i < _count/100 + 1; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				String start = String.valueOf((i * 100));
				String count = String.valueOf(_count);
				String desc = String.valueOf((i * 100) + 1) + "째 한자 부터 ~";
				
				if(i == 0){
					desc = "처음 부터 ~";
				}
				// Same last-group rule as above; for 250, i = 2 gets "201째 한자 부터 ~ 마지막까지".
				if(i == (_count/100 + 1) - 1){
					desc = String.valueOf((i * 100) + 1) + "째 한자 부터 ~ 마지막까지";
				}
				
				map.put("start", start);
				map.put("count", count);
				map.put("description", desc);
				map.put("level", String.valueOf(_level));
				map.put("level_name", s_level[_level - 1]);
				divide_level.add(map);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void init(){
		adapter = new LevelDivideAdapter(LevelDivide.this, divide_level);
		listview.setAdapter(adapter);
	}
}
