/*
 * Reads a response stream into text, checks the result code in a JSON reply, and declares the
 * callbacks a data request reports through.
 */
package com.elranor.CharacterClassic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizPushController {

	static final String GCM_PATH_ANSWER = "registanswer.php";

	/**
	 * Reads the stream line by line with a newline after each line and closes it in every case; a
	 * read failure is rethrown as a new IOException without the original cause.
	 */
	private static String getString(InputStream inputStream) throws IOException {
	    BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream), 16384);
	    String line = "";
	    StringBuilder sb = new StringBuilder();
	    try {
	        while ((line = bufferedReader.readLine()) != null)
	            sb.append(line).append('\n');
	    } catch (IOException ex) {
	        throw new IOException();
	    } finally {
	        try {
	            inputStream.close();
	        } catch (IOException ex) { }
	    }
	    return sb.toString();
	}
	
	// response 파싱 success 반환
	private static boolean getResult(String resBodyData){
		
		JSONObject json;
		
		boolean rst = false;
		
		try {
			json = new JSONObject(resBodyData);
			String result = json.getString("result");
			
			if(result.equals("200")){
				rst = true;
			}else if(result.equals("404")){
				rst = false;
			}
			
			return rst;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return rst;
	}
	
	/**
	 * Callbacks for when data arrives, when it is requested, and when receiving is cancelled.
	 */
	static public interface DataReceiver {
		void onDataReceived(String text);
		void onDataRequested();
		void onDataRecvCancelled();
	}
}
