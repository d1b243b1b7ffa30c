/*
 * Shows the hanja_item rows whose bookmark column is 'Y' as a list, and lets the user clear them
 * one at a time or all at once. loadData shows a non-cancelable progress dialog and starts
 * DataLodingThread, which fills mylist from the database off the UI thread and then posts to
 * handler. handler dismisses the dialog and calls init to bind a fresh LazyAdapter. Each confirmed
 * delete runs an update and calls loadData again, so the whole path repeats and mylist is rebuilt
 * rather than edited in place.
 */
package com.elranor.CharacterClassic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;

public class FavorList extends Activity implements View.OnClickListener{
	
	/**
	 * Opened in onCreate before loadData, because getFavData and both delete dialogs go through
	 * it.
	 */
	private CSQLite csqlite;
	/**
	 * Replaced by a new list on each load; its positions match the adapter rows, which onClick
	 * relies on.
	 */
	private ArrayList<TextForm> mylist;
	private ListView listview;
	private LazyAdapter adapter;
	private ProgressDialog progressDialog;
	private String[] s_level = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", 
			"12", "13", "14", "15", "16"};
	private InterstitialAd mInterstitialAd;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favor_list);
        csqlite = new CSQLite(getApplicationContext());
        listview = (ListView)findViewById(R.id.list);
        
        loadData();
        initAdmob();
    }
	
	private void loadData(){
		try {
			// Passing cancelable false means the user can't dismiss the dialog; only handler
			// closes it once the thread reports back.
			progressDialog = ProgressDialog.show(FavorList.this, "Loading...", "Please wait...", true, false);
			new DataLodingThread().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views; the message content is ignored.
	 */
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
				getFavData();
			} catch (Exception e) {
				System.out.println(e);
			}
			// Sent after the try, so the dialog is dismissed whether or not loading succeeded.
			handler.sendEmptyMessage(0);
		}
	}
	
	private void getFavData(){
		String sql;
		sql = "select * from hanja_item where bookmark = 'Y' order by _id";
		csqlite.query(sql);
		// A new list each time, so a reload after a delete starts from empty.
		mylist = new ArrayList <TextForm>();
		
		while(csqlite.fetch()){
			String id = csqlite.result("_id");
			String hanja = csqlite.result("hanja");
			String mean = csqlite.result("mean");
			String level = csqlite.result("level");
			String bookmark = csqlite.result("bookmark");
			
			HashMap <String, String> map = new HashMap<String, String>(); 
			map.put("id", id);
			map.put("hanja", hanja);
			map.put("mean", mean);
			map.put("level", level);
			map.put("bookmark", bookmark);
			
			// The map only carries the five column values into TextForm in the order id, hanja,
			// mean, level, bookmark.
			TextForm temp = new TextForm(map.get("id"), map.get("hanja"), map.get("mean"), map.get("level"), map.get("bookmark"));
			mylist.add(temp);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void init(){
		adapter = new LazyAdapter(FavorList.this, mylist);
		listview.setAdapter(adapter);
		
		Button all_delete = (Button)findViewById(R.id.btn_all_delete);
		all_delete.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				deleteAllFav();
			}
		});
		
		// The all-delete button is enabled only when at least one bookmarked row was found.
		if(mylist.size() > 0){
			all_delete.setEnabled(true);
		}
		else{
			all_delete.setEnabled(false);
		}
		
		TextView empty = (TextView)findViewById(R.id.txt_empty);
		// With no rows, the list is hidden and the empty-message text is shown in its place.
		if(mylist.size() > 0){
			empty.setVisibility(View.GONE);
		}
		else{
			listview.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Button delete = (Button)v;
		// The tag is the row position that LazyAdapter.getView set on this button. For example,
		// tag 2 picks the third TextForm in mylist.
		int index = Integer.parseInt(delete.getTag().toString());
		TextForm temp = mylist.get(index);
		deleteFav(temp.getId());
	}
	
	private void deleteFav(final String id){
		AlertDialog.Builder dialog = new AlertDialog.Builder(FavorList.this);
		 
		dialog.setTitle(R.string.app_name)
		.setMessage("\n암기장에서 삭제하겠습니까?\n")
		.setNegativeButton("아니오", 
				new DialogInterface.OnClickListener() { 

			public void onClick(DialogInterface dialog,int which) { 
				return; 
			} 
		}).setPositiveButton("예", 
				new DialogInterface.OnClickListener() { 

			public void onClick(DialogInterface dialog, int which) {
				// Clears the bookmark flag instead of removing the row, so the item stays in
				// hanja_item and only drops out of the 'Y' query on the reload below.
				String sql = "update hanja_item set bookmark = 'N' where _id = " + id;
				csqlite.excute(sql);
				loadData();
			}
		}).show();
	}
	
	private void deleteAllFav(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(FavorList.this);
		 
		dialog.setTitle(R.string.app_name)
		.setMessage("\n암기장의 내용을 모두 삭제하시겠습니까?\n")
		.setNegativeButton("아니오", 
				new DialogInterface.OnClickListener() { 

			public void onClick(DialogInterface dialog,int id) { 
				return; 
			} 
		}).setPositiveButton("예", 
				new DialogInterface.OnClickListener() { 

			public void onClick(DialogInterface dialog, int id) {
				// Resets every bookmarked row in one statement, then reloads so the empty state is
				// shown.
				String sql = "update hanja_item set bookmark = 'N' where bookmark = 'Y'";
				csqlite.excute(sql);
				loadData();
			}
		}).show();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
		    // The activity finishes here only when an interstitial has finished loading; the key
		    // event is passed on to super in either case.
		    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
		    	mInterstitialAd.show();
		        finish();
		    }
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initAdmob() {
		// Called after loadData in onCreate. The ad is requested once, and onKeyDown shows it only
		// if loading completed.
		MobileAds.initialize(this, getResources().getString(R.string.admob_appid));
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_unitid));
		mInterstitialAd.setAdListener(new AdListener() {
		  @Override
		  public void onAdLoaded() {
		  }

		  @Override
		  public void onAdFailedToLoad(int errorCode) {
		    // Code to be executed when an ad request fails.
		  }

		  @Override
		  public void onAdClosed() {
		    // Code to be executed when when the interstitial ad is closed.
		  }
		});
		
		AdRequest adRequest = new AdRequest.Builder().build();
		    mInterstitialAd.loadAd(adRequest);
	}
}
