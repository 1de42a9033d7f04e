/*
 * Activity that shows the activity_checkpoint layout and closes itself when onClickexit is called
 * from a view.
 */
package com.example.kowplasystem;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;

public class checkpoint extends Activity {

	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	setContentView(R.layout.activity_checkpoint);
	    	}

	    public void onClickexit(View view) throws IOException {
	    	
			finish();
		}       
	
}
