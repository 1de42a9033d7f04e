/*
 * Declares an Android Activity subclass with an empty body, so Activity's defaults apply
 * unchanged.
 */
package com.example.kowplasystem;

import android.app.Activity;

public class dowload extends Activity {

}
