/*
 * Tests of the settings screen on the SSCConfig preferences. Values written beforehand must appear
 * in the fields and checkboxes. The OK button must write edited values back and close the screen,
 * and a form with blank fields must be refused without writing anything.
 */
package com.example.kowplasystem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetconfigTest {

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SSCConfig", Context.MODE_PRIVATE);
	}

	private String text(Setconfig a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsAndSavesTheSettings() {
		// Flags are stored as the strings Y and N, and the checkboxes show Y as checked.
		prefs().edit().putString("hostName", "http://host").putString("dbName", "db").putString("dbusername", "user")
				.putString("dbPassword", "pw").putString("dbLicenseno", "L1").putString("SDCard", "/sd").putString("dbmacno", "AA")
				.putString("dbForFood", "N").putString("dbForGass", "Y").putString("dbForinfor", "N").commit();
		Setconfig a = Robolectric.buildActivity(Setconfig.class).setup().get();
		assertEquals("http://host", text(a, R.id.hostName));
		assertEquals("user", text(a, R.id.dbusername));
		assertEquals("pw", text(a, R.id.dbPassword));
		assertEquals("/sd", text(a, R.id.sdcard));
		assertEquals("AA", text(a, R.id.macno));
		assertFalse(a.ForFood.isChecked());
		assertTrue(a.ForGass.isChecked());

		((EditText) a.findViewById(R.id.dbName)).setText("db2");
		((CheckBox) a.findViewById(R.id.Forinfor)).setChecked(true);
		((CheckBox) a.findViewById(R.id.ForGass)).setChecked(false);
		// Only dbName and two checkboxes change here. Every other field must be written back
		// unchanged, as dbusername is below.
		a.findViewById(R.id.cmd_ok).performClick();
		assertEquals("db2", prefs().getString("dbName", ""));
		assertEquals("user", prefs().getString("dbusername", ""));
		assertEquals("Y", prefs().getString("dbForinfor", ""));
		assertEquals("N", prefs().getString("dbForGass", ""));
		// ForFood was N and was left unchecked, so it stays N.
		assertEquals("N", prefs().getString("dbForFood", ""));
		assertEquals("จัดเก็บเป็นที่เรียบร้อย", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void refusesAnEmptyHostName() {
		// Robolectric starts each test with empty preferences, so every field except the dbName
		// typed below is blank.
		Setconfig a = Robolectric.buildActivity(Setconfig.class).setup().get();
		((EditText) a.findViewById(R.id.dbName)).setText("db");
		a.findViewById(R.id.cmd_ok).performClick();
		assertEquals("ทุกรายการเป็นค่าว่างไม่ได้ ..", ShadowToast.getTextOfLatestToast());
		// dbName was filled in yet is not saved, so the refusal writes no field at all.
		assertFalse(prefs().contains("dbName"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void downloadOpensDowloadAndExitCloses() {
		Setconfig a = Robolectric.buildActivity(Setconfig.class).setup().get();
		a.findViewById(R.id.cmd_download).performClick();
		assertEquals(dowload.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.cmd_exit).performClick();
		assertTrue(a.isFinishing());
	}
}
