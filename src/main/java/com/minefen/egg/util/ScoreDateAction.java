/*
 * Talks to the remote score server over HTTP: it fetches score data with Apache HttpClient and
 * submits through a URLConnection to a derived path. Both calls block on network I/O, and network
 * failures come back as null or false instead of being thrown.
 */
package com.minefen.egg.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ScoreDateAction {
	
	public static final String REMOTE_URL = "http://*****";
	
	public static String getScoreData(){
		String ret = null;
		try{
			HttpGet httpRequest = new HttpGet(REMOTE_URL);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream inputStream = httpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			// Only the first line of the response body is returned; an empty body gives null.
			ret = bufferedReader.readLine();
			inputStream.close();
			
		}catch(Exception e){
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}
	
	public static boolean submitScore(String userName, int score){
		boolean ret = false;
		try{
			String path = REMOTE_URL + "sjdlf";
			URL url   = new URL(path);
			URLConnection urlcon = url.openConnection();
			InputStream inputStream = urlcon.getInputStream();
			inputStream.close();
			// Success means only that the response stream opened and closed without an
			// IOException, which also covers a malformed URL; nothing is read from the stream.
			ret = true;
		}catch(IOException e){
			e.printStackTrace();
		}
		
		return ret;
	}
	

}
