/*
 * Robolectric tests of the level editor and of the menu that leads to it, driven by touches at the
 * coordinates given in the class comment. Each test starts from a new main activity, reaches the
 * menu through the editor button, and then opens the editor either for a random new level or for a
 * stored level by number. The editor's private fields are read by name through GameTest.get. Extra
 * level rows are written straight through DBHelper and Level.insertLevel, and each editor that is
 * opened is remembered so its database is closed after the test.
 */
package it.jalneria.crazybulletslite;

import static it.jalneria.crazybulletslite.GameTest.drag;
import static it.jalneria.crazybulletslite.GameTest.frames;
import static it.jalneria.crazybulletslite.GameTest.get;
import static it.jalneria.crazybulletslite.GameTest.tap;
import static it.jalneria.crazybulletslite.GameTest.texts;
import static it.jalneria.crazybulletslite.GameTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import it.jalneria.utility.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * On 800x480 the editor's tiles are 48 px and an object at cell (X, Y) is centred on (48X, 48Y);
 * a drop at (x, y) goes to cell (x/48, y/48). The tool column at x 752: New y 5, Add wall 85,
 * Add explosive 165, Motion 245, Save 325, Delete 405; Exit at (5, 427).
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * JUnit makes a new instance of the class for each test method, so every test builds its own
	 * main activity.
	 */
	private final MainCrazyActivity main = Robolectric.buildActivity(MainCrazyActivity.class).setup().get();
	/**
	 * Filled by edit, so that closeDatabases can close each opened editor's db field.
	 */
	private final List<CrazyBulletsActivityLevel> editors = new ArrayList<CrazyBulletsActivityLevel>();

	@After
	public void closeDatabases() {
		for (CrazyBulletsActivityLevel editor : editors)
			((SQLiteDatabase) get(editor, "db")).close();
	}

	/**
	 * Clicks the editor button, then builds the menu activity from the intent that click started.
	 */
	private UpSelLevelsActivity menu() {
		main.findViewById(R.id.editorButton).performClick();
		return Robolectric.buildActivity(UpSelLevelsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * The menu's buttons are the first child of each row in the TableLayout that is the first
	 * child of mainLayout. The tests use rows 0, 2 and 4.
	 */
	private static Button button(UpSelLevelsActivity menu, int row) {
		TableLayout table = (TableLayout) ((ViewGroup) menu.findViewById(R.id.mainLayout)).getChildAt(0);
		return (Button) ((TableRow) table.getChildAt(row)).getChildAt(0);
	}

	/**
	 * frames(2) advances the main looper by 70 ms after setup, before the caller works with the
	 * editor.
	 */
	private CrazyBulletsActivityLevel edit(Intent intent) {
		CrazyBulletsActivityLevel editor = Robolectric.buildActivity(CrazyBulletsActivityLevel.class, intent).setup().get();
		frames(2);
		editors.add(editor);
		return editor;
	}

	/**
	 * Row 2 is New Level, and the editor is built from the intent that click starts.
	 */
	private CrazyBulletsActivityLevel newLevel() {
		UpSelLevelsActivity menu = menu();
		button(menu, 2).performClick();
		return edit(shadowOf(menu).getNextStartedActivity());
	}

	/**
	 * The rows are added after those DBHelper.onCreate made. The helper is closed afterwards, so
	 * its connection is not left open while the activities use the database.
	 */
	private void addLevels(int count, String xml) {
		DBHelper helper = new DBHelper(main);
		SQLiteDatabase db = helper.getWritableDatabase();
		for (int i = 0; i < count; i++)
			Level.insertLevel(db, xml, 0, "test");
		helper.close();
	}

	/**
	 * mat is indexed [Y - 1][X - 1], which is how freeCell and the assertions use it.
	 */
	private static int[][] mat(CrazyBulletsActivityLevel editor) {
		return get(editor, "mat");
	}

	private static List<Wall> walls(CrazyBulletsActivityLevel editor) {
		return get(editor, "wallsList");
	}

	private static List<Explosive> explosives(CrazyBulletsActivityLevel editor) {
		return get(editor, "explosiveList");
	}

	private static List<Coin> coins(CrazyBulletsActivityLevel editor) {
		return get(editor, "coinsList");
	}

	/** The first free cell, as {X, Y}. */
	private static int[] freeCell(CrazyBulletsActivityLevel editor) {
		// Scans rows 1 to 9 and columns 2 to 13, row by row. A random level fills 24 of these 108
		// cells, so a free one is always found there.
		for (int y = 1; y <= 9; y++)
			for (int x = 2; x <= 13; x++)
				if (mat(editor)[y - 1][x - 1] == 0)
					return new int[] { x, y };
		throw new AssertionError("no free cell");
	}

	private static void dragTo(Activity activity, float x0, float y0, int[] cell) {
		// Adding 10 px keeps the drop inside the cell. For example, cell {5, 3} is dropped at
		// (250, 154), and 250/48 = 5 and 154/48 = 3.
		drag(activity, x0, y0, cell[0] * 48 + 10, cell[1] * 48 + 10);
	}

	/**
	 * Runs an action that should call System.exit, without letting it end the JVM. The installed
	 * SecurityManager throws on exit, so catching that SecurityException stands for the app
	 * ending. If no exit happens, the test fails, and finally removes the manager so later tests
	 * run without it.
	 */
	static void trapExit(Runnable action) {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			action.run();
			// fail throws an AssertionError, not a SecurityException, so the catch below does not
			// swallow it.
			fail("the app did not end");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void menuShowsItsButtonsAndInformation() {
		UpSelLevelsActivity menu = menu();
		assertEquals("Update Level", button(menu, 0).getText().toString());
		assertEquals("New Level", button(menu, 2).getText().toString().trim());
		assertEquals("Cancel", button(menu, 4).getText().toString().trim());
		// getLatestDialog returns the last dialog shown, here the one the information button
		// opened.
		menu.findViewById(R.id.informationButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.infoText) != null);
	}

	@Test
	public void updateLevelOpensOnlyLevelsAbove150() {
		// Together with the 25 default rows (the count saveIsOnlyInTheFullVersion checks), this
		// makes 155 levels, so level 151 exists and level 160 does not.
		addLevels(130, "<level/>");
		UpSelLevelsActivity menu = menu();
		button(menu, 0).performClick();
		frames(1);
		UpSelLevelsView grid = (UpSelLevelsView) ((ViewGroup) menu.findViewById(R.id.mainLayout)).getChildAt(0);
		// Level 3 is one of the default levels: tapping it shows a message instead of starting the
		// editor, and the tap at (400, 326) closes it on page 1--40.
		LevelSelectionTest.tapLevel(menu, 3);
		assertTrue(LevelSelectionTest.frame(grid).containsAll(List.of("The levels ", " of default can", " not be changed")));
		LevelSelectionTest.tap(menu, 400, 326);
		assertTrue(LevelSelectionTest.frame(grid).contains("Levels 1--40"));
		// Each tap at (790, 10) moves forward one page of 40, so three taps go from 1--40 to
		// 121--160.
		for (int page = 0; page < 3; page++)
			LevelSelectionTest.tap(menu, 790, 10);
		assertTrue(LevelSelectionTest.frame(grid).contains("Levels 121--160"));
		LevelSelectionTest.tapLevel(menu, 151);
		Intent editor = shadowOf(menu).getNextStartedActivity();
		assertEquals(CrazyBulletsActivityLevel.class.getName(), editor.getComponent().getClassName());
		assertEquals(151, editor.getIntExtra("level", 0));
		// 160 is past the last row, 155, so nothing starts.
		LevelSelectionTest.tapLevel(menu, 160);
		assertNull(shadowOf(menu).getNextStartedActivity());
		// (20, 460) asks to leave the grid. (500, 326) keeps the same page, while (300, 326) goes
		// back to the button table.
		LevelSelectionTest.tap(menu, 20, 460);
		LevelSelectionTest.tap(menu, 500, 326);
		assertTrue(LevelSelectionTest.frame(grid).contains("Levels 121--160"));
		LevelSelectionTest.tap(menu, 20, 460);
		LevelSelectionTest.tap(menu, 300, 326);
		assertTrue(((ViewGroup) menu.findViewById(R.id.mainLayout)).getChildAt(0) instanceof TableLayout);
	}

	@Test
	public void newLevelOpensTheEditorAndCancelEndsTheApp() {
		UpSelLevelsActivity menu = menu();
		button(menu, 2).performClick();
		// The New Level intent carries -1 as its level number.
		assertEquals(-1, shadowOf(menu).getNextStartedActivity().getIntExtra("level", 0));
		// Cancel and the back key both reach System.exit, which trapExit stops, and both leave the
		// menu finishing.
		trapExit(() -> button(menu, 4).performClick());
		assertTrue(menu.isFinishing());
		UpSelLevelsActivity again = menu();
		trapExit(again::onBackPressed);
		assertTrue(again.isFinishing());
	}

	@Test
	public void aNewLevelIsRandomAndAStoredOneLoadsFromItsXml() {
		// A new level holds 24 objects: 8 walls, 10 explosives and 6 coins, which
		// randomLevelsUseDistinctCellsInsideTheGrid also counts in mat.
		CrazyBulletsActivityLevel editor = newLevel();
		assertEquals(8, walls(editor).size());
		assertEquals(10, explosives(editor).size());
		assertEquals(6, coins(editor).size());
		assertTrue(texts(editor).contains("Level 26 *"));
		assertEquals(48f, ((Target) get(editor, "target")).factorSize, 0f);
		// 126 rows after the 25 default ones make this xml row 151, the level the intent asks for.
		addLevels(126, "<level num=\"151\" score=\"0\" author=\"test\"><wall X=\"3\" Y=\"2\"/>"
				+ "<coin type=\"4\" score=\"4000\" X=\"5\" Y=\"6\"/><explosive X=\"13\" Y=\"9\"/>"
				+ "<target Y0=\"4.0\" isMotion=\"false\"/></level>");
		CrazyBulletsActivityLevel stored = edit(new Intent(main, CrazyBulletsActivityLevel.class).putExtra("level", 151));
		assertEquals(1, walls(stored).size());
		assertEquals(4, coins(stored).get(0).type);
		assertEquals(13, explosives(stored).get(0).X);
		assertFalse(((Target) get(stored, "target")).isMotion);
		assertEquals(48f, ((Target) get(stored, "target")).factorSize, 0f);
		// The wall at X 3, Y 2 marks mat[1][2].
		assertEquals(1, mat(stored)[1][2]);
		assertTrue(texts(stored).contains("Level 151"));
	}

	@Test
	public void draggedObjectsSnapToFreeCellsOrBack() {
		CrazyBulletsActivityLevel editor = newLevel();
		Wall wall = walls(editor).get(0);
		int oldX = wall.X, oldY = wall.Y;
		int[] free = freeCell(editor);
		// The wall is moved to a free cell. Its position snaps to 48 px per cell unit, the new
		// cell is marked, and its old cell is cleared.
		dragTo(editor, wall.pos.x, wall.pos.y, free);
		assertEquals(free[0] * 48f, wall.pos.x, 0f);
		assertEquals(free[1] * 48f, wall.pos.y, 0f);
		assertEquals(1, mat(editor)[free[1] - 1][free[0] - 1]);
		assertEquals(0, mat(editor)[oldY - 1][oldX - 1]);
		Coin coin = coins(editor).get(0);
		int coinX = coin.X, coinY = coin.Y;
		// That cell now holds the wall, so the coin dropped on it returns to its own cell.
		dragTo(editor, coin.pos.x, coin.pos.y, free);
		assertEquals(coinX * 48f, coin.pos.x, 0f);
		assertEquals(coinY * 48f, coin.pos.y, 0f);
		Explosive explosive = explosives(editor).get(0);
		// x 20 gives column 0, left of column 2, so the drop is outside the grid and the explosive
		// stays in its cell.
		drag(editor, explosive.pos.x, explosive.pos.y, 20, 240);
		assertEquals(explosive.X * 48f, explosive.pos.x, 0f);
		assertEquals(1, mat(editor)[explosive.Y - 1][explosive.X - 1]);
	}

	@Test
	public void addedObjectsStayOnTheGridOrGo() {
		CrazyBulletsActivityLevel editor = newLevel();
		int[] free = freeCell(editor);
		// Dragging from the Add wall tool onto a free cell adds a ninth wall and marks that cell.
		// A drag from Add explosive to x 20, outside the grid, adds nothing.
		dragTo(editor, 770, 100, free);
		assertEquals(9, walls(editor).size());
		assertEquals(1, mat(editor)[free[1] - 1][free[0] - 1]);
		drag(editor, 770, 180, 20, 240);
		assertEquals(10, explosives(editor).size());
	}

	@Test
	public void deleteRemovesWallsAndExplosives() {
		CrazyBulletsActivityLevel editor = newLevel();
		Wall wall = walls(editor).get(0);
		// Dropping a wall on the Delete tool at y 405 removes it and frees its cell.
		drag(editor, wall.pos.x, wall.pos.y, 770, 420);
		assertEquals(7, walls(editor).size());
		assertEquals(0, mat(editor)[wall.Y - 1][wall.X - 1]);
		// Drags that start on Add explosive or Add wall and end on Delete leave both counts
		// unchanged, so a new object dropped on Delete is not kept.
		touch(editor, MotionEvent.ACTION_DOWN, 770, 180);
		touch(editor, MotionEvent.ACTION_MOVE, 770, 300);
		touch(editor, MotionEvent.ACTION_MOVE, 770, 420);
		touch(editor, MotionEvent.ACTION_UP, 770, 420);
		assertEquals(10, explosives(editor).size());
		touch(editor, MotionEvent.ACTION_DOWN, 770, 100);
		touch(editor, MotionEvent.ACTION_MOVE, 770, 420);
		touch(editor, MotionEvent.ACTION_UP, 770, 420);
		assertEquals(7, walls(editor).size());
	}

	@Test
	public void motionSwitchesTheTargetAndItsButton() {
		CrazyBulletsActivityLevel editor = newLevel();
		Target target = get(editor, "target");
		ProcButtonToggle motion = get(editor, "motionButton");
		assertTrue(target.isMotion);
		// (770, 260) hits the Motion tool at y 245. Each tap flips the target's isMotion, and
		// flips the button's isToggle the other way.
		tap(editor, 770, 260);
		assertFalse(target.isMotion);
		assertTrue((Boolean) get(motion, "isToggle"));
		tap(editor, 770, 260);
		assertTrue(target.isMotion);
		assertFalse((Boolean) get(motion, "isToggle"));
	}

	@Test
	public void newMakesAnotherRandomLevel() {
		CrazyBulletsActivityLevel editor = newLevel();
		Wall first = walls(editor).get(0);
		// Motion is switched off first. The checks below then show that New at y 5 brings back a
		// moving target and an untoggled button, and builds fresh objects (the first wall is a
		// different instance).
		tap(editor, 770, 260);
		tap(editor, 770, 20);
		assertTrue(((Target) get(editor, "target")).isMotion);
		assertFalse((Boolean) get(get(editor, "motionButton"), "isToggle"));
		assertEquals(8, walls(editor).size());
		assertEquals(10, explosives(editor).size());
		assertEquals(6, coins(editor).size());
		assertNotSame(first, walls(editor).get(0));
	}

	@Test
	public void saveIsOnlyInTheFullVersion() {
		CrazyBulletsActivityLevel editor = newLevel();
		// Save at y 325 only draws the full-version notice. (400, 326) closes it, back to state 1,
		// and the table still has its 25 rows.
		tap(editor, 770, 340);
		frames(1);
		assertTrue(texts(editor).containsAll(List.of("This feature", " is only available in", " the full version")));
		tap(editor, 400, 326);
		assertEquals(1, (int) (Integer) get(editor, "state"));
		assertEquals(25, Level.getAllLevels(get(editor, "db")).getCount());
	}

	@Test
	public void exitAsksToQuitTheEditor() {
		CrazyBulletsActivityLevel editor = newLevel();
		// (20, 450) is on Exit at (5, 427). (500, 326) declines and returns to state 1, while
		// (300, 326) finishes the editor and closes its database.
		tap(editor, 20, 450);
		frames(2);
		assertTrue(texts(editor).containsAll(List.of("Are you sure you ", "want to quit?")));
		tap(editor, 500, 326);
		assertEquals(1, (int) (Integer) get(editor, "state"));
		tap(editor, 20, 450);
		tap(editor, 300, 326);
		assertTrue(editor.isFinishing());
		assertFalse(((SQLiteDatabase) get(editor, "db")).isOpen());
	}

	@Test
	public void checkMatrixTakesOnlyFreeCellsInsideTheGrid() throws Exception {
		CrazyBulletsActivityLevel editor = newLevel();
		// checkMatrix is private, so it is called through reflection with pixel coordinates. With
		// mat cleared, it accepts x 96 to 671 and y 48 to 479, which are cells 2 to 13 and 1 to 9
		// at 48 px. For example, 95/48 = 1 and 672/48 = 14 are outside, and once mat[0][1] (cell
		// {2, 1}) is marked, that cell is refused.
		Method check = CrazyBulletsActivityLevel.class.getDeclaredMethod("checkMatrix", float.class, float.class);
		check.setAccessible(true);
		int[][] mat = mat(editor);
		for (int[] row : mat)
			java.util.Arrays.fill(row, 0);
		assertTrue((Boolean) check.invoke(editor, 96f, 48f));
		assertTrue((Boolean) check.invoke(editor, 671f, 479f));
		assertFalse((Boolean) check.invoke(editor, 95f, 48f));
		assertFalse((Boolean) check.invoke(editor, 672f, 48f));
		assertFalse((Boolean) check.invoke(editor, 96f, 47f));
		assertFalse((Boolean) check.invoke(editor, 96f, 480f));
		mat[0][1] = 1;
		assertFalse((Boolean) check.invoke(editor, 96f, 48f));
	}

	@Test
	public void randomLevelsUseDistinctCellsInsideTheGrid() {
		CrazyBulletsActivityLevel editor = newLevel();
		// Each placed object must lie in columns 2 to 13 and rows 1 to 9, take a cell no other
		// object takes (Y * 100 + X is unique in these ranges), and be marked 1. The total of 24
		// shows that no other cell is set.
		Set<Integer> cells = new HashSet<Integer>();
		List<int[]> placed = new ArrayList<int[]>();
		for (Wall w : walls(editor)) placed.add(new int[] { w.X, w.Y });
		for (Explosive e : explosives(editor)) placed.add(new int[] { e.X, e.Y });
		for (Coin c : coins(editor)) placed.add(new int[] { c.X, c.Y });
		for (int[] cell : placed) {
			assertTrue(cell[0] >= 2 && cell[0] <= 13 && cell[1] >= 1 && cell[1] <= 9);
			assertTrue(cells.add(cell[1] * 100 + cell[0]));
			assertEquals(1, mat(editor)[cell[1] - 1][cell[0] - 1]);
		}
		int marked = 0;
		for (int[] row : mat(editor))
			for (int cell : row)
				marked += cell;
		assertEquals(24, marked);
	}

	@Test
	public void toggleButtonFlipsOnlyWithASecondImage() {
		CrazyBulletsActivityLevel editor = newLevel();
		// With no second image, toggle leaves isToggle false; with one, it flips it. isPressed
		// covers x 10 to 50 and y 20 to 50 including both edges, so (50, 50) hits and (51, 50) and
		// (10, 19) miss, and it leaves isToggle as it was.
		ProcButtonToggle plain = new ProcButtonToggle(editor, "motion.png", null, null, 10, 20, 40, 30);
		plain.toggle();
		assertFalse((Boolean) get(plain, "isToggle"));
		ProcButtonToggle two = new ProcButtonToggle(editor, "motion.png", "stopmotion.png", null, 10, 20, 40, 30);
		two.toggle();
		assertTrue((Boolean) get(two, "isToggle"));
		assertTrue(two.isPressed(10, 20) && two.isPressed(50, 50));
		assertFalse(two.isPressed(51, 50) || two.isPressed(10, 19));
		assertTrue((Boolean) get(two, "isToggle"));
	}
}
