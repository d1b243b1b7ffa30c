/*
 * Supplies the app's SQLite database by copying a bundled raw resource into the app's data
 * directory the first time and then opening that file. A version number kept in shared preferences
 * lets callers compare the stored version with one they pass in. The number is written only after
 * a complete copy.
 */
package com.elranor.CharacterClassic;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
    public static final String PACKAGE_NAME = "com.elranor.CharacterClassic";
    /**
     * With a data directory of /data, this gives /data/data/com.elranor.CharacterClassic.
     */
    public static final String DB_PATH = "/data"
            + Environment.getDataDirectory().getAbsolutePath() + "/"
            + PACKAGE_NAME;

    public static final String DB_NAME = "hanja.db";
    
    private final int BUFFER_SIZE = 400000;
    
    private final String SHARE_DBVERSION_TAG = "MAP_SHARE_DBVERSION";
    private String SHARE_DBVERSION = "DBVersion";
    private final int NEW_DBVERSION = 1;
    
    private Context context;
    private SQLiteDatabase database;
 
    public DBManager(Context context) {
        this.context = context;
    }
    
    public void openDatabase() {
    	database = openDatabase(DB_PATH + "/" + DB_NAME);
    }
    
    /**
     * Opens a new handle on each call and replaces the field, so closeDatabase closes only the
     * latest one.
     */
    public SQLiteDatabase getDatabase() {
    	database = openDatabase(DB_PATH + "/" + DB_NAME);
    	return database;
    }
    
    /**
     * True only when the given version is strictly greater; the stored value defaults to 0, so 1 >
     * 0 holds before the first copy.
     */
    public boolean checkUpdateDB(int DBVersion) {
    	if (DBVersion > getDBVersion()) {
    		return true;
    	}
    	return false;
    }

    public int getDBVersion() {
		SharedPreferences settings = context.getSharedPreferences(SHARE_DBVERSION_TAG, Context.MODE_PRIVATE);  
		return settings.getInt(SHARE_DBVERSION, 0);
    }
    
    public int getNewDBVersion() {
    	return NEW_DBVERSION;
    }
    
    public void setDBVersion(int DBVersion) {
		SharedPreferences settings = context.getSharedPreferences(SHARE_DBVERSION_TAG, Context.MODE_PRIVATE);  
        settings.edit().putInt(SHARE_DBVERSION, DBVersion).commit();
    }
 
    /**
     * An existing file is opened as it is; the copy runs only when the path does not exist yet.
     */
    public SQLiteDatabase openDatabase(String databasePath) {
        try {
            File file = new File(databasePath);
            if (file.exists() == false) {
                InputStream inputStream = context.getResources()
                        .openRawResource(R.raw.hanja);
                FileOutputStream fileOutputStream = new FileOutputStream(databasePath);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                while ((count = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, count);
                }
                
                fileOutputStream.close();
                inputStream.close();
                setDBVersion(NEW_DBVERSION);
            }
            // Returns the opened database, or null after either caught failure.
            return SQLiteDatabase.openOrCreateDatabase(databasePath, null);
        } catch (FileNotFoundException e) {
            Log.e("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Database", "IO exception");
            e.printStackTrace();
            // A copy cut short is removed, so the next open copies the whole file again.
            new File(databasePath).delete();
        }
        return null;
    }
    
    public void closeDatabase() {
    	// Requires openDatabase or getDatabase first, since database is null until one of them
    	// runs.
    	database.close();
    }
}
