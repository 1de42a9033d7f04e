package com.example.kowplasystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The gateway and database that stubs/start runs, the settings pointing the app at them, the sounds played, and the card reader. */
class Gateway {
	static final String READER = "20:16:04:05:36:17";
	static final List<DataSource> sounds = new ArrayList<>();
	static final List<ShadowMediaPlayer> players = new ArrayList<>();

	static List<String> config() {
		return Arrays.asList("http://127.0.0.1:" + System.getenv().getOrDefault("GATEWAY_PORT", "8089"), "kowpla", "kowpla-pass", "kowpla", "");
	}

	static String sql(String sql) {
		return new PgConnect().pgExecute(config(), "execute", sql);
	}

	/** A number no other test uses, 13 digits like a member card. */
	static String unique() {
		// Always 13 digits for a non-negative nanoTime: nanoTime 5123456789012345 gives
		// 1000000000000 + 456789012345 = 1456789012345.
		return String.valueOf(1000000000000L + System.nanoTime() % 1000000000000L);
	}

	static SharedPreferences.Editor settings() {
		// The lists are static, so sounds and players from the previous test are dropped here.
		sounds.clear();
		players.clear();
		// Every sound looked up is recorded for played(); each lasts 100 ms with no preparation
		// delay, so it plays out within the idle in soundsReleased().
		ShadowMediaPlayer.setMediaInfoProvider(ds -> { sounds.add(ds); return new ShadowMediaPlayer.MediaInfo(100, 0); });
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		List<String> c = config();
		// Returned uncommitted so callers can add or override keys before committing.
		return RuntimeEnvironment.getApplication().getSharedPreferences("SSCConfig", Context.MODE_PRIVATE).edit()
				.putString("hostName", c.get(0)).putString("dbName", c.get(1)).putString("dbPassword", c.get(2))
				.putString("dbusername", c.get(3)).putString("dbmacno", READER);
	}

	static boolean played(int sound) {
		return sounds.contains(DataSource.toDataSource("android.resource://com.example.kowplasystem/" + sound));
	}

	/** Whether each sound played so far has been let go once it has played out. */
	static boolean soundsReleased() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// False when no player was created, so a test cannot pass without a sound.
		return !players.isEmpty() && players.stream().allMatch(p -> p.getState() == ShadowMediaPlayer.State.END);
	}

	static void pairReader() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(READER)));
	}

	/** The reader sends a card number; waits until the activity has taken it in. */
	static void readCard(Activity activity, EditText editText, String card) throws Exception {
		// Cleared first so that reading the same card twice still waits for the new read.
		editText.setText("");
		shadowOf(socket(activity)).getInputStreamFeeder().write(card.getBytes("UTF-8"));
		// Waits at most about 200 × 20 ms = 4 s and then returns quietly; the caller's assertions
		// report the failure.
		for (int i = 0; i < 200 && !editText.getText().toString().equals(card); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static BluetoothSocket socket(Activity activity) throws Exception {
		// Reads the activity's own "socket" field, so the field name must stay as it is.
		Field socket = activity.getClass().getDeclaredField("socket");
		socket.setAccessible(true);
		return (BluetoothSocket) socket.get(activity);
	}
}
