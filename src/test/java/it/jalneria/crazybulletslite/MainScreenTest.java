/*
 * Checks the main menu right after a fresh start. The first run unpacks the levels into both files
 * and the database, the sound switch stores its flag, and each menu button either starts a screen
 * or opens a store page. Back brings up a quit dialog, and low memory brings up a toast on each
 * screen. Each test builds its own activity in a field initializer, and started activities are
 * read back as Intents rather than run.
 */
package it.jalneria.crazybulletslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import it.jalneria.utility.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final MainCrazyActivity main = Robolectric.buildActivity(MainCrazyActivity.class).setup().get();

	private SharedPreferences preferences() {
		return main.getSharedPreferences("CrazyBulletsPref", Context.MODE_PRIVATE);
	}

	@Test
	public void firstStartShowsTheMenuAndUnpacksTheLevels() {
		assertEquals("Play", ((Button) main.findViewById(R.id.playButton)).getText().toString());
		assertEquals("Editor", ((Button) main.findViewById(R.id.editorButton)).getText().toString());
		assertEquals("Full Version", ((Button) main.findViewById(R.id.fullButton)).getText().toString());
		assertEquals("More", ((Button) main.findViewById(R.id.more)).getText().toString());
		assertTrue(main.findViewById(R.id.adView) != null);
		// Robolectric gives each test fresh storage and a fresh database, so these counts come
		// only from this activity's setup.
		File levels = new File(Environment.getExternalStorageDirectory(), "android/data/it.jalneria.crazybulletslite/levels");
		assertEquals(25, levels.list().length);
		DBHelper helper = new DBHelper(main);
		SQLiteDatabase db = helper.getReadableDatabase();
		assertEquals(25, Level.getAllLevels(db).getCount());
		helper.close();
	}

	@Test
	public void soundSwitchSwapsItsIconsAndStoresIsSound() {
		View on = main.findViewById(R.id.soundButtonOn), off = main.findViewById(R.id.soundButtonOff);
		assertEquals(View.VISIBLE, on.getVisibility());
		assertEquals(View.GONE, off.getVisibility());
		on.performClick();
		assertEquals(View.GONE, on.getVisibility());
		assertEquals(View.VISIBLE, off.getVisibility());
		// The defaults passed to getBoolean are the opposite of the expected values, so each
		// assertion passes only if the click stored the flag.
		assertFalse(preferences().getBoolean("isSound", true));
		off.performClick();
		assertEquals(View.VISIBLE, on.getVisibility());
		assertTrue(preferences().getBoolean("isSound", false));
	}

	@Test
	public void playAndEditorOpenTheirScreens() {
		main.findViewById(R.id.playButton).performClick();
		// getNextStartedActivity removes the Intent it returns, so the second call sees only the
		// editor's Intent.
		assertEquals(SelLevelsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.editorButton).performClick();
		assertEquals(UpSelLevelsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fullVersionAndMoreOpenStorePages() {
		main.findViewById(R.id.fullButton).performClick();
		Intent full = shadowOf(main).getNextStartedActivity();
		// Both buttons hand an ACTION_VIEW Intent with a store page as its data to the system,
		// rather than starting a screen of the app.
		assertEquals(Intent.ACTION_VIEW, full.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=it.jalneria.crazybullets", full.getDataString());
		main.findViewById(R.id.more).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("https://play.google.com/store/search?q=pub:ExampleStudio", more.getDataString());
	}

	@Test
	public void backAsksToQuitAndCancelStays() {
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Are you sure you want to quit?", shadowOf(dialog).getMessage().toString());
		// The neutral button is the one that cancels. The main looper is idled so that any work
		// queued by the click runs before isShowing is checked.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void lowMemoryShowsTheToastOnEveryScreen() {
		String message = "Sorry,insufficient memory for this game";
		main.onLowMemory();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		// reset clears the recorded toasts, so the next check sees only the toast from the next
		// screen.
		ShadowToast.reset();
		Robolectric.buildActivity(SelLevelsActivity.class).setup().get().onLowMemory();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		Robolectric.buildActivity(UpSelLevelsActivity.class).setup().get().onLowMemory();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}
}
