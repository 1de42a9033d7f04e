/*
 * Edits the connection and routing settings kept in the SSCConfig preferences, which MainActivity
 * reads at start. onCreate fills the text fields and three checkboxes from the stored values. The
 * OK button writes every field back, turning each checkbox into Y or N, and then closes the
 * screen. The download button opens the dowload activity on top, and the exit button closes
 * without saving.
 */
package com.example.kowplasystem;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

public class Setconfig extends Activity {
	
	ImageButton mcmd_exit;
	ImageButton mcmd_ok;
	ImageButton mcmd_download;
	EditText mmacno;
	EditText mhostName;
	EditText mdbName;
	EditText mdbPassword;
	EditText mdbLicenseno;
	EditText mdbSDCard;
	EditText mdbusername;
	
	CheckBox ForFood;
	CheckBox ForGass;
	CheckBox Forinfor;
	String sForFood;
	String sForGass;
	String sForinfor;
	/**
	 * This is the same SSCConfig file MainActivity reads, so the key names here must stay
	 * identical to the ones it uses.
	 */
	SharedPreferences sharedpreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setconfig);
		sharedpreferences = getSharedPreferences("SSCConfig",MODE_PRIVATE);
		mcmd_exit=(ImageButton)findViewById(R.id.cmd_exit);
		mcmd_ok=(ImageButton)findViewById(R.id.cmd_ok);
		mcmd_download=(ImageButton)findViewById(R.id.cmd_download);
		mmacno=(EditText)findViewById(R.id.macno);
		mhostName=(EditText)findViewById(R.id.hostName);
		mdbName=(EditText)findViewById(R.id.dbName);
		mdbusername=(EditText)findViewById(R.id.dbusername);
		mdbPassword=(EditText)findViewById(R.id.dbPassword);
		mdbLicenseno=(EditText)findViewById(R.id.dbLicenseno);
		mdbSDCard=(EditText)findViewById(R.id.sdcard);
		ForFood=(CheckBox)findViewById(R.id.ForFood);
		ForGass=(CheckBox)findViewById(R.id.ForGass);
		Forinfor=(CheckBox)findViewById(R.id.Forinfor);
		 
		mhostName.setText(sharedpreferences.getString("hostName","")); 
        mdbName.setText(sharedpreferences.getString("dbName","")); 
        mdbPassword.setText(sharedpreferences.getString("dbPassword","")); 
        mdbusername.setText(sharedpreferences.getString("dbusername",""));  
        mdbLicenseno.setText(sharedpreferences.getString("dbLicenseno",""));   
        mdbSDCard.setText(sharedpreferences.getString("SDCard",""));
        // dbmacno is stored and shown here only; MainActivity does not read it.
        mmacno.setText(sharedpreferences.getString("dbmacno","")); 
        // With nothing stored, the food and gass boxes start checked and the information box
        // starts unchecked.
        sForFood =sharedpreferences.getString("dbForFood","Y");
        sForGass =sharedpreferences.getString("dbForGass","Y");
        sForinfor =sharedpreferences.getString("dbForinfor","N");
        if(sForFood.equals("Y")){ForFood.setChecked(true);}else{ForFood.setChecked(false);}
        if(sForGass.equals("Y")){ForGass.setChecked(true);}else{ForGass.setChecked(false);}
        if(sForinfor.equals("Y")){Forinfor.setChecked(true);}else{Forinfor.setChecked(false);}
        
		// Leaving here discards any edits, since values are written only on the OK path.
		mcmd_exit.setOnClickListener(new View.OnClickListener() {
	     	              public void onClick(View v) {
	     	                   finish();
	     	          }
	     	     });
		// The download screen opens over this one without saving or closing it.
		mcmd_download.setOnClickListener(new View.OnClickListener() {
	     	              public void onClick(View v) {
	     	            	 Intent iNew = new Intent(getApplicationContext(),dowload.class);
          	                 startActivity(iNew);
	     	          }
	     	     });
		
		mcmd_ok.setOnClickListener(new View.OnClickListener() {
	     	              public void onClick(View v) {
		     	            	  		// Only an empty host name blocks saving; the other fields
		     	            	  		// may be saved empty.
		     	            	  		if(mhostName.getText().toString().equals("")){
	     	            	  		       Toast.makeText( getApplicationContext(),"ทุกรายการเป็นค่าว่างไม่ได้ .." , Toast.LENGTH_SHORT).show();
	     	            	  		   }else{
		     	            	  	    	// All keys go into one editor, so commit writes them
		     	            	  	    	// together.
		     	            	  	    	SharedPreferences.Editor editor = sharedpreferences.edit();
		     	                   		editor.putString("hostName",mhostName.getText().toString());
		     	             	    	editor.putString("dbName", mdbName.getText().toString());
		     	             	    	editor.putString("dbusername", mdbusername.getText().toString());
		     	             	    	editor.putString("dbPassword", mdbPassword.getText().toString());
		     	             	    	editor.putString("SDCard", mdbSDCard.getText().toString());
		     	            	 	    editor.putString("dbLicenseno",mdbLicenseno.getText().toString());
		     	            	 	    editor.putString("dbmacno",mmacno.getText().toString());
		     	            	 	    // Each checkbox becomes Y or N, the only values
		     	            	 	    // MainActivity compares against; for example, food ticked
		     	            	 	    // and gass unticked stores Y and N.
		     	            	 	    if(ForFood.isChecked()){
		     	            	 	    	sForFood="Y";
		     	            	 	    }else{
		     	            	 	    	sForFood="N";
		     	            	 	    }
		     	            	 	    editor.putString("dbForFood",sForFood);
		     	            	 	    
		     	            	 	    if(ForGass.isChecked()){
		     	            	 	    	sForGass="Y";
		     	            	 	    }else{
		     	            	 	    	sForGass="N";
		     	            	 	    }
		     	            	 	    editor.putString("dbForGass",sForGass);
		     	            	 	    
		     	            	 	    if(Forinfor.isChecked()){
		     	            	 	    	sForinfor="Y";
		     	            	 	    }else{
		     	            	 	    	sForinfor="N";
		     	            	 	    }
		     	            	 	    editor.putString("dbForinfor",sForinfor);
		     	            	 	    
		     	            	  		// commit writes synchronously, so the values are stored
		     	            	  		// before this screen finishes and are seen the next time
		     	            	  		// MainActivity runs onCreate.
		     	            	  		editor.commit();
		     	            	  	      
		     	            	  		Toast.makeText( getApplicationContext(),"จัดเก็บเป็นที่เรียบร้อย" , Toast.LENGTH_SHORT).show();
		     	            	  		finish();
	     	            	  		}		              	          
	     	          }
	     	     });
		
	     
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_setconfig, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings menu item is consumed with no action; other items go to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
