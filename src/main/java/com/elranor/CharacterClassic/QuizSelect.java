/*
 * Lets the user choose a quiz kind and a level from two spinners and starts Quiz with that choice.
 * Selecting an item copies its code into a field, and the start button passes those fields as
 * intent extras. An interstitial ad is loaded at creation and shown when Back is pressed, if it
 * has loaded by then.
 */
package com.elranor.CharacterClassic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class QuizSelect extends Activity {

	private Spinner spinner_kind;
	private Spinner spinner_level;

	/**
	 * Display labels; s_kind_code at the same index holds the code Quiz expects, and only "q_2"
	 * switches Quiz to showing meanings.
	 */
	private String[] s_kind = { "한자 보고 훈음 맞추기", "훈음 보고 한자 맞추기" };
	private String[] s_kind_code = { "q_1", "q_2" };

	/**
	 * Labels and codes are the same strings "1" to "16"; Quiz reads the code as the level number
	 * and the label as the title text.
	 */
	private String[] s_level = { "1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16" };
	private String[] s_level_code = { "1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16" };

	private CSQLite csqlite;

	/**
	 * Starts at the first entry of each list, so starting without touching a spinner gives kind
	 * "q_1" at level "1".
	 */
	private String _kind = s_kind_code[0];
	private String _level = s_level_code[0];

	private String _level_name = s_level[0];
	
	private InterstitialAd mInterstitialAd;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_select);

		csqlite = new CSQLite(getApplicationContext());

		spinner_kind = (Spinner) findViewById(R.id.spinner_kind);
		spinner_level = (Spinner) findViewById(R.id.spinner_level);


		initSpinner();

		Button btn = (Button) findViewById(R.id.btn_start);

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The extras are read when the button is tapped, so they carry whatever was
				// selected last.
				Intent intent = new Intent(getApplicationContext(), Quiz.class);
				intent.putExtra("kind", _kind);
				intent.putExtra("level", _level);
				intent.putExtra("level_name", _level_name);
				startActivity(intent);
			}
		});
		
		initAdmob();
	}

	private void initSpinner(){

		ArrayAdapter kind_adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, s_kind);
		ArrayAdapter level_adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, s_level);


		kind_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		level_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


		spinner_kind.setAdapter(kind_adapter);
		spinner_level.setAdapter(level_adapter);

		spinner_kind.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				_kind = s_kind_code[position];
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spinner_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// The selected position indexes both arrays, so code and label stay paired.
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				_level = s_level_code[position];
				_level_name = s_level[position];
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK :
				// With a loaded ad, Back shows it and closes this screen; otherwise Back falls
				// through to the default handling below.
				if(mInterstitialAd != null && mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
					finish();
				}
				break;
		}		
		return super.onKeyDown(keyCode, event);
	}
	
	private void initAdmob(){
		// The app id and ad unit id come from string resources.
		MobileAds.initialize(this, getResources().getString(R.string.admob_appid));
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_unitid));
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdClosed() {
			}
		});
		
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

}
