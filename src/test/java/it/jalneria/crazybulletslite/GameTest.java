/*
 * Robolectric tests of the game screen, reached from the main activity and the level selection the
 * way a player reaches it, plus static touch, frame and reflection helpers that EditorTest also
 * uses. Time moves by idling the main looper 35 ms per frame, and each touch goes through
 * dispatchTouchEvent followed by one frame. Tests aim the gun by dragging its tip, fire with Go,
 * and check state, score, stored high scores, the sounds the SoundPool shadow saw and the text the
 * canvas shadow recorded. Each game that is opened is remembered so its database is closed after
 * the test.
 */
package it.jalneria.crazybulletslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;

import it.jalneria.utility.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * On 800x480 a tile is 48 px; the gun pivots at (800, 240) with its tip 96 px out; Go is at
 * (747, 5), + at (5, 5), Exit at (5, 427), Next at (723, 403), Repeat at (747, 5), all 48 px
 * (Next 72). Level 1 has coins of 2000 and 3000 on row 5 (y 240) and a still target at y 240.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private final MainCrazyActivity main = Robolectric.buildActivity(MainCrazyActivity.class).setup().get();

	/** Opens the game from the selection screen, as a player does. */
	private CrazyBulletsActivity play(int level) {
		// openlevels is set to the wanted level before the selection screen is built. commit
		// writes it synchronously.
		main.getSharedPreferences("CrazyBulletsPref", Context.MODE_PRIVATE).edit().putInt("openlevels", level).commit();
		main.findViewById(R.id.playButton).performClick();
		SelLevelsActivity selection = Robolectric.buildActivity(SelLevelsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		LevelSelectionTest.tapLevel(selection, level);
		Intent intent = shadowOf(selection).getNextStartedActivity();
		CrazyBulletsActivity game = Robolectric.buildActivity(CrazyBulletsActivity.class, intent).setup().get();
		frames(2);
		games.add(game);
		return game;
	}

	/**
	 * Instance fields are initialised before any test method runs, so declaring this after play is
	 * harmless.
	 */
	private final List<CrazyBulletsActivity> games = new ArrayList<CrazyBulletsActivity>();

	@After
	public void closeDatabases() {
		for (CrazyBulletsActivity game : games)
			((SQLiteDatabase) get(game, "db")).close();
	}

	/**
	 * One frame is 35 ms of looper time, and idleFor runs every task due within it, so frames(90)
	 * advances 3150 ms.
	 */
	static void frames(int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(35L * n));
	}

	static void touch(Activity activity, int action, float x, float y) {
		// Down time and event time are both 0. One frame follows each event so that work queued by
		// it runs before the next one.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		frames(1);
	}

	static void drag(Activity activity, float x0, float y0, float x1, float y1) {
		touch(activity, MotionEvent.ACTION_DOWN, x0, y0);
		touch(activity, MotionEvent.ACTION_MOVE, x1, y1);
		touch(activity, MotionEvent.ACTION_UP, x1, y1);
	}

	static void tap(Activity activity, float x, float y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object object, String name) {
		try {
			for (Class<?> c = object.getClass();; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (f.getName().equals(name)) {
						f.setAccessible(true);
						return (T) f.get(object);
					}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Unlike get, set only looks at fields declared by the object's own class.
	 */
	static void set(Object object, String name, Object value) throws Exception {
		Field f = object.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(object, value);
	}

	/** Every text the sketch has drawn so far. */
	static List<String> texts(Object sketch) {
		// The shadow keeps text from every earlier frame in drawing order, so a contains check
		// passes for text drawn at any point so far.
		ShadowLegacyCanvas canvas = Shadow.extract((Canvas) get(sketch, "canvas"));
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++)
			texts.add(canvas.getDrawnTextEvent(i).text.toString());
		return texts;
	}

	private static int state(CrazyBulletsActivity game) {
		return (Integer) get(game, "state");
	}

	private static Gun gun(CrazyBulletsActivity game) {
		return get(game, "gun");
	}

	/** Drags the gun's tip so that it points at (x, y). */
	private static void aim(CrazyBulletsActivity game, float x, float y) {
		// From the pivot at (800, 240), dragging the tip to (600, 240) points the gun straight
		// left, the angle π that theGunAndTheDivertersAreAimedByDragging checks.
		drag(game, gun(game).x2, gun(game).y2, x, y);
	}

	private static void fire(CrazyBulletsActivity game) {
		// (770, 25) lies inside the 48 px Go button at (747, 5), which is also where Repeat is.
		tap(game, 770, 25);
	}

	/** Level 1's winning shot, along row 5, and the pause before the completed screen. */
	private static void win(CrazyBulletsActivity game) {
		// With the 90 frames, this is 3150 ms in all.
		aim(game, 600, 240);
		fire(game);
		frames(90);
	}

	private static SoundPool sounds(CrazyBulletsActivity game) {
		// The pool sits inside the activity's SoundManager, so it takes two reflective reads.
		return get(get(game, "mSoundManager"), "soundPool");
	}

	@Test
	public void aLevelLoadsFromItsRow() {
		CrazyBulletsActivity game = play(1);
		assertEquals(4, ((List<?>) get(game, "wallsList")).size());
		assertEquals(4, ((List<?>) get(game, "coinsList")).size());
		assertEquals(3, ((List<?>) get(game, "explosiveList")).size());
		Target target = get(game, "target");
		assertFalse(target.isMotion);
		assertEquals(240f, target.pos.y, 0.01f);
		assertNotNull(gun(game));
		assertEquals(1, ((Bumper[]) get(game, "bumpers")).length);
		assertTrue(texts(game).containsAll(List.of("Level :1", "High score :0")));
	}

	@Test
	public void theGunAndTheDivertersAreAimedByDragging() {
		CrazyBulletsActivity game = play(1);
		aim(game, 600, 240);
		assertEquals(Math.PI, gun(game).angle, 0.001);
		// A drag that starts at (790, 240), on the gun body rather than its tip, moves the gun
		// vertically to y 144.
		drag(game, 790, 240, 790, 144);
		assertEquals(144f, gun(game).y, 0.01f);
		Bumper bumper = ((Bumper[]) get(game, "bumpers"))[0];
		// (400, 30) is on the diverter, which is drawn from 376 to 424 on y 30, and the drag moves
		// its centre to (500, 300). Dragging its end xr, yr to (500, 400), straight below, sets
		// angle π/2, and the tap on + at (5, 5) adds a second diverter.
		drag(game, 400, 30, 500, 300);
		assertEquals(500f, bumper.pos.x, 0.01f);
		assertEquals(300f, bumper.pos.y, 0.01f);
		drag(game, bumper.xr, bumper.yr, 500, 400);
		assertEquals(Math.PI / 2, bumper.angle, 0.001);
		tap(game, 20, 20);
		assertEquals(2, ((Bumper[]) get(game, "bumpers")).length);
	}

	@Test
	public void aShotThroughEnoughCoinsArmsAndHitsTheTarget() {
		CrazyBulletsActivity game = play(1);
		// Row 5 holds coins of 2000 and 3000, so within 62 frames the score reaches at least 5000,
		// the target is checked and the target sound plays.
		aim(game, 600, 240);
		fire(game);
		assertTrue(shadowOf(sounds(game)).wasResourcePlayed(R.raw.shot));
		frames(62);
		assertTrue((Integer) get(game, "score") >= 5000);
		assertTrue(((Target) get(game, "target")).checked);
		assertTrue(shadowOf(sounds(game)).wasResourcePlayed(R.raw.target));
	}

	@Test
	public void aShotEndsAtAWallOffTheScreenOrAtTheUnarmedTarget() {
		CrazyBulletsActivity game = play(1);
		// This aim ends at a wall: the wall sound plays and the game is back in state 1 after 60
		// frames.
		aim(game, 144, 288);
		fire(game);
		frames(60);
		assertEquals(1, state(game));
		assertTrue(shadowOf(sounds(game)).wasResourcePlayed(R.raw.wall));
		// Aimed up at (600, 0), the shot leaves the screen within 30 frames.
		aim(game, 600, 0);
		fire(game);
		frames(30);
		assertEquals(1, state(game));
		// Aimed and moved off row 5, the shot passes none of the row's coins, so the target stays
		// unchecked and the game returns to state 1.
		aim(game, 600, 120);
		drag(game, 790, 240, 790, 120);
		fire(game);
		frames(62);
		assertEquals(1, state(game));
		assertFalse(((Target) get(game, "target")).checked);
	}

	@Test
	public void aCompletedLevelShowsTheScoreStoresOnlyABetterOneAndGoesOn() {
		CrazyBulletsActivity game = play(1);
		win(game);
		int finalScore = game.calcFinalScore();
		assertEquals(5000 - 50 - 150, finalScore);
		assertTrue(texts(game).containsAll(List.of("*LEVEL 1 COMPLETED*", "BONUS= 5000", "FINAL SCORE= " + finalScore)));
		SQLiteDatabase db = get(game, "db");
		Cursor row = Level.getLevel(db, 1);
		// Index 2 is the score column, third in the table DBHelper creates.
		assertEquals(finalScore, row.getInt(2));
		row.close();
		// Repeat, at the Go spot, replays the level: state 1, bullets back to 0, and the new high
		// score in the header.
		tap(game, 770, 25);
		assertEquals(1, state(game));
		assertEquals(0, (int) (Integer) get(game, "bullets"));
		assertTrue(texts(game).contains("High score :" + finalScore));
		aim(game, 600, 0);
		fire(game);
		frames(30);
		// This round fires one shot more than the first and scores 50 less. That is below the
		// stored score, so the row keeps the first score.
		win(game);
		assertEquals(finalScore - 50, game.calcFinalScore());
		row = Level.getLevel(db, 1);
		assertEquals(finalScore, row.getInt(2));
		row.close();
		// (760, 440) is inside Next, 72 px at (723, 403). It opens level 2, saves openlevels 2 and
		// loads level 2's four explosives.
		tap(game, 760, 440);
		frames(2);
		assertEquals(2, (int) (Integer) get(game, "levelSelected"));
		assertEquals(2, game.getSharedPreferences("CrazyBulletsPref", Context.MODE_PRIVATE).getInt("openlevels", 0));
		assertEquals(4, ((List<?>) get(game, "explosiveList")).size());
	}

	@Test
	public void pastLevel24NextShowsTheFullVersionNotice() {
		// Level 24's row is overwritten with level 1's xml and score 0, so level 1's winning shot
		// completes it.
		DBHelper helper = new DBHelper(main);
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor first = Level.getLevel(db, 1);
		Level.updateLevel(db, 24, first.getString(1), 0);
		first.close();
		helper.close();
		CrazyBulletsActivity game = play(24);
		win(game);
		// Past level 24, Next draws the notice instead of loading a level. Ok at (400, 326)
		// returns to play, still on level 24.
		tap(game, 760, 440);
		assertTrue(texts(game).containsAll(List.of("Available  ", "in full version", "Ok")));
		assertEquals(24, (int) (Integer) get(game, "levelSelected"));
		tap(game, 400, 326);
		frames(2);
		assertEquals(1, state(game));
		assertEquals(24, (int) (Integer) get(game, "levelSelected"));
	}

	@Test
	public void anExplosiveBlowsUpAndFailsTheLevelUntilATap() {
		CrazyBulletsActivity game = play(1);
		// Aimed at (480, 192), the shot reaches an explosive: state 2 follows, and after 95 more
		// frames LEVEL FAILED is drawn. A tap returns to state 1 with the three explosives back.
		aim(game, 480, 192);
		fire(game);
		frames(30);
		assertEquals(2, state(game));
		assertTrue(shadowOf(sounds(game)).wasResourcePlayed(R.raw.explosion));
		frames(95);
		assertTrue(texts(game).contains("LEVEL FAILED"));
		tap(game, 400, 240);
		assertEquals(1, state(game));
		assertEquals(3, ((List<?>) get(game, "explosiveList")).size());
	}

	@Test
	public void exitAsksToQuitTheLevel() {
		CrazyBulletsActivity game = play(1);
		tap(game, 20, 450);
		frames(1);
		assertTrue(texts(game).contains("the level?"));
		// A two-button PMsgDialog on 800x480 answers 1 at y 270, 2 at y 330, and 0 at y 380, which
		// is off both buttons.
		PMsgDialog stacked = new PMsgDialog(game, null, "msgbutton.png", "backgrmsg.png", 800, 480, 2, "p");
		assertEquals(1, stacked.getTypePress(400, 270));
		assertEquals(2, stacked.getTypePress(400, 330));
		assertEquals(0, stacked.getTypePress(400, 380));
		// (500, 326) declines and play goes on, while (300, 326) finishes the game and closes its
		// database.
		tap(game, 500, 326);
		assertEquals(1, state(game));
		assertFalse(game.isFinishing());
		tap(game, 20, 450);
		tap(game, 300, 326);
		assertTrue(game.isFinishing());
		assertFalse(((SQLiteDatabase) get(game, "db")).isOpen());
	}

	/** A vertical diverter at (600, 240) sends a shot along row 5 straight back, off the right edge. */
	private void bounceBack(CrazyBulletsActivity game) {
		// Moves the first diverter to (600, 240), turns it vertical by dragging its end to (600,
		// 300), and fires along row 5 from the gun at (800, 240).
		drag(game, 400, 30, 600, 240);
		Bumper bumper = ((Bumper[]) get(game, "bumpers"))[0];
		drag(game, bumper.xr, bumper.yr, 600, 300);
		aim(game, 500, 240);
		fire(game);
		frames(25);
	}

	private static final List<Integer> OUT = List.of(R.raw.out1, R.raw.out2, R.raw.out3, R.raw.out4, R.raw.out5);

	@Test
	public void soundsFollowIsSound() {
		CrazyBulletsActivity game = play(1);
		bounceBack(game);
		SoundPool pool = sounds(game);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.shot));
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.bounce));
		// The test does not fix which of the five out sounds plays, so any one of them counts.
		assertTrue(OUT.stream().anyMatch(shadowOf(pool)::wasResourcePlayed));
		// The click on soundButtonOn comes before the second game is built, and that game's pool
		// plays none of the listed sounds.
		main.findViewById(R.id.soundButtonOn).performClick();
		CrazyBulletsActivity quiet = play(1);
		bounceBack(quiet);
		SoundPool silent = sounds(quiet);
		for (int sound : List.of(R.raw.shot, R.raw.bounce, R.raw.out1, R.raw.out2, R.raw.out3, R.raw.out4, R.raw.out5))
			assertFalse(shadowOf(silent).wasResourcePlayed(sound));
	}

	@Test
	public void aDiverterReflectsAboutItsNormal() {
		CrazyBulletsActivity game = play(1);
		bounceBack(game);
		// After bouncing off the vertical diverter, the bullet's xspeed is +12, moving right
		// toward the edge it was fired from.
		assertEquals(12f, get(get(game, "bullet"), "xspeed"), 0.01f);
		// A shot along a diverter stays in its reach for several frames; that is one bounce.
		CrazyBulletsActivity along = play(1);
		drag(along, 400, 30, 500, 240);
		win(along);
		// 350 is the amount of one rebound, the same amount per reflection used in
		// finalScoreCountsBrokenWallsAndNeverGoesBelowZero.
		assertTrue(texts(along).contains("REBOUNDING SCORE= 350"));
		// Level 3 leaves this path clear; it passes 23 px from the untouched diverter, drawn from 376 to 424 on y 30.
		CrazyBulletsActivity untouched = play(3);
		aim(untouched, 320, 30);
		fire(untouched);
		frames(40);
		assertFalse(shadowOf(sounds(untouched)).wasResourcePlayed(R.raw.bounce));
		// The diverter from (0, 0) to (10, 10) has direction (1, 1) and unit normal (-√0.5, √0.5),
		// perpendicular to it. xCoords holds 14 points.
		BumperCoords diagonal = new BumperCoords(0, 0, 10, 10);
		assertEquals(-Math.sqrt(0.5), diagonal.normalX, 1e-6);
		assertEquals(Math.sqrt(0.5), diagonal.normalY, 1e-6);
		assertEquals(14, diagonal.xCoords.length);
	}

	@Test
	public void finalScoreCountsBrokenWallsAndNeverGoesBelowZero() throws Exception {
		CrazyBulletsActivity game = play(1);
		set(game, "score", 1000);
		set(game, "reflections", 4);
		set(game, "bullets", 3);
		((List<Wall>) get(game, "wallsList")).get(0).checked = 3;
		// 1000 + 4 × 350 − 150 = 2250, where 150 is 3 bullets at 50 each.
		assertEquals(1000 + 4 * 350 - 150, game.calcFinalScore());
		set(game, "score", 0);
		set(game, "reflections", 0);
		set(game, "bullets", 10);
		// 0 − 10 × 50 would be −500, so the result is held at 0.
		assertEquals(0, game.calcFinalScore());
	}

	@Test
	public void theTargetIsHitCloserThanHalfItsRadius() throws Exception {
		CrazyBulletsActivity game = play(1);
		Target target = get(game, "target");
		PVector bullet = get(get(game, "bullet"), "pos");
		// The target is at y 240 with rSafe 24. Moving the bullet from x 20 to x 30 takes it from
		// a hit to a miss, whichever value checkTarget is given.
		bullet.x = 20;
		bullet.y = 240;
		assertTrue(game.checkTarget(true));
		assertTrue(game.checkTarget(false));
		bullet.x = 30;
		assertFalse(game.checkTarget(true));
		assertFalse(game.checkTarget(false));
		assertEquals(24f, target.rSafe, 0f);
	}

	@Test
	public void vectorArithmetic() {
		// (4, 6) − (1, 2) = (3, 4), length 5. Adding (3, 4) gives (6, 8), normalised to (0.6, 0.8)
		// and multiplied by 10 back to (6, 8). limit(5) gives (3, 4), and limit(50) leaves it as
		// it is.
		PVector v = PVector.sub(new PVector(4, 6), new PVector(1, 2));
		assertEquals(5f, v.dist(new PVector()), 1e-6f);
		v.add(new PVector(3, 4));
		v.normalize();
		v.mult(10);
		assertEquals(6f, v.x, 1e-5f);
		assertEquals(8f, v.y, 1e-5f);
		v.limit(5);
		assertEquals(3f, v.x, 1e-5f);
		v.limit(50);
		assertEquals(3f, v.x, 1e-5f);
		PVector zero = new PVector();
		zero.normalize();
		assertEquals(0f, zero.x, 0f);
	}
}
