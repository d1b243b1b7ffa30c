/*
 * Sends one usage-log entry to a server as an HTTP GET. The constructor stores the host and three
 * values, and logsave builds the query string and makes the request on the calling thread,
 * blocking until a response arrives or the connection attempt times out.
 */
package com.elranor.CharacterClassic;

import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @description 서버에 접속하여 log를 저장한다.
 *
 */

public class ConnectLog {
	String str_hosturl = "";
	String str_page = "";
	String str_title = "";
	String str_language = "";
	 
	public ConnectLog(String str_hosturl, String str_page, String str_title, String str_language)
	{
		this.str_hosturl = str_hosturl;
		this.str_page = str_page;
		this.str_title = str_title;
		this.str_language = str_language;
	}	
	
	//--------------------------------------------------------------------
	// 서버 접속(파라메터포함), 접속결과 수신 
	//--------------------------------------------------------------------
	public void logsave() {
		HttpURLConnection urlConn = null;   
		String str_url = "";
		
		str_url = str_hosturl+"/master/rss/app_log_save.php?";
		// Each value is percent-escaped so spaces or ampersands cannot break the query; log_type
		// is fixed.
		str_url += "log_page=" +Uri.encode(str_page);
		str_url += "&log_type=android";
		str_url += "&log_title=" +Uri.encode(str_title);
		str_url += "&log_language=" +Uri.encode(str_language);
		
		try {      
			URL url = new URL(str_url);         
			urlConn = (HttpURLConnection) url.openConnection();  
			// Only the connect phase is limited, to 5 seconds.
			urlConn.setConnectTimeout(5000);    
			urlConn.setRequestMethod("GET" );   
			urlConn.connect();       
			
			int response_code = urlConn.getResponseCode(); // 응답 코드
			// The caller gets no result either way; failures are only printed.
			if(response_code != HttpURLConnection.HTTP_OK) {    
				return;   
			}                           
	   	 } catch (Exception e){         
			 e.printStackTrace();
	   	 } finally {        
	   		  // Runs on every path, including after the early return.
	   		  if(urlConn != null) {        
	   			urlConn.disconnect();        
	   		  }      
	   	 }  
	 }
	//====================================================================
}
