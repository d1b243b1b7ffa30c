/*
 * Compares the installed app's version code with the newest code returned by a server page, and
 * can show a dialog that offers an update. The constructor stores the activity and reads the
 * installed version, so versionCode is set before check compares against it. check makes a
 * blocking HTTP request. In the dialog, the update button opens the store listing and the cancel
 * button dismisses it, and both then finish the activity.
 */
package com.elranor.CharacterClassic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyAutoUpdate 
{
	public int versionCode = 0;
	
	public String versionName = "";
	
	/**
	 * Static, so every instance shares the activity passed to the most recent constructor.
	 */
	public static Activity activity = null;
	
	public MyAutoUpdate(Activity activity)
	{
		MyAutoUpdate.activity = activity;
		getCurrentVersion();
	}
	
	public boolean check() throws IOException
	{
		// Built from the HostUrl string resource plus a fixed path.
		String url = activity.getResources().getString(R.string.HostUrl) + "/app_vercheck/verchk_characterclassic_cn.php";
		
		// The page answers with the newest version code as plain text.
		HttpURLConnection urlConn = (HttpURLConnection) new URL(url).openConnection();
		// Only the connect step is limited, to 5000 ms.
		urlConn.setConnectTimeout(5000);
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			String newest = reader.readLine();
			// With installed code 12, a response of "13" gives true, "12" gives false, and an
			// empty body gives false. A non-numeric line throws NumberFormatException out of
			// check.
			return newest != null && Integer.parseInt(newest.trim()) > versionCode;
		}
		finally
		{
			// Runs whether the read returns or throws, so the connection is always released.
			urlConn.disconnect();
		}
	}
	
	
	public void showUpdateDialog()
	{
		new AlertDialog.Builder(activity)
		.setTitle(R.string.app_name)
	    .setMessage(activity.getResources().getString(R.string.update_msg))
	    .setPositiveButton("update", new DialogInterface.OnClickListener()
	    {
	    public void onClick(DialogInterface dialog, int which)
	    { 
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( "market://details?id=com.elranor.CharacterClassic" ));
			// The flag lets the store view start as its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity( intent );
			activity.finish();
	    }
	     })
	     .setNegativeButton("cancel", new DialogInterface.OnClickListener()
	     {
	    	 public void onClick(DialogInterface dialog, int which)
	    	 {
	    		 dialog.cancel(); 
	    		 activity.finish();
	    	} 
	    }).show();	
	}
		
	public void getCurrentVersion()
	{
		try
		{ 
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0 );
	        // If the lookup fails, versionCode stays 0 and versionName stays empty, so any
	        // positive server code counts as newer.
	        versionCode = packageInfo.versionCode;
	        versionName = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
	         e.printStackTrace();
		}


	}
	
}
