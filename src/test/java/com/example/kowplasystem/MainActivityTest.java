/*
 * Tests of the login screen against the gateway database. Each test seeds a user row, writes the
 * SSCConfig settings, types a name and password and presses OK. It then checks which screen was
 * started, what SSCLogin kept and whether the login screen finished.
 */
package com.example.kowplasystem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private SharedPreferences login() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SSCLogin", Context.MODE_PRIVATE);
	}

	private MainActivity logIn(String user, String password) {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) a.findViewById(R.id.userName)).setText(user);
		((EditText) a.findViewById(R.id.passWord)).setText(password);
		a.findViewById(R.id.cmd_ok).performClick();
		return a;
	}

	@Test
	public void theRightPasswordOpensTheScreenTheSettingsChoose() {
		String user = "u" + Gateway.unique();
		// The doubled quote is SQL escaping, so the stored password is it's, as typed below.
		Gateway.sql("insert into tblusername (username, passwords) values ('" + user + "', 'it''s');");
		// Each row gives the dbForinfor, dbForGass and dbForFood flags and the screen expected.
		// The information flag wins over the gas flag and gas wins over food; with all three N the
		// screen is Maincoffee.
		String[][] modes = { { "Y", "Y", "Y", "information" }, { "N", "Y", "Y", "TopGass" }, { "N", "N", "Y", "Mainnemu" }, { "N", "N", "N", "Maincoffee" } };
		for (String[] mode : modes) {
			// A username saved by the previous round would make the screen skip the login, as the
			// last test shows, so SSCLogin is wiped each round.
			login().edit().clear().commit();
			Gateway.settings().putString("dbForinfor", mode[0]).putString("dbForGass", mode[1]).putString("dbForFood", mode[2]).commit();
			MainActivity a = logIn(user, "it's");
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals("com.example.kowplasystem." + mode[3], next.getComponent().getClassName());
			assertEquals(user, next.getStringExtra("username"));
			// A good login is remembered in SSCLogin under the typed name.
			assertEquals(user, login().getString("username", ""));
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void aWrongPasswordIsRefused() {
		String user = "u" + Gateway.unique();
		Gateway.sql("insert into tblusername (username, passwords) values ('" + user + "', 'right');");
		Gateway.settings().commit();
		MainActivity a = logIn(user, "wrong");
		assertEquals("รหัสไม่ถูกต้อง ", ShadowToast.getTextOfLatestToast());
		assertTrue(Gateway.played(R.raw.passnoaccent));
		assertNull(shadowOf(a).getNextStartedActivity());
		// Nothing is saved on a refusal, so the next start still asks for a password.
		assertEquals("", login().getString("username", ""));
		assertFalse(a.isFinishing());
	}

	@Test
	public void anUnreachableServerIsShownAsAnError() {
		// Port 1 has nothing listening, so the request returns no body to parse.
		Gateway.settings().putString("hostName", "http://127.0.0.1:1").commit();
		MainActivity a = logIn("staff", "any");
		assertTrue(ShadowToast.showedToast("System Error : End of input at character 0 of "));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aSavedUserOpensTheChosenScreenAtOnce() {
		// With a username already saved, creating the screen alone starts the next one, with no
		// typing or click.
		login().edit().putString("username", "saved").commit();
		Gateway.settings().putString("dbForGass", "Y").commit();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TopGass.class.getName(), next.getComponent().getClassName());
		assertEquals("saved", next.getStringExtra("username"));
		assertTrue(a.isFinishing());
	}
}
