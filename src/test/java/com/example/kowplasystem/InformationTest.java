/*
 * Robolectric tests for the information screen, run against the live gateway database. setUp seeds
 * one member card with a glass row and five credit rows, pairs the reader and opens the screen.
 * Each test then feeds the card through the reader socket or calls a click handler directly. It
 * reads the resulting views, toasts and sounds back.
 */
package com.example.kowplasystem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {
	/**
	 * Kept so a test can drive the lifecycle past setup, as the reader-release test does with
	 * pause, stop and destroy.
	 */
	private ActivityController<information> c;
	private information a;
	/**
	 * A fresh 13-digit number per test instance, so the rows seeded here never clash with rows
	 * left by earlier runs.
	 */
	private String card = Gateway.unique();

	@Before
	public void setUp() {
		Gateway.settings().commit();
		Gateway.pairReader();
		// Shared prefix of each credit insert. Each row below gives credit, used credit, expiry
		// date, expired flag, cancel flag, and last update date and time.
		String credit = "insert into tblmemberuseage (memberno, credit, usecredit, expdate, expdateyesno, cancel, whenupdate, timeupdate) values ('" + card + "',";
		Gateway.sql("insert into hlp_membercard (memberno, arcode, arname, lname, cancel, point, pointvalues) values ('" + card + "','A1','Malee','Suk','N',35,7);"
				+ "insert into hlp_memberglass (memberno, qtyglass, free) values ('" + card + "',4,1);"
				+ credit + "10,0,current_date + 30,'N','N',current_date - 20,'08:00:00');"
				+ credit + "30,5,current_date + 300,'N','N',current_date - 2,'09:00:00');"
				+ credit + "40,0,current_date - 1,'Y','N',current_date - 400,'09:00:00');"
				+ credit + "50,50,current_date + 100,'N','N',current_date - 30,'09:00:00');"
				+ credit + "60,0,current_date + 100,'N','Y',current_date - 40,'09:00:00');");
		c = Robolectric.buildActivity(information.class, new Intent().putExtra("username", "staff")).setup();
		a = c.get();
	}

	@After
	public void tearDown() {
		// Raises the same flag the destroy path is shown to set in the last lifecycle test. The
		// other tests never destroy the activity.
		a.stopThread = true;
	}

	private String shown(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void opensAndLoopsTheVideo() {
		VideoView video = (VideoView) a.findViewById(R.id.videoView);
		ShadowVideoView shadow = shadowOf(video);
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		video.stopPlayback();
		// The completion callback is invoked by hand after stopPlayback, and the state returns to
		// START, so completing the video restarts it.
		shadow.getOnCompletionListener().onCompletion(null);
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
	}

	@Test
	public void aCardShowsTheMemberForThirtySeconds() throws Exception {
		Gateway.readCard(a, a.editText, card);
		View v = a.getWindow().getDecorView();
		assertEquals(card, shown(v, R.id.custid));
		assertEquals("Malee Suk", shown(v, R.id.arname));
		// 5 and 30.00 match the used and credit amounts of the row updated two days ago, the
		// newest of the five. 35.00 and 7.00 come from the card's point and pointvalues, and 4.00
		// and 1.00 from its glass row.
		assertEquals("5", shown(v, R.id.point));
		assertEquals("30.00", shown(v, R.id.cpoint));
		assertEquals("35.00", shown(v, R.id.gtotalpoint));
		assertEquals("7.00", shown(v, R.id.pointamt));
		assertEquals("4.00", shown(v, R.id.glass));
		assertEquals("1.00", shown(v, R.id.glasspoint));
		// 29 seconds of idle time leave the member on screen and 2 more clear it, so the reset
		// fires between 29 and 31 seconds after the read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertEquals(card, shown(v, R.id.custid));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("", shown(v, R.id.custid));
		assertEquals("", shown(v, R.id.gtotalpoint));
	}

	@Test
	public void theExpiryListShowsTheMembersCredits() throws Exception {
		// Before any card is read, the button only toasts and the list stays hidden.
		a.onClickexpdate(null);
		assertEquals("ไม่สามารถ สอบถามแต้มวันหมดอาย ... ", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) a.findViewById(R.id.listView);
		assertEquals(View.INVISIBLE, list.getVisibility());

		Gateway.readCard(a, a.editText, card);
		a.onClickexpdate(null);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Only the rows crediting 10 and 30 appear; the other three expired yesterday, are fully
		// used (50 of 50) or are cancelled. The row expiring in 30 days comes before the one
		// expiring in 300.
		assertEquals(2, list.getAdapter().getCount());
		View soon = list.getAdapter().getView(0, null, list);
		assertEquals("10.00", shown(soon, R.id.ipoint));
		// The balance is credit minus used: 10 - 0 = 10 here, and 30 - 5 = 25 in the next row.
		assertEquals("10.00", shown(soon, R.id.balpoint));
		// The sooner expiry gets this colour. The later row must not keep it, even though it is
		// drawn into the same reused view.
		assertEquals(0x3AED1E31, ((TextView) soon.findViewById(R.id.expdate)).getCurrentTextColor());
		View later = list.getAdapter().getView(1, soon, list); // the row scrolled away is used again
		assertEquals("30.00", shown(later, R.id.ipoint));
		assertEquals("5.00", shown(later, R.id.pointuse));
		assertEquals("25.00", shown(later, R.id.balpoint));
		assertNotEquals(0x3AED1E31, ((TextView) later.findViewById(R.id.expdate)).getCurrentTextColor());

		// A second press hides the list again, so the button toggles it.
		a.onClickexpdate(null);
		assertEquals(View.INVISIBLE, list.getVisibility());
	}

	@Test
	public void settingsAndExit() throws Exception {
		a.onClickConfig(null);
		assertEquals(Setconfig.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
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
	public void aCardReadWhileTheServerIsDownShowsTheError() throws Exception {
		// Replacing gconfig after setup points only the later lookup at a port with nothing
		// listening. The empty reply produces org.json's end-of-input message in the toast.
		a.gconfig = Arrays.asList("http://127.0.0.1:1", "kowpla", "", "", "");
		Gateway.readCard(a, a.editText, card);
		assertEquals(" System Error : End of input at character 0 of ", ShadowToast.getTextOfLatestToast());
		assertTrue(Gateway.played(R.raw.error));
		// The error sound's player must reach the END state after playing, not merely start.
		assertTrue(Gateway.soundsReleased());
	}
}
