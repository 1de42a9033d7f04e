/*
 * Sends one SQL request to a PHP endpoint on the configured host and returns the raw reply text.
 * pgExecute copies its arguments into fields and starts a worker thread that posts them as a UTF-8
 * form and fills Recordset. It then waits for that thread to end and returns Recordset. The worker
 * reads those fields, so overlapping calls on one instance would share them.
 */
package com.example.kowplasystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PgConnect {

	public String getCount() {
    	return "";
    	
    }

	public String setCount() {
    	return "";
    	
    }
	List<String> mdbparam;
	String mdbtype;
	String mdbSql;
	/**
	 * dbparam must hold at least five entries in the order hostName, dbName, dbPassword,
	 * dbusername, dbLicenseno; dbtype is sent as DBtype, for example select.
	 */
	public String pgExecute(List<String> dbparam, String dbtype,String dbSql){
		mdbtype =dbtype ;
		mdbSql =dbSql ;
		mdbparam =dbparam;
		// Reset so that a failed request returns an empty string rather than an earlier reply.
		Recordset = "";
		 Thread t = new Thread(new Runnable() {
	            @Override
	            public void run() {
	        	    String hostName = mdbparam.get(0);
					String dbName =mdbparam.get(1);
					String dbusername = mdbparam.get(3);
					String dbpassword =mdbparam.get(2);
					String dbLicenseno = mdbparam.get(4);
	        	   HttpClient httpClient = new DefaultHttpClient();
	        	   // The current time in milliseconds gives each request a different URL.
	        	   HttpPost httpPost = new HttpPost( hostName+"/pgexecute.php?when="+System.currentTimeMillis());
	        		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();    
	        		nameValuePair.add(new BasicNameValuePair("DBlicenseno",dbLicenseno));
		        	nameValuePair.add(new BasicNameValuePair("DBname",dbName));
		        	nameValuePair.add(new BasicNameValuePair("DBusername",dbusername));
		        	nameValuePair.add(new BasicNameValuePair("DBpassword",dbpassword));
		        	nameValuePair.add(new BasicNameValuePair("DBtype",mdbtype));
		        	nameValuePair.add(new BasicNameValuePair("DBsql",mdbSql));
	        		try {
	        			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair,"UTF-8"));
	        			HttpResponse response = httpClient.execute(httpPost);
	        			  // The stream we got from the web page is an InputStream, so read from it
	        			BufferedReader in = new BufferedReader(new InputStreamReader(
	                               response.getEntity().getContent()));   
	        			StringBuffer sb = new StringBuffer("");
                           String line = "";
                           // readLine drops line endings, so a reply of several lines comes back
                           // joined with no separator.
                           while ((line = in.readLine()) != null) {
                               sb.append(line);
                          }
                          in.close(); 
                           Recordset =sb.toString();
                      } catch (UnsupportedEncodingException e) {
                           e.printStackTrace();
                      } catch (ClientProtocolException e) {
                           e.printStackTrace();
                      } catch (IOException e) {
                           e.printStackTrace();
                      } catch (IllegalStateException e) {
							e.printStackTrace();
						}                    
	            }
	  
	           
	             
	        });  
	        t.start(); 
	        // Blocks until the request thread has finished
	        while (t.isAlive()){};
	        
		return Recordset;
		
	}
	String Recordset;
}
