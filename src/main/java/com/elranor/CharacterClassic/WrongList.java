/*
 * Shows the rows of the wrong_answer table as a list and lets the user delete one row or all of
 * them. loadData shows a progress dialog and starts DataLodingThread, which fills mylist through
 * getFavData and then messages the handler. The handler runs init on the main thread, so the
 * adapter is only built after mylist is filled. Each row's delete button calls back into this
 * activity's onClick with the row position as its tag, and each confirmed delete reloads through
 * loadData. An interstitial ad is requested at creation and shown on back press once loaded.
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

public class WrongList extends Activity implements View.OnClickListener {

	private ArrayList<TextForm> mylist ;
	private ListView listview; 
	private  WrongListAdapter  adapter;
	private CSQLite csqlite;
	
	private String[] s_level = new String[]{"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16"};

	private ProgressDialog progressDialog;
	private InterstitialAd mInterstitialAd; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrong_list);		
		csqlite = new CSQLite(getApplicationContext());
		listview = (ListView)findViewById(R.id.list);			
		loadData();
		
		//전면광고
		initAdmob();
	}
		
	/**
	 * Each call shows a fresh indeterminate, non-cancelable dialog and starts a new loading
	 * thread; the dialog stays up until the handler dismisses it.
	 */
	private void loadData(){
		try{
			progressDialog = ProgressDialog.show(this, "Loading...", "Please wait...", true, false);
			DataLodingThread thread = new DataLodingThread();
			thread.start();
		}catch (Exception e){ 
			e.printStackTrace(); 
		}
	}
	
	private void getFavData(){

		// Rows arrive in descending hanja_id order, and mylist is replaced rather than cleared, so
		// a reload never appends to the old entries.
		csqlite.query("select * from wrong_answer order by hanja_id desc");
		mylist = new ArrayList<TextForm>();		
				
		while(csqlite.fetch())
		{
			String _id= csqlite.result("_id");
			String hanja_id= csqlite.result("hanja_id");
			String hanja= csqlite.result("hanja");
			String mean= csqlite.result("mean");
			String level= csqlite.result("level");
			String wrong_count= csqlite.result("wrong_count");

			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", _id);
			map.put("hanja_id", hanja_id);
			map.put("hanja", hanja);
			map.put("mean", mean);
			map.put("level", level);
			map.put("wrong_count", wrong_count);			
			
			// A wrong_count that Integer.valueOf cannot parse throws here; the thread's catch only
			// prints it, so mylist keeps the rows read so far and init still runs.
			TextForm buf = new TextForm(map.get("id"),
					map.get("hanja_id"),
					map.get("hanja"),
					map.get("mean"),
					map.get("level"),
					Integer.valueOf(map.get("wrong_count")));
			mylist.add(buf);		
		}
	}
		
	private void init(){

		// A new adapter is built on every load over the current mylist.
		adapter = new WrongListAdapter(WrongList.this, mylist);
		listview.setAdapter(adapter);
		
		Button btn = (Button) findViewById(R.id.btn_all_delete);
		btn.setOnClickListener(new View.OnClickListener() {      
			public void onClick(View v) {
				deleteAllFav();
			}
		});
		// The delete-all button is enabled only when at least one row was loaded.
		if(mylist.size()>0){
			btn.setEnabled(true);
		}else{
			btn.setEnabled(false);
		}
		
		TextView info = (TextView)findViewById(R.id.txt_empty);		
		// With no rows, the list is hidden and the empty notice shown instead.
		if(mylist.size()>0){
			info.setVisibility(View.GONE);
		}else{
			listview.setVisibility(View.GONE);
			info.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the row position set by WrongListAdapter; a tag of 2 selects the third
		// entry's _id.
		int pos = Integer.parseInt(v.getTag().toString());
		String id = mylist.get(pos).getId();
		deleteFav(id);
	}
	
	private void deleteFav(final String id){
		new AlertDialog.Builder(WrongList.this)
		.setTitle(R.string.app_name) 
		.setMessage("\n오답장에서 삭제하겠습니까?\n")
		.setNegativeButton("아니오",      
			new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			})
		.setPositiveButton("예",      
			new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) {					
					// id is the row's _id taken from mylist.
					String query = "delete from wrong_answer where _id = "+ id;
					csqlite.excute(query);
					// Reloading refreshes the list, the button state and the empty notice after
					// the delete.
					loadData();
				}
			})
		.show();
	}
	
	private void deleteAllFav(){
		new AlertDialog.Builder(WrongList.this)
		.setTitle(R.string.app_name) 
		.setMessage("\n오답장의 내용을 모두 삭제하시겠습니까?\n")
		.setNegativeButton("아니오",      
			new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			})
		.setPositiveButton("예",      
			new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) {
					String query = "delete from wrong_answer";
					csqlite.excute(query);
					loadData();
				}
			})
		.show();
	}
		
	class DataLodingThread extends Thread {

		public DataLodingThread(){   
		}

		public void run(){
			try{			
				//오답장 데이터 불러오기
				getFavData();
			}catch(Exception e)
			{
				System.out.println(e);
			}
			// Sent even when loading failed, so the progress dialog is always dismissed and init
			// runs.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs where views may be
	 * changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg){
			progressDialog.dismiss();
			init();
		}
	};
	
	//사용자가 백버튼을 눌러 종료하는 상황 체크해서 전면광고 보여주기
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back press shows the ad only if it has finished loading, then finishes the activity;
		// super.onKeyDown is still called either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {   
			if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void initAdmob() {
		// One interstitial is requested per activity creation; the listener callbacks do nothing.
		MobileAds.initialize(WrongList.this, getResources().getString(R.string.admob_appid));
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_unitid));
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				
			}
			@Override
			public void onAdClosed() {
		
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
}
