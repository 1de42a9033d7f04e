/*
 * Checks that screens needing no database open, and that the exit and settings buttons on the
 * login and checkpoint screens work.
 */
package com.example.kowplasystem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void mainActivityExitAndSettingsButtons() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.cmd_config).performClick();
		assertEquals(Setconfig.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.cmd_exit).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void checkpointOpensAndExits() throws Exception {
		checkpoint a = Robolectric.buildActivity(checkpoint.class).setup().get();
		assertNotNull(a.findViewById(R.id.layout_checkpoint));
		a.onClickexit(null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void theOtherScreensOpen() {
		// Each screen only has to come up through setup without finishing itself.
		for (Class<? extends Activity> c : java.util.Arrays.asList(check_list.class, Mainnemu.class, Maincoffee.class, dowload.class)) {
			assertFalse(Robolectric.buildActivity(c).setup().get().isFinishing());
		}
	}
}
