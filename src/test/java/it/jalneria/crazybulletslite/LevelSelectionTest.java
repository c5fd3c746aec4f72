/*
 * Drives the level grid the way a player would. Each test opens the selection screen from a fresh
 * main menu and sends raw touch events at fixed pixel positions. It then checks the texts and
 * bitmaps of one redrawn frame, or which activity was started. Shared preferences set how many
 * levels are open before the screen is built, and the database can be given extra levels to create
 * a second page.
 */
package it.jalneria.crazybulletslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import it.jalneria.utility.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.List;

/** On 800x480 the grid's tiles are 72 px, starting 40 px in: level n's cell is (40+72*col, 72*row). */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectionTest {

	private MainCrazyActivity main = Robolectric.buildActivity(MainCrazyActivity.class).setup().get();

	/**
	 * The click only records an Intent in the shadow. The selection activity is then built from
	 * that same Intent, so it gets whatever extras the menu put in it.
	 */
	private SelLevelsActivity openSelection() {
		main.findViewById(R.id.playButton).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(SelLevelsActivity.class, intent).setup().get();
	}

	private static SelLevelsView grid(Activity activity) {
		return (SelLevelsView) ((ViewGroup) activity.findViewById(R.id.mainLayout)).getChildAt(0);
	}

	static void tap(Activity activity, float x, float y) {
		press(activity, x, y);
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void press(Activity activity, float x, float y) {
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	static void tapLevel(Activity activity, int n) {
		// Columns and rows count from 1, so the cells start at x 112 and y 72, and the tap lands
		// 36 px in and 20 px down. For level 11, the column is 1+10%8=3 and the row is 1+10/8=2,
		// which gives (40+216+36, 144+20) = (292, 164). The %40 puts level n+40 in the same cell
		// on the next page.
		tap(activity, 40 + 72 * (1 + (n - 1) % 8) + 36, 72 * (1 + (n - 1) % 40 / 8) + 20);
	}

	/** The texts and bitmaps one frame of the view draws. */
	static List<String> frame(android.view.View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// The legacy canvas shadow records each drawText call in order, plus a description of the
		// other drawing that count searches for drawable names.
		ShadowLegacyCanvas shadow = Shadow.extract(canvas);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++)
			texts.add(shadow.getDrawnTextEvent(i).text.toString());
		texts.add(shadow.getDescription());
		return texts;
	}

	private void setOpenLevels(int open) {
		// commit() writes synchronously, so the count is stored before the selection screen reads
		// it.
		main.getSharedPreferences("CrazyBulletsPref", Context.MODE_PRIVATE).edit().putInt("openlevels", open).commit();
	}

	private static int count(String description, String drawable) {
		// The pattern ends in a space so that iconsellevelmax does not also match
		// iconsellevelmaxc. The limit of -1 keeps trailing empty parts: splitting "drawable/a
		// drawable/a " gives three parts, which counts as 2 matches.
		return description.split("drawable/" + drawable + " ", -1).length - 1;
	}

	@Test
	public void gridShowsOneIconPerLevelNumberedWhenOpen() {
		setOpenLevels(3);
		SelLevelsActivity selection = openSelection();
		assertEquals(25, selection.getSharedPreferences("CrazyBulletsPref", Context.MODE_PRIVATE).getInt("numlevels", 0));
		List<String> drawn = frame(grid(selection));
		// With 3 levels open, only 1 to 3 get a number; the other 22 of the 25 levels show the
		// closed icon.
		assertTrue(drawn.containsAll(List.of("Levels 1--40", "1", "2", "3")));
		assertFalse(drawn.contains("4"));
		String bitmaps = drawn.get(drawn.size() - 1);
		assertEquals(3, count(bitmaps, "iconsellevelmax"));
		assertEquals(22, count(bitmaps, "iconsellevelmaxc"));
	}

	@Test
	public void arrowsPageThroughFortyLevelsAndStopAtTheEnds() {
		DBHelper helper = new DBHelper(main);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Twenty extra levels push the total past 40, which gives a second page. Taps at the top
		// corners page left and right, and paging past either end leaves the range unchanged.
		for (int i = 0; i < 20; i++)
			Level.insertLevel(db, "<level/>", 0, "test");
		helper.close();
		SelLevelsActivity selection = openSelection();
		tap(selection, 10, 10);
		assertTrue(frame(grid(selection)).contains("Levels 1--40"));
		tap(selection, 790, 10);
		frame(grid(selection));
		assertTrue(frame(grid(selection)).contains("Levels 41--80"));
		tap(selection, 790, 10);
		assertTrue(frame(grid(selection)).contains("Levels 41--80"));
		tap(selection, 10, 10);
		assertTrue(frame(grid(selection)).contains("Levels 1--40"));
	}

	@Test
	public void tappingALevelStartsItOnlyWhenOpenAndUpToLevel24() {
		setOpenLevels(25);
		SelLevelsActivity selection = openSelection();
		// With 25 levels open, level 2 starts the game with 2 as the level extra. Level 25 starts
		// nothing and instead shows a full-version notice, whose Ok button sits at (400, 326).
		tapLevel(selection, 2);
		Intent game = shadowOf(selection).getNextStartedActivity();
		assertEquals(CrazyBulletsActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(2, game.getIntExtra("level", 0));
		tapLevel(selection, 25);
		assertNull(shadowOf(selection).getNextStartedActivity());
		assertTrue(frame(grid(selection)).containsAll(List.of("Available  ", "in full version", "Ok")));
		tap(selection, 400, 326);
		assertTrue(frame(grid(selection)).contains("Levels 1--40"));
		assertNull(shadowOf(selection).getNextStartedActivity());
	}

	@Test
	public void aLockedLevelStartsNothing() {
		SelLevelsActivity selection = openSelection();
		tapLevel(selection, 5);
		assertNull(shadowOf(selection).getNextStartedActivity());
		assertFalse(selection.isFinishing());
	}

	@Test
	public void exitAsksToQuitNoReturnsYesCloses() {
		SelLevelsActivity selection = openSelection();
		// The exit button is hit at (20, 460). In the quit box, Yes is at x 300 and No at x 500,
		// both on y 326.
		tap(selection, 20, 460);
		assertTrue(frame(grid(selection)).containsAll(List.of("Are you sure you", " want to quit?", "Yes", "No")));
		tap(selection, 500, 326);
		assertTrue(frame(grid(selection)).contains("Levels 1--40"));
		assertFalse(selection.isFinishing());
		tap(selection, 20, 460);
		tap(selection, 300, 326);
		assertTrue(selection.isFinishing());
	}

	@Test
	public void informationButtonShowsHowToPlay() {
		SelLevelsActivity selection = openSelection();
		selection.findViewById(R.id.informationButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.infoText)).getText().toString().contains("5000"));
		dialog.findViewById(R.id.closeButton).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void gridMapsTouchesToLevelsByPage() {
		SelLevelsActivity selection = openSelection();
		SelLevelsView grid = grid(selection);
		// press sends only ACTION_DOWN, which is enough to set levelSelected. The point (400, 60)
		// lies above the first row, which starts at y 72, so it gives 0.
		press(selection, 40 + 72 * 3 + 36, 72 * 2 + 36);
		assertEquals(11, grid.levelSelected);
		press(selection, 113, 73);
		assertEquals(1, grid.levelSelected);
		press(selection, 687, 400);
		assertEquals(40, grid.levelSelected);
		press(selection, 400, 60);
		assertEquals(0, grid.levelSelected);
	}

	@Test
	public void buttonsAndDialogsAreHitOnTheirEdgesAndNotBeyond() {
		Context context = RuntimeEnvironment.getApplication();
		// A position of (10, 20) and a size of 40 by 30 give an area from 10 to 50 and from 20 to
		// 50. Both edges count as hits, as the four checks show.
		AndrButton button = new AndrButton(context, R.drawable.exitbutton, 0, null, 10, 20, 40, 30);
		assertTrue(button.isPressed(10, 20));
		assertTrue(button.isPressed(50, 50));
		assertFalse(button.isPressed(9, 20));
		assertFalse(button.isPressed(50, 51));
		// getTypePress numbers the buttons from 1 and gives 0 off them. With three buttons and
		// "l", they sit side by side at x 260, 400 and 540 on y 326; with two and "p", they stack
		// at y 270 and 330.
		AMsgDialog three = new AMsgDialog(context, null, R.drawable.msgbutton, R.drawable.backgrmsg, 800, 480, 3, "l");
		assertEquals(1, three.getTypePress(260, 326));
		assertEquals(2, three.getTypePress(400, 326));
		assertEquals(3, three.getTypePress(540, 326));
		assertEquals(0, three.getTypePress(400, 200));
		AMsgDialog stacked = new AMsgDialog(context, null, R.drawable.msgbutton, R.drawable.backgrmsg, 800, 480, 2, "p");
		assertEquals(1, stacked.getTypePress(400, 270));
		assertEquals(2, stacked.getTypePress(400, 330));
		assertEquals(0, stacked.getTypePress(400, 380));
	}
}
