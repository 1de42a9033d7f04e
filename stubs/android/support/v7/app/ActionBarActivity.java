// Stand-in for appcompat-v7's ActionBarActivity, which no registry here serves: a plain Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * Empty body: no getSupportActionBar, unlike appcompat's ActionBarActivity.
 */
public class ActionBarActivity extends Activity {
}
