/*
 * Main menu screen. On create it loads the layout, prepares the database, wires four buttons and
 * starts loading an interstitial ad, in that order. Database preparation opens and closes the
 * database through DBManager, then asks checkUpdateDB about the new version. When it returns true,
 * the wrong_answer table and its four indexes are created through CSQLite, and the new version is
 * recorded. The learn, quiz, favourites and wrong-answer buttons each start their own activity
 * above this one. The back key shows the interstitial first if it has finished loading.
 */
package com.elranor.CharacterClassic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Menu extends Activity
{
	private final String LOG = getClass().getSimpleName();
	
	public DBManager dbHelper;
	LinearLayout adLayout = null;
	private InterstitialAd mInterstitialAd;
	private final String PACKAGENAME_TAG 	= "packageName";
	private final String APPNAME_TAG	 	= "appName";

	private String packageName;
	private String appName;

	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.menu);
		adLayout = (LinearLayout)findViewById(R.id.adLayout);
		
			
		DBInit();
		init();
		initAdmob();

	}
	
	private void DBInit()
	{
		dbHelper = new DBManager(getApplicationContext());
		
		int new_version;
		
		dbHelper.openDatabase();
		dbHelper.closeDatabase();
		
				
		new_version = dbHelper.getNewDBVersion();	
		
		// setDBVersion runs only after all five statements, so if one of them throws, the stored
		// version is not advanced.
		if (dbHelper.checkUpdateDB(new_version))
		{															
			CSQLite cSQLite = new CSQLite(this.getApplicationContext());

			// Each row holds a hanja id, the character, its meaning, its level and a nullable
			// wrong_count. The indexes cover hanja_id, hanja, level and wrong_count.
			cSQLite.excute("CREATE TABLE wrong_answer ('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'hanja_id' INTEGER NOT NULL, 'hanja' TEXT NOT NULL, 'mean' TEXT NOT NULL, 'level' INTEGER NOT NULL, 'wrong_count' INTEGER);");
			cSQLite.excute("CREATE INDEX wrong_index1 ON wrong_answer(hanja_id);");
			cSQLite.excute("CREATE INDEX wrong_index2 ON wrong_answer(hanja);");
			cSQLite.excute("CREATE INDEX wrong_index3 ON wrong_answer(level);");
			cSQLite.excute("CREATE INDEX wrong_index4 ON wrong_answer(wrong_count);");

			dbHelper.setDBVersion(new_version);
		}
	}
		
	private void init()
	{
		// These lookups search the layout set in onCreate, so init must run after setContentView,
		// as it does.
		ImageButton btn_learn 	= (ImageButton)findViewById(R.id.btn_learn);
		ImageButton btn_favor 	= (ImageButton)findViewById(R.id.btn_favor);
		ImageButton btn_quiz 	= (ImageButton)findViewById(R.id.btn_quiz);
		ImageButton btn_wrong 	= (ImageButton)findViewById(R.id.btn_wrong);		
		
				
		btn_learn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The menu is not finished here, so pressing back in the opened screen returns to
				// it. The other three buttons work the same way.
				Intent menuIntent = new Intent(getApplicationContext(), LearnSelect.class);
				startActivity(menuIntent);
			}
		});
		  
		btn_quiz.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent menuIntent = new Intent(getApplicationContext(), QuizSelect.class);
				startActivity(menuIntent);
			}
		});
		
		btn_favor.setOnClickListener(new View.OnClickListener()
		  {
			  @Override
			  public void onClick(View v)
			  {
				  Intent menuIntent = new Intent(getApplicationContext(), FavorList.class);
				  startActivity(menuIntent);
			  }
		  });
		
		  
		  btn_wrong.setOnClickListener(new View.OnClickListener()
		  {
			  @Override
			  public void onClick(View v)
			  {
				  Intent menuIntent = new Intent(getApplicationContext(), WrongList.class);
				  startActivity(menuIntent);
			  }
		  });


		
	}
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
         // With no ad loaded, the key falls through to default handling. In both cases
         // super.onKeyDown is still called.
         if ((keyCode == KeyEvent.KEYCODE_BACK))
         {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded())
             {
            	 mInterstitialAd.show();
            	 finish();
             }
         }

         return super.onKeyDown(keyCode, event);
    }
	 
	private void initAdmob()
	{
		
		// The app id and the ad unit id below both come from string resources.
		MobileAds.initialize(this, getResources().getString(R.string.admob_appid));

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_unitid));
		mInterstitialAd.setAdListener(new AdListener() 
		{
			@Override
			public void onAdClosed()
			{

			}

			@Override
			public void onAdFailedToLoad(int i)
			{}
			
			
			@Override
			public void onAdLoaded() 
			{}
		});
		
		
		AdRequest adRequest = new AdRequest.Builder().build();
		// Loading is asynchronous, so isLoaded stays false until the ad arrives, and a back press
		// before then closes the menu without an ad.
		mInterstitialAd.loadAd(adRequest);
	}
	

}
