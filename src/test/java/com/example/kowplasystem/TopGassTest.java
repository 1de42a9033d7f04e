/*
 * Tests of the fuel screen against the gateway database. setUp puts two hose pictures on a
 * temporary SD card, pairs the reader and seeds one member with 10 points and a credit row. Tests
 * write a sale for a hose, tap that hose in the gallery and feed a card through the reader socket.
 * They then read the views, dialogs, toasts, sounds and database back. A confirmed card adds the
 * sale amount to the member's points and ties the sale to the member's arcode.
 */
package com.example.kowplasystem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import java.io.File;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopGassTest {
	@Rule
	public TemporaryFolder sd = new TemporaryFolder();
	private ActivityController<TopGass> c;
	private TopGass a;
	/**
	 * serial drops the card's leading 1 and any zeros after it, giving each test's sale its own
	 * serial number. For example, card 1000123456789 gives serial 123456789.
	 */
	private String card = Gateway.unique(), arcode = "A" + card, serial = String.valueOf(Long.parseLong(card.substring(1)));

	@Before
	public void setUp() throws Exception {
		// One picture per hose in GassNo; the file names 1 and 2 are the hose numbers the gallery
		// shows.
		new File(sd.newFolder("GassNo"), "1.png").createNewFile();
		new File(sd.getRoot(), "GassNo/2.png").createNewFile();
		Gateway.settings().putString("SDCard", sd.getRoot().getPath()).commit();
		Gateway.pairReader();
		Gateway.sql("insert into hlp_membercard (memberno, arcode, arname, lname, cancel, point, pointvalues) values ('" + card + "','" + arcode + "','Somchai','Dee','N',10,5);"
				+ "insert into tblmemberuseage (memberno, credit, usecredit, expdate, expdateyesno, cancel, whenupdate, timeupdate) values ('" + card + "',10,0,current_date + 30,'N','N',current_date,'08:00:00');");
		c = Robolectric.buildActivity(TopGass.class, new Intent().putExtra("username", "staff")).setup();
		a = c.get();
	}

	@After
	public void tearDown() {
		// Raises the flag the destroy path is shown to set in the reader-release test, since the
		// other tests never destroy the activity.
		a.stopThread = true;
	}

	private void sale(String hose, String customer) {
		// Any earlier sale on the hose is deleted so the screen finds only this one: 2 litres at
		// 35.50 for 71.00. customer is pasted in as SQL, so callers pass null or a quoted code.
		Gateway.sql("delete from tblposgass where hoseno = '" + hose + "';"
				+ "insert into tblposgass (serialno, hoseno, posdate, postime, unitprice, liter, posamount, customercode) values (" + serial + ",'" + hose + "',current_date,'10:15:00',35.50,2,71.00," + customer + ");");
	}

	private void tapHose(int n) {
		Gallery g = (Gallery) a.findViewById(R.id.gallery1);
		// Hoses are numbered from 1, while gallery positions start at 0.
		g.performItemClick(null, n - 1, n - 1);
	}

	private String shown(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String point() {
		// Returns the gateway's JSON text, for example [{"point":"10.00"}].
		return Gateway.sql("select point from hlp_membercard where memberno = '" + card + "';");
	}

	private String dialogText(int id) {
		// Member details appear in the custom view of the newest alert dialog, not in the screen's
		// own views.
		return ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(id)).getText().toString();
	}

	@Test
	public void showsOneNumberedPicturePerHose() {
		Gallery g = (Gallery) a.findViewById(R.id.gallery1);
		assertEquals(2, g.getAdapter().getCount());
		View second = g.getAdapter().getView(1, null, g);
		assertEquals("2", ((TextView) second.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void tappingAHoseShowsItsLatestSale() {
		sale("2", "null");
		tapHose(2);
		assertEquals("2", shown(R.id.headno));
		assertEquals("@35.50", shown(R.id.unitprice));
		assertEquals("2.00", shown(R.id.Lit));
		assertEquals("71.00", shown(R.id.totalamt));
		assertEquals(serial, shown(R.id.serialno));
		assertEquals("Time : 10:15:00", shown(R.id.timeupdate));
		assertEquals("", shown(R.id.custid));
		assertTrue(Gateway.played(R.raw.cardclick));
		// The pointed sound is heard only when the sale already has a customer, as in the
		// refused-sale test.
		assertFalse(Gateway.played(R.raw.pointed));
		assertTrue(Gateway.soundsReleased());

		// Hose 1 then has no sale, and the fields fall back to blank and 0.00.
		Gateway.sql("delete from tblposgass where hoseno = '1';");
		tapHose(1);
		assertEquals("", shown(R.id.serialno));
		assertEquals("0.00", shown(R.id.totalamt));
	}

	@Test
	public void aCardWithNoHoseShowsTheMembersPoints() throws Exception {
		Gateway.readCard(a, a.editText, card);
		assertEquals(card, dialogText(R.id.custid));
		assertEquals("Somchai Dee", dialogText(R.id.arname));
		assertEquals("10.00", dialogText(R.id.gtotalpoint));
		// With no hose chosen there is no sale, so no points are added and the total is the card's
		// 10.
		assertEquals("0", dialogText(R.id.point));
	}

	@Test
	public void aCardWithAHoseAddsTheSalesPoints() throws Exception {
		sale("1", "null");
		tapHose(1);
		Gateway.readCard(a, a.editText, card);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Somchai Dee", dialogText(R.id.arname));
		assertEquals("71.00", dialogText(R.id.totalamt));
		// Points are written only after the dialog is confirmed.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(" สะสมแต้มเป็นที่เรียบร้อบ แล้ว ", ShadowToast.getTextOfLatestToast());
		assertTrue(Gateway.played(R.raw.cardpointed));
		// The 10 existing points plus the sale's 71.00 give 81.00.
		assertEquals("[{\"point\":\"81.00\"}]", point());
		assertEquals("81.00", dialogText(R.id.gtotalpoint));
		assertEquals("71.00", dialogText(R.id.cpoint));
		// The chosen hose is cleared once the sale is credited.
		assertEquals("", shown(R.id.headno));
		assertEquals("", shown(R.id.serialno));
		// The sale now carries the member's arcode, and a receipt row for the full amount exists.
		JSONArray receipt = new JSONArray(Gateway.sql("select p.customercode, r.amount from tblposgass p join tblreceivegass r using (serialno) where serialno = " + serial + ";"));
		assertEquals(arcode, receipt.getJSONObject(0).getString("customercode"));
		assertEquals("71.00", receipt.getJSONObject(0).getString("amount"));
	}

	@Test
	public void aSaleThatHasAMemberIsRefused() throws Exception {
		// A sale whose customer code is already set.
		sale("1", "'OTHER'");
		tapHose(1);
		assertTrue(Gateway.played(R.raw.pointed));
		Gateway.readCard(a, a.editText, card);
		assertEquals("  ไม่สามารถสะสมแต้มได้ ", ShadowToast.getTextOfLatestToast());
		// The card is refused before any dialog appears, and no points move.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("[{\"point\":\"10.00\"}]", point());
	}

	@Test
	public void cancelledAndUnknownCardsAreRefused() throws Exception {
		Gateway.sql("update hlp_membercard set cancel = 'Y' where memberno = '" + card + "';");
		// The same flow runs for a cancelled card and for a number that has no card at all.
		for (String c : new String[] { card, Gateway.unique() }) {
			sale("1", "null");
			tapHose(1);
			Gateway.readCard(a, a.editText, c);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(" ไม่สามารถสะสมแต้ม บัตรหมดอายุ ค่ะ ", ShadowToast.getTextOfLatestToast());
			assertTrue(Gateway.played(R.raw.cardexp));
			// The sale is left without a customer code after either refusal.
			assertEquals("[{\"customercode\":\"\"}]", Gateway.sql("select customercode from tblposgass where serialno = " + serial + ";"));
		}
		assertEquals("[{\"point\":\"10.00\"}]", point());
	}

	@Test
	public void clearSettingsReconnectAndExit() throws Exception {
		sale("1", "null");
		tapHose(1);
		a.onClickClear(null);
		assertEquals("", shown(R.id.headno));
		assertEquals("0.00", shown(R.id.totalamt));
		a.onClickConfig(null);
		assertEquals(Setconfig.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Clears earlier toasts so the next assertion sees only the reconnect message.
		ShadowToast.reset();
		ShadowBluetoothDevice.reset(); // Robolectric hands out one socket, which onClickStop closes: let the reader give a new one
		a.onClickStop(null);
		assertEquals("Connected Bluetooth", ShadowToast.getTextOfLatestToast());
		// A card read over the new socket still reaches the dialog.
		Gateway.readCard(a, a.editText, card);
		assertEquals("Somchai Dee", dialogText(R.id.arname));
		a.onClickexit(null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void leavingTheScreenAnyWayLetsTheReaderGo() throws Exception {
		c.pause().stop().destroy();
		assertTrue(a.stopThread);
		// The reader socket is already closed by the time destroy returns.
		assertFalse(Gateway.socket(a).isConnected());
	}

	@Test
	public void opensReconnectsAndExitsWithNoPicturesOrReader() throws Exception {
		// With a missing picture folder and no bonded reader, the screen must still open, show an
		// empty gallery and only toast when asked to reconnect.
		Gateway.settings().putString("SDCard", new File(sd.getRoot(), "missing").getPath()).commit();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
		// A second activity is built here, while the one from setUp stays open until tearDown
		// stops it.
		TopGass b = Robolectric.buildActivity(TopGass.class, new Intent().putExtra("username", "staff")).setup().get();
		assertEquals(0, ((Gallery) b.findViewById(R.id.gallery1)).getAdapter().getCount());
		b.onClickStop(null);
		assertEquals("Please Pair the Device first", ShadowToast.getTextOfLatestToast());
		b.onClickexit(null);
		assertTrue(b.isFinishing());
	}
}
