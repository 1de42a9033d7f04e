/*
 * Declares an Android Activity with no members of its own, inheriting everything from Activity.
 */
package com.example.kowplasystem;

import android.app.Activity;

public class Mainnemu extends Activity {

}
