/*
 * Activity that only shows the activity_check_list layout, with no behaviour of its own.
 */
package com.example.kowplasystem;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class check_list extends ActionBarActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_list);
	}

}
