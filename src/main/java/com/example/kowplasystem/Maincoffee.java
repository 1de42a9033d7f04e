/*
 * Declares an Android Activity that adds no fields or methods, relying entirely on Activity's
 * behavior.
 */
package com.example.kowplasystem;

import android.app.Activity;

public class Maincoffee extends Activity {

}
