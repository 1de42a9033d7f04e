/*
 * Serves as the entry screen. It reads connection values and route flags from the SSCConfig
 * preferences. If SSCLogin already holds a username, it forwards straight to a work screen;
 * otherwise it shows a login form. The OK button checks the typed user and password through
 * LoginOK, which sends a select via PgConnect using the values in gconfig. A successful check
 * saves the credentials and takes the same flag-based route. The config button opens Setconfig,
 * whose saved values are read again only the next time this activity is created.
 */
package com.example.kowplasystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MainActivity extends Activity {
	private EditText musername;
	private EditText mpassWord;
	private ImageButton mcmd_exit;
	private ImageButton mcmd_ok;
	private ImageButton mcmd_setconfig;
    /**
     * True when SSCLogin already holds a non-empty username; it decides between forwarding at once
     * and wiring up the login buttons.
     */
    Boolean mLoginstatus;
    private String gSDCardPath = "/mnt/sdcard/MyFood";
     	private String gPictures_Food = "/Pictures/Food";
     	/**
     	 * Overwritten in onCreate with gconfig entry ghostName; with ghostName at 0 that is the
     	 * hostName setting.
     	 */
     	private String ImageServerPath="http://www.imageserver.example";
	String gusername;
	String gpassword;
	String gbranchno;
	/**
	 * Connection values in a fixed order that PgConnect reads by index: 0 hostName, 1 dbName, 2
	 * dbPassword, 3 dbusername, 4 dbLicenseno.
	 */
	List<String> gconfig;
	private SharedPreferences sharedLogin;
	private SharedPreferences shareConfig;
	int ghostName=0; 
	/**
	 * Route flags holding Y or N, reloaded from SSCConfig in onCreate; when nothing is stored,
	 * food defaults to Y and the other two to N.
	 */
	String sForFood="N";
	String sForGass="N";
	String sForinfor="N";
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main);
		gbranchno ="";
		// Above Gingerbread the thread policy is replaced with one that permits every operation,
		// so StrictMode reports nothing for this thread afterwards.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		
		} 
		  try {
		    	shareConfig = getSharedPreferences("SSCConfig",MODE_PRIVATE);
		    	gSDCardPath =shareConfig.getString("SDCard","");
		    	sForFood =shareConfig.getString("dbForFood","Y");
		    	sForGass =shareConfig.getString("dbForGass","N");
		    	sForinfor =shareConfig.getString("dbForinfor","N");
        		gconfig = new ArrayList<String>();
				gconfig.add(shareConfig.getString("hostName",""));
				gconfig.add(shareConfig.getString("dbName",""));
        		// dbPassword is added before dbusername, so PgConnect finds the password at index
        		// 2 and the user name at index 3.
        		gconfig.add(shareConfig.getString("dbPassword",""));
        		gconfig.add(shareConfig.getString("dbusername",""));
        		gconfig.add(shareConfig.getString("dbLicenseno",""));
     	       	ImageServerPath =gconfig.get(ghostName);
		  }
        catch (Exception e) {
    		 // finish() only asks the activity to close; the rest of onCreate still runs after
    		 // this toast.
    		 Toast.makeText( getApplicationContext(),"System error : "+shareConfig.getString("hostName","") , Toast.LENGTH_SHORT).show();
    		finish();
           }
		sharedLogin = getSharedPreferences("SSCLogin",MODE_PRIVATE);
		musername=(EditText)findViewById(R.id.userName);
		mpassWord=(EditText)findViewById(R.id.passWord);
		// Only the username is restored into the form; the password field starts empty, so
		// gpassword is empty at this point.
		musername.setText(sharedLogin.getString("username","")); 
		gusername =musername.getText().toString();
		gpassword =mpassWord.getText().toString();
		if (gusername.equals("") ){
			mLoginstatus = false;
		}else{
			mLoginstatus = true;
		}

		// Route priority is information when dbForinfor is Y, else TopGass when dbForGass is Y,
		// else Mainnemu when dbForFood is Y, else Maincoffee; for example infor N, gass Y, food Y
		// opens TopGass. Each target gets the username extra, and finishing here keeps Back from
		// returning to this screen.
		if (mLoginstatus){
			if(sForinfor.equals("Y")){
				Intent iNew = new Intent(getApplicationContext(),information.class);
				iNew.putExtra("username", gusername);
     	     	startActivity(iNew);
     	     	finish();	
			}else if(sForGass.equals("Y")){
				Intent iNew = new Intent(getApplicationContext(),TopGass.class);
				iNew.putExtra("username", gusername);
     	     	startActivity(iNew);
     	     	finish();	
			}else{
				if(sForFood.equals("Y")){
				   Intent iNew = new Intent(getApplicationContext(),Mainnemu.class);
					iNew.putExtra("username", gusername);
					startActivity(iNew);
					finish();
				}else{
				    Intent iNew = new Intent(getApplicationContext(),Maincoffee.class);
					iNew.putExtra("username", gusername);
					startActivity(iNew);
					finish();}
			}
		}else{
			// The buttons are looked up and wired only on the login-form path; on the forward path
			// they stay unset.
			mcmd_exit=(ImageButton)findViewById(R.id.cmd_exit);
			mcmd_ok=(ImageButton)findViewById(R.id.cmd_ok);
			mcmd_setconfig=(ImageButton)findViewById(R.id.cmd_config);
			mcmd_exit.setOnClickListener(new View.OnClickListener() {
		     	              public void onClick(View v) {
		     	                   finish();
		     	          }
		     	     });
			
			mcmd_ok.setOnClickListener(new View.OnClickListener() {
		     	              public void onClick(View v) {
		     	            	  		// The fields are read again at click time, because the
		     	            	  		// values taken in onCreate do not reflect what the user
		     	            	  		// typed.
		     	            	  		gusername=musername.getText().toString();
		     	            	  		gpassword=mpassWord.getText().toString();	
		     	            	  		if(LoginOK()){
		     	            	  			// Both values are saved to SSCLogin before routing;
		     	            	  			// the stored username is what lets later launches skip
		     	            	  			// the form.
		     	            	  			SharedPreferences.Editor editor = sharedLogin.edit();
		     	            	           editor.putString("username",gusername);
		     	            	           editor.putString("passwords",gpassword);
		     	            	           editor.commit();
		     	            	  			if(sForinfor.equals("Y")){
		     	            	  				Intent iNew = new Intent(getApplicationContext(),information.class);
		     	            	  				iNew.putExtra("username", gusername);
		     	                 	     	    startActivity(iNew);
		     	                 	     	    finish();	
		     	            	  			}else if(sForGass.equals("Y")){
		     	            	  				Intent iNew = new Intent(getApplicationContext(),TopGass.class);
		     	            	  				iNew.putExtra("username", gusername);
		     	                 	     	    startActivity(iNew);
		     	                 	     	    finish();	
		     	            	  			}else{	
		     	            	  				if(sForFood.equals("Y")){
		     	            	  					Intent iNew = new Intent(getApplicationContext(),Mainnemu.class);
		     	            	  					iNew.putExtra("username", gusername);
		     	                 	     	    	startActivity(iNew);
		     	                 	     	    	finish();
		     	            	  					}
		     	            	  				else{
		     	            	  					Intent iNew = new Intent(getApplicationContext(),Maincoffee.class);
		     	            	  					iNew.putExtra("username", gusername);
		     	                 	     	    	startActivity(iNew);
		     	                 	     	    	finish();
		     									}
		     	            	  			}
		     	            	  	}else{
		     	            	  	   // A failed check, including a query error, plays a sound,
		     	            	  	   // shows a short toast and leaves the form open for another
		     	            	  	   // try.
		     	            	  	   MediaPlayer mp=MediaPlayer.create(getBaseContext(),R.raw.passnoaccent);
		     			               mp.start();
		     	            	  		Toast.makeText( getApplicationContext(),"รหัสไม่ถูกต้อง ", Toast.LENGTH_SHORT).show();
		     	            	  	}	
		     	          }
		     	     });
		
			// Setconfig opens on top without finishing this activity; its saved values are read
			// here only in onCreate.
			mcmd_setconfig.setOnClickListener(new View.OnClickListener() {
		     	              public void onClick(View v) {
		     	                   Intent iNew = new Intent(getApplicationContext(),Setconfig.class);
		     	                   startActivity(iNew);
		     	          }
		     	     });}
		
		
	}
      /**
       * Returns true when the select on tblusername yields at least one row for the current
       * gusername and gpassword. PgConnect returns an empty string when the request fails, and new
       * JSONArray on an empty string throws. A network failure therefore ends in the catch with
       * false.
       */
      private Boolean LoginOK (){
    	  Boolean b;
    	  JSONArray Rs;
    	  // Single quotes are doubled so the input stays inside the SQL string literals
    	  String sql = "select * from tblusername where username ='";
    	  sql = sql + gusername.replace("'", "''") +"' ";
    	  sql = sql + "and passwords='"+ gpassword.replace("'", "''") + "';" ;
    	  try {
    		  PgConnect Connect = new PgConnect();
    		  Rs = new JSONArray( Connect.pgExecute(gconfig,"select",sql));
    		  // Any non-empty array counts as a match; the row contents are not inspected.
    		  if( Rs.length() == 0){
					b=false;
				}else{
					b=true;
				}
				
    	} catch (Exception e) {
    		 Toast.makeText( getApplicationContext(), "System Error : "+ e.getMessage() , Toast.LENGTH_SHORT).show();
    		b= false;
    	}
    	  return b;	  
     }
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed with no action; other items go to the default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
