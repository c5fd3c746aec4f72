/*
 * Runs one level of a ricochet shooting game as a Processing sketch inside an Android activity.
 * setup reads the chosen level's XML and best score from SQLite, and draw is a state machine that
 * switches on state every frame. In workingState the player drags and rotates the gun and the
 * diverter bumpers, and Go starts runState, where each frame moves the bullet and tests coins,
 * bumpers, explosives, walls and the target in that order. A shot ends in explState then
 * failedState, in checkedState then nextState (the score is saved when higher), or back in
 * workingState. The mouse handlers change the same fields that draw reads, and init runs on the
 * first workingState frame to build the buttons, sounds and bullet.
 */
package it.jalneria.crazybulletslite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import it.jalneria.utility.DBHelper;
import it.jalneria.utility.SoundManager;

import java.util.ArrayList;
import java.util.Iterator;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.xml.XMLElement;

public class CrazyBulletsActivity extends PApplet {

	private PImage backgGame;

	/**
	 * Side of one grid tile in pixels, a tenth of the screen height, so a 480-pixel-high screen
	 * gives 48. Level coordinates are multiplied by it.
	 */
	private int mTileSize;

	private ArrayList<Wall> wallsList = new ArrayList<Wall>();
	private ArrayList<Coin> coinsList = new ArrayList<Coin>();
	private ArrayList<Explosive> explosiveList = new ArrayList<Explosive>();

	private float sw, sh;
	private float factorSize = 1, bitMapFactorSize = 0f;
	int backx = 0;

	private ProcButton goButton, addButton, breakRepeatButton, exitButton,
			repeatButton, nextButton;

	private boolean pressed = false, dragged = false, toggleInit = true,
			isActiveBreak = false, isSound = true;

	/**
	 * Values for state. draw and mousePressed both switch on them; oldState records the screen
	 * that dialogState returns to.
	 */
	private final int workingState = 1, explState = 2, failedState = 3,
			nextState = 4, dialogState = 5, breakState = 6,
			runState = 7,loadState = 8, checkedState=9,freeState=10;

	/**
	 * Scoring constants used by calcFinalScore; penaltyBulletsTot keeps the computed bullet
	 * penalty so nextState can print it.
	 */
	private int penaltyBullets = 50, penaltyBulletsTot = 0,
			reboundingScore = 350, penaltyBumpers = 150, state = loadState, oldState;

	private Gun gun;
	private Bumper bumpers[];
	private Bullet bullet;
	private int segments = 1;
	private float speed = 15f, speedTarget = 6f;
	private float X0 = 0, Y0 = 0;
	private Coord[] lineCoord;
	private Target target;

	/**
	 * Frame countdown shared by explState (minus 0.5 per frame) and checkedState (minus 2 per
	 * frame); each resets it to 45 when it finishes.
	 */
	private float timer = 45, expX, expY;

	private int typeObject = 0, idBumperSel = 0;

	private int score = 0;

	private String xmlLevel;

	private int minScore = 5000,maxScore = 0;

	private boolean isCheck = true;

	private int levelSelected = 1;

	private PFont font16, font24, font32,fontLevel,fontMsg;

	private String msg;

	private SoundManager mSoundManager;

	/**
	 * Snapshot of every bumper's reflecting surface, rebuilt each time Go is pressed, so moving a
	 * bumper during a shot cannot change the collisions.
	 */
	private BumperCoords reflect[] = new BumperCoords[segments];
	/**
	 * Index in reflect of the last bumper that bounced the bullet, or -1 before the first bounce
	 * of a shot.
	 */
	private int oldreflect = -1;
	private int reflections = 0, bullets = 0;

	private SharedPreferences preferences;
	private PMsgDialog msgDialog,msgDialogFree;
	private DBHelper databaseHelper;
	private int finalScore =0;
	private SQLiteDatabase db;

	@Override
	public void setup() {

		// The launching intent must carry an int extra "level"; numbers above 100 switch on
		// breakable walls.
		Intent i = getIntent();  
		 levelSelected = i.getExtras().getInt("level");  

		

		sw = screenWidth;
		sh = screenHeight;
		mTileSize = ((int) sh) / 10;
		bitMapFactorSize =  mTileSize;

		if (levelSelected > 100)
			isActiveBreak = true;

		frameRate(29);
		// The measured frameRate is not known yet, so the rate just set is used: 348/29 = 12 pixels
		// per frame.
		speed = 348 / 29;
		factorSize =  mTileSize;

		backgGame = loadImage("background.png");

	
		msgDialog = new PMsgDialog(this, msg, "msgbutton.png",
				"backgrmsg.png", sw, sh, 2, "l");// 2 buttons
		
		
		msgDialogFree = new PMsgDialog(this, msg, "msgbutton.png",
				"backgrmsg.png", sw, sh, 1, "l");// 1 button
		
		databaseHelper = new DBHelper(this);
		db = databaseHelper.getWritableDatabase();
		
		// Column 1 of the level row holds the level XML and column 2 the best score so far, which
		// the header and nextState compare against.
		Cursor c = Level.getLevel(db, levelSelected);
		xmlLevel = c.getString(1);
		maxScore = c.getInt(2);
		c.close();
		
		font32 = loadFont("ComicSansMS-Bold-32.vlw");
		font16 = loadFont("ComicSansMS-Bold-16.vlw");
		font24 = loadFont("ComicSansMS-Bold-24.vlw");
		if (factorSize > 1.5f) {
			fontLevel = font24;
			fontMsg = font32;
		} else {
			fontLevel = font16;
			fontMsg = font24;
		}
		

	}

	@Override
	public void draw() {
		

		smooth();
		switch (state) {

		case workingState:// Working STATE
			// Scales the target's speed by the measured frame rate so its on-screen pace stays
			// about the same: at 28 fps it is 6 * 28 / 28 = 6.
			target.speed = speedTarget * 28 / parseInt(frameRate);
			
			// Every frame in this state clears the outcome of the last shot (coins, explosives,
			// target flags, score, bounces), so the next shot always starts fresh while the drawn
			// path stays visible.
			for(Explosive ex : explosiveList)
				ex.explosed = false;
			for(Coin ex : coinsList)
				ex.checked = false;
			target.checked = false;
			state = workingState;
			score = 0;
			target.isSafe = true;
			reflections = 0;
			
			if (toggleInit) {
				init();
				toggleInit = false;
			}

			image(backgGame, 0, 0,sw, sh);
			display();
			goButton.render();
			addButton.render();
			oldState = state;
			exitButton.render();
			// lineCoord holds the last shot's path (muzzle, each bounce, end point), drawn as a
			// white polyline.
			if (lineCoord != null) {
				for (int i = 0; i < lineCoord.length - 1; i++) {
					smooth();
					strokeWeight(3);
					stroke(255, 255, 255);
					fill(255, 255, 255);
					line(lineCoord[i].x, lineCoord[i].y, lineCoord[i + 1].x,
							lineCoord[i + 1].y);
	
				}
			}
			if (lineCoord != null) {
				for (int i = 0; i < lineCoord.length - 1; i++) {
					smooth();
					strokeWeight(3);
					stroke(255, 255, 255);
					fill(255, 255, 255);
					line(lineCoord[i].x, lineCoord[i].y, lineCoord[i + 1].x,
							lineCoord[i + 1].y);
				}
			}

			break;

		
		case runState:// BALL RUN STATE

			image(backgGame, 0, 0,sw, sh);
			bullet.move();
			bullet.display();
			isCheck = true;

			// Adds at most one coin per frame; the checked flag keeps a coin from scoring again
			// while the bullet crosses it.
			for (Coin ex : coinsList) {		
			    boolean inside = (bullet.pos.x > ex.x0)&((bullet.pos.x < ( ex.x0 + ex.widthBitMap)))&((bullet.pos.y > ex.y0))&((bullet.pos.y < (ex.y0 + ex.heightBitMap)));
			    if ( inside&!ex.checked) {
			    	ex.checked = true;
					score += ex.score;	
					break;
			    }
			}
			
			// Collecting minScore (5000) in coin points makes the target vulnerable; until then it
			// only blocks shots.
			if (score >= minScore)
				target.isSafe = false;
				
			if (isCheck) {
				float dx = bullet.xspeed;
				float dy = bullet.yspeed;
				float norm = sqrt(dx * dx + dy * dy);
				float dxn = dx / norm;
				float dyn = dy / norm;
				float incidentVectorX = -dxn;
				float incidentVectorY = -dyn;
				float dotProduct;
				float reflectionVectorX;
				float reflectionVectorY;

				for (int j = 0; j < reflect.length; j++) {
					for (int i = 0; i < reflect[j].xCoords.length; i++)

						if (dist(bullet.pos.x, bullet.pos.y,
								reflect[j].xCoords[i], reflect[j].yCoords[i]) < factorSize / 3) {

							// reflect the incidence vector around the diverter normal
							dotProduct = reflect[j].normalX * incidentVectorX
									+ reflect[j].normalY * incidentVectorY;
							reflectionVectorX = 2 * reflect[j].normalX
									* dotProduct - incidentVectorX;
							reflectionVectorY = 2 * reflect[j].normalY
									* dotProduct - incidentVectorY;

							// A bounce is the first one of a shot or one off a different bumper;
							// a bullet still within factorSize/3 of the same bumper on the next
							// frame keeps its reflected velocity and is not counted again.
							if ((oldreflect != -1) && (oldreflect != j)) {
								bullet.xspeed = speed * reflectionVectorX;
								bullet.yspeed = speed * reflectionVectorY;
								oldreflect = j;
							} else if (oldreflect == -1) {
								bullet.xspeed = speed * reflectionVectorX;
								bullet.yspeed = speed * reflectionVectorY;
								oldreflect = j;
							} else {
								isCheck = false;
								break;
							}
							Coord app = new Coord(bullet.pos.x, bullet.pos.y);
							lineCoord = (Coord[]) append(lineCoord, app);
							
							if (isSound)
								mSoundManager.playSound(1,
										mSoundManager.getVolume(), 0);

							reflections++;
							isCheck = false;
							break;
						}
				}
			}
			// Explosives, walls and the target are tested only when no bounce happened this frame,
			// so a frame has at most one collision outcome.
			if (isCheck)
				for(Explosive ep : explosiveList) {		
				boolean inside = (bullet.pos.x >= ep.x0)&(bullet.pos.x <= ep.x0+ep.widthBitMap)&(bullet.pos.y >= ep.y0)&(bullet.pos.y <= ep.y0+ep.heightBitMap);
				 if ( inside) {
				ep.explosed = true;
				expX = ep.pos.x;
				expY = ep.pos.y;
				Coord app = new Coord(bullet.pos.x, bullet.pos.y);
				lineCoord = (Coord[]) append(lineCoord, app);
				if (isSound)
					mSoundManager.playSound(2, mSoundManager.getVolume(), 0);

				state = explState;
				isCheck = false;
				break;
				}
			}
			if (isCheck)
				for(Wall w : wallsList){
					
				boolean inside = (bullet.pos.x >= w.x0)&((bullet.pos.x < (w.x0 + w.widthBitMap )))&((bullet.pos.y > w.y0))&((bullet.pos.y < (w.y0 + w.heightBitMap)));
				// A wall stops the shot only while it has fewer than three hits; on break levels
				// each stop adds one hit, so after three the bullet passes through.
				if ( inside&(w.checked < 3)) {				
				Coord app = new Coord(bullet.pos.x, bullet.pos.y);
				state = workingState;
				lineCoord = (Coord[]) append(lineCoord, app);

				if (isActiveBreak)
					w.checked++;

				if (isSound)
					mSoundManager.playSound(10, mSoundManager.getVolume(), 0);

				isCheck = false;
				break;

			}
			}

			if (isCheck) {
				// A safe target ends the shot inside the wider rSafe radius with no reward; a
				// vulnerable one needs a hit within half its radius and wins the level.
				if (target.isSafe) {
					if (checkTarget(target.isSafe)) {
						Coord app = new Coord(bullet.pos.x, bullet.pos.y);
						lineCoord = (Coord[]) append(lineCoord, app);
						state = workingState;
						isCheck = false;
					}
				} else if (checkTarget(target.isSafe)) {
					Coord app = new Coord(bullet.pos.x, bullet.pos.y);
					lineCoord = (Coord[]) append(lineCoord, app);
					target.checked = true;
					state = checkedState;
					if (isSound)
						mSoundManager.playSound(4, mSoundManager.getVolume(), 0);
					isCheck = false;

				}
			}

			display();

			break;

		case explState:// explosion

			image(backgGame, 0, 0, sw, sh);
			// Every object is pushed away from the blast point for 90 frames, about three seconds
			// at 29 fps, before the failure screen.
			if (timer > 0) {

				for (Wall w : wallsList)
					w.move(expX, expY);
				for (int i = 0; i < bumpers.length; i++)
					bumpers[i].move(expX, expY);
				for (Coin c : coinsList)
					c.move(expX, expY);
				for (Explosive e : explosiveList)
					e.move(expX, expY);
				timer -= 0.5f;
			} else {
				state = failedState;
				timer = 45;
			}

			break;

		case failedState:// explosion end (failed)

			image(backgGame, 0, 0, sw, sh);
			textFont(fontMsg);
			msg = null;
			fill(255);

			msg = "LEVEL FAILED\n";
			msg += "TAB TO CONTINUE\n";

			textAlign(CENTER);
			text(msg, sw / 2, sh / 3);
			noFill();
			oldState = state;
			exitButton.render();

			break;
			
			case nextState:// finish level state
	
				image(backgGame, 0, 0, sw, sh);
				
				fill(255);
			
				textFont(fontMsg);
				msg = "*LEVEL "+levelSelected+" COMPLETED*\n";
				msg += "BONUS= "+ score + "\n";
				msg += "REBOUNDING SCORE= " + reflections*reboundingScore + "\n";
				msg += "PENALTY BULLETS= " + penaltyBulletsTot + "\n";
				msg += "PENALTY DIVERTERS= " + bumpers.length*penaltyBumpers + "\n";
				msg += "FINAL SCORE= " + finalScore + "\n";
				textAlign(CENTER);
				text(msg, sw / 2, sh / 4);
				noFill();
				// Stores the new best score the first time this screen draws; because maxScore is
				// then raised, later frames skip the write.
				if (finalScore > maxScore) {
				Level.updateScore(db, levelSelected, finalScore);
				maxScore = finalScore;
				}
				
				repeatButton.render();
				nextButton.render();
				oldState = state;
				exitButton.render();

				break;

			case checkedState:// TARGET HIT STATE
			// Waits about 23 frames after the hit so the final position stays visible before the
			// score screen.
			if (timer > 0) {			
				timer -= 2;
			} else 
				{
				state = nextState ;
				// The final score is computed once here, as the state changes, and the score
				// screen only prints it.
				finalScore = calcFinalScore();
				timer = 45;
				}
			
			display();
			break;
			
		case dialogState:// DIALOG STATE
			textFont(fontMsg);
			msg = "Are you sure you \n";
			msg += "want to quit\n";
			msg += "the level?";

			fill(255);
			msgDialog.setTex(msg);
			msgDialog.render();
			noFill();

			// The dialog is checked every frame against the current mouse position: button 1
			// closes the sketch, button 2 goes back to the screen that opened the dialog.
			if (msgDialog.getTypePress(mouseX, mouseY) == 1)
				exit();
			else if (msgDialog.getTypePress(mouseX, mouseY) == 2) {
				state = oldState;
			}
			textFont(fontMsg);
			break;

		case breakState:// BREAK STATE
			image(backgGame, 0, 0,sw, sh);
			display();
			breakRepeatButton.render();
			oldState = state;
			reflections = 0;

			exitButton.render();
			break;

		case loadState:// LOAD STATE
			// The level is rebuilt first and the wait message is only drawn for this single frame
			// before control passes to workingState.
			loadLevel(mTileSize);
			image(backgGame, 0, 0, sw, sh);
			textFont(fontMsg);
			msg = null;
			fill(255);

			msg = "Please wait while loading...";

			msg += "";

			textAlign(CENTER);
			text(msg, sw / 2, sh / 2);
			fill(255);
			state = workingState;
			break;
		
		case freeState:// DIALOG STATE
			textFont(fontMsg);
			msg = "Available  \n";
			msg += "in full version\n";

			fill(255);
			msgDialogFree.setTex(msg);
			msgDialogFree.render();
			noFill();

			// The single button reloads the current level, which nextState capped at 24, so play
			// continues there.
			if (msgDialogFree.getTypePress(mouseX, mouseY) == 1){
				Cursor c = Level.getLevel(db, levelSelected);
				xmlLevel = c.getString(1);
				maxScore = c.getInt(2);
				c.close();
				state = loadState;
				idBumperSel = 0;
			 	reflections = 0;
				bullets = 0;
				score = 0;
				}
			textFont(fontMsg);
			break;
			
		}
	}

	/**
	 * Called once from the first workingState frame; every button, the sound manager and the
	 * bullet are created here, so draw and mousePressed must not use them earlier.
	 */
	void init() {
		preferences = getSharedPreferences("CrazyBulletsPref", 0);
		isSound = preferences.getBoolean("isSound", true);
		goButton = new ProcButton(this, "bottongo.png", null, null,
				sw - (bitMapFactorSize + 5), 5, bitMapFactorSize, bitMapFactorSize);

		addButton = new ProcButton(this, "bottonadd.png", null, null,
				5,  5, bitMapFactorSize, bitMapFactorSize);

		breakRepeatButton = new ProcButton(this, "repeat.png", null, null,
				5, 5, bitMapFactorSize, bitMapFactorSize);

		exitButton = new ProcButton(this, "exitbutton.png", null, null,
				5, sh - (bitMapFactorSize + 5), bitMapFactorSize, bitMapFactorSize);

		repeatButton = new ProcButton(this, "repeat.png", null, null, sw
				- (bitMapFactorSize + 5), 5, bitMapFactorSize, bitMapFactorSize);

		nextButton = new ProcButton(this, "nextlevel.png", null, null, sw
				- (1.5f * bitMapFactorSize + 5), sh - (1.5f * bitMapFactorSize + 5),
				1.5f * bitMapFactorSize, 1.5f * bitMapFactorSize);

		mSoundManager = new SoundManager(this);
		mSoundManager.loadSounds();

		// Bullet radius is a tenth of a tile; its starting velocity is replaced when Go is
		// pressed.
		bullet = new Bullet(mTileSize/10, speed);
		
		font32 = loadFont("ComicSansMS-Bold-32.vlw");
		font16 = loadFont("ComicSansMS-Bold-16.vlw");
		font24 = loadFont("ComicSansMS-Bold-24.vlw");
		if (factorSize > 1.5f) {
			fontLevel = font24;
			fontMsg = font32;
		} else {
			fontLevel = font16;
			fontMsg = font24;
		}
		
	}

	private void display() {

		textFont(fontLevel);
		fill(255);
		textAlign(CENTER);
		text("Level :" + levelSelected, sw / 4, 20);
		text("High score :" + maxScore, sw * 3 / 4, 20);
		for (Wall w : wallsList)
			w.run();

		for (Explosive ex : explosiveList)
			ex.run();

		for (Coin ex : coinsList)
			ex.run();

		// Target.move takes the half-height and 0; the target is redrawn on every screen that
		// calls display.
		target.move(height / 2, 0);
		gun.draw();
		for (int i = 0; i < bumpers.length; i++)
			bumpers[i].draw();
	}

	/**
	 * Rebuilds the whole board from xmlLevel, used on first load, after a failure and on repeat or
	 * next level. The XML children are "wall", "coin", "explosive" and "target", with X and Y
	 * given in tiles.
	 */
	private void loadLevel(int tileSize) {
		gun = null;
		bumpers = null;
		lineCoord = null;
		target = null;
		wallsList.clear();
		coinsList.clear();
		explosiveList.clear();
		System.gc();
		

		XMLElement xml = null;
		try {
			xml = XMLElement.parse(xmlLevel);
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int j = 0; j < xml.getChildCount(); j++) {

			XMLElement child = xml.getChild(j);

			String tipoOggetto = child.getName();

			if (tipoOggetto.equals("wall")) {
				int X = child.getInt("X");
				int Y = child.getInt("Y");
				Wall wApp = new Wall(this, mTileSize * X, mTileSize * Y,
						mTileSize);
				wApp.X = X;
				wApp.Y = Y;

				wApp.setEdges(sw, sh);
				wallsList.add(wApp);
			}
			if (tipoOggetto.equals("coin")) {
				int X = child.getInt("X");
				int Y = child.getInt("Y");
				Coin cApp = new Coin(this, X * tileSize, Y * tileSize,
						child.getInt("type"), tileSize);
				cApp.X = X;
				cApp.Y = Y;
				cApp.setEdges(sw, sh);
				coinsList.add(cApp);

			}
			if (tipoOggetto.equals("explosive")) {
				int X = child.getInt("X");
				int Y = child.getInt("Y");
				Explosive eApp = new Explosive(this, X * tileSize, Y * tileSize,
						tileSize);
				eApp.X = X;
				eApp.Y = Y;
				
				eApp.setEdges(sw, sh);
				explosiveList.add(eApp);
			}
			if (tipoOggetto.equals("target")) {
				// The target starts at the left edge (x = r), halfway down. A still target is
				// placed at its Y0 row; the speed argument is divided by the measured frame rate.
				target = new Target(this, 0, height / 2, factorSize, 101.5f
						/ parseInt(frameRate));

				target.isMotion = child.getBoolean("isMotion");
				if (!target.isMotion)
					target.pos.y = mTileSize * child.getFloat("Y0");

				target.setEdges(width, height);
				target.x = target.r;
			}
		}
		// The gun sits on the right edge at half height, so shots travel leftward toward the
		// target.
		gun = new Gun(this, width, height / 2, factorSize);
		gun.selected = false;

		// Each load starts with one selected bumper at the top centre; every bumper costs
		// penaltyBumpers in the final score.
		bumpers = new Bumper[1];
		bumpers[0] = new Bumper(this, width / 2, 30, tileSize);
		bumpers[0].selected = true;
		bumpers[0].setEdges(width, height);
		idBumperSel = 0;

	}

	/**
	 * Example: coin score 1000, 2 bounces, 3 bullets, 1 broken wall, 2 bumpers gives penalty 3*50
	 * − 50*3*1 = 0 and score 1000 + 700 − (0 + 300) = 1400. The result never drops below 0.
	 */
	int calcFinalScore() {

		int wallBreak = 0;
		for (Wall w : wallsList)
			if (w.checked == 3)
				wallBreak++;

		// Each wall broken after three hits refunds three bullets' worth of penalty.
		penaltyBulletsTot = bullets * penaltyBullets - penaltyBullets * 3
				* wallBreak;
		
		int scores =  score + reflections*reboundingScore - (penaltyBulletsTot + bumpers.length * penaltyBumpers);
		
		if (scores < 0)
			scores = 0;

		return scores;
	}

	boolean checkTarget(boolean isSafe) {

		boolean result = false;
		float distance = bullet.pos.dist(target.pos);

		if (isSafe) {
			if (distance < target.rSafe)
				result = true;
		} else {
			if (distance < (target.r / 2))
				result = true;
		}

		return result;
	}

	public void mousePressed() {

		X0 = mouseX;
		Y0 = mouseY;

		pressed = true;

		switch (state) {

		case workingState:// WORKING STATE 

			// Hit tests run in priority order: gun muzzle (rotate), exit button, gun body in the
			// rightmost 80 pixels (slide), then each bumper's centre (move) or rotation handle
			// (rotate). typeObject records the choice for mouseDragged.
			if (dist(mouseX, mouseY, gun.x2, gun.y2) < factorSize / 2) {
				typeObject = 2;
				gun.selected = true;
				// idBumperSel of −1 means no bumper is selected and must be checked before indexing
				// bumpers.
				if (idBumperSel != -1) {
					bumpers[idBumperSel].selected = false;
					idBumperSel = -1;
				}
			} else if (exitButton.isPressed(mouseX, mouseY)) {
				state = dialogState;
			} else
			if ((mouseX > (width - 80))
					&& (dist(mouseX, mouseY, gun.x, gun.y) < factorSize)) {
				typeObject = 1;
				gun.selected = true;
				if (idBumperSel != -1) {
					bumpers[idBumperSel].selected = false;
					idBumperSel = -1;
				}
			} else
				for (int i = 0; i < bumpers.length; i++) {
					// A centre hit does not leave the loop, so when bumpers overlap the last
					// matching one is selected.
					if (dist(mouseX, mouseY, bumpers[i].pos.x, bumpers[i].pos.y) < factorSize / 2) {
						typeObject = 4;
						if (idBumperSel != -1)
							bumpers[idBumperSel].selected = false;
						idBumperSel = i;
						gun.selected = false;
						bumpers[i].selected = true;
					} else if (dist(mouseX, mouseY, bumpers[i].xr, bumpers[i].yr) < factorSize / 2) {
						if (idBumperSel != -1)
							bumpers[idBumperSel].selected = false;
						typeObject = 3;
						idBumperSel = i;
						bumpers[i].selected = true;
						break;
					}

				}

			// Go and Add are tested after the selection above, on the same press.
			if (goButton.isPressed(mouseX, mouseY)) {

				reflect = null;
				segments = bumpers.length;
				reflect = new BumperCoords[segments];

				// Freezes each bumper's surface endpoints for the collision loop in runState and
				// clears the previous path and bounce memory.
				for (int i = 0; i < bumpers.length; i++) {
					reflect[i] = new BumperCoords(bumpers[i].x2, bumpers[i].y2,
							bumpers[i].xp, bumpers[i].yp);
					bumpers[i].selected = false;
					oldreflect = -1;
					lineCoord = null;
					
							
				}

				gun.selected = false;
				// The bullet leaves the muzzle at speed pixels per frame along the gun's angle,
				// and each Go press adds one bullet to the penalty count.
				bullet.xspeed = cos(gun.angle) * speed;
				bullet.yspeed = sin(gun.angle) * speed;
				lineCoord = new Coord[1];
				lineCoord[0] = new Coord(gun.x2, gun.y2);
				bullet.pos.x = gun.x2;
				bullet.pos.y = gun.y2;
				

				if (isSound)
					mSoundManager.playSound(3, mSoundManager.getVolume(), 0);
				state = runState;
				score = 0;
				reflections = 0;
				bullets++;

			} else if (addButton.isPressed(mouseX, mouseY)) {

				Bumper app = new Bumper(this, width / 2, 30, mTileSize);

				app.setEdges(width, height);
				app.selected = true;
				gun.selected = false;
				if (idBumperSel != -1)
					bumpers[idBumperSel].selected = false;
				// The new bumper is appended and selected, so its index is the last one.
				bumpers = (Bumper[]) append(bumpers, app);

				idBumperSel = bumpers.length - 1;
			}
			
			break;

		case failedState:// failed

			if (exitButton.isPressed(mouseX, mouseY)) {
				state = dialogState;
			} else  {			
				loadLevel(mTileSize);
				state = workingState;
				idBumperSel = 0;
				reflections = 0;
				bullets = 0;
			}
			break;

		case nextState:// STATE FINISH

			if (nextButton.isPressed(mouseX, mouseY)) {
				levelSelected++;
				
				// Moves on only while the next level is within "numlevels"; past 24 the
				// free-version dialog is shown instead of loading.
				if (levelSelected > preferences.getInt("numlevels", 1)) {
					levelSelected--;
				}
				if(levelSelected > 24){
					levelSelected = 24;
					state = freeState;
				}
				else{
				
				// Records the reached level under "openlevels" in the shared preferences.
				preferences.edit().putInt("openlevels", levelSelected).commit();
				Cursor c = Level.getLevel(db, levelSelected);
				xmlLevel = c.getString(1);
				maxScore = c.getInt(2);
				c.close();
				idBumperSel = 0;
			 	reflections = 0;
				bullets = 0;
				score = 0;
				state = loadState;
				}
				
				
			} else if (repeatButton.isPressed(mouseX, mouseY)) {
				
				idBumperSel = 0;
				reflections = 0;
				bullets = 0;
				score = 0;
				state = workingState;
				// state is set before loadLevel; the next frame draws the rebuilt board with the
				// working screen.
				loadLevel(mTileSize);
				
				
			} else if (exitButton.isPressed(mouseX, mouseY)) {
				state = dialogState;
			}
			break;

		case breakState:// STATE BREAK

			if (breakRepeatButton.isPressed(mouseX, mouseY)) {
				for(Explosive ex : explosiveList)
					ex.explosed = false;
				for(Coin ex : coinsList)
					ex.checked = false;
				target.checked = false;
				gun.selected = false;
				state = workingState;
				score = 0;
				target.isSafe = true;

			} else if (exitButton.isPressed(mouseX, mouseY)) {
				state = dialogState;
			}
			break;

		}
	}

	public void mouseDragged() {

		if ((state == workingState) && (pressed)) {

			// 1 slides the gun vertically only (xin stays at gun.x), 2 aims it, 3 rotates and 4
			// moves the selected bumper. The bullet follows the gun so it stays at the muzzle.
			switch (typeObject) {

			case 1:
				gun.xin = gun.x;
				gun.yin = mouseY;
				gun.dragSegment();
				bullet.pos.x = gun.x;
				bullet.pos.y = gun.y;
				break;

			case 2:
				gun.xin = mouseX;
				gun.yin = mouseY;
				gun.rotateSegment();
				bullet.pos.x = gun.x;
				bullet.pos.y = gun.y;
				break;

			case 3:
				bumpers[idBumperSel].xin = mouseX;
				bumpers[idBumperSel].yin = mouseY;
				bumpers[idBumperSel].rotateSegment();
				break;

			case 4:
				bumpers[idBumperSel].xin = mouseX;
				bumpers[idBumperSel].yin = mouseY;
				bumpers[idBumperSel].dragSegment();
				break;
			}
		}
		dragged = true;
	}

	public void mouseReleased() {
		// X0 and Y0 become the press-to-release offset.
		X0 = (mouseX - X0);
		Y0 = (mouseY - Y0);
		pressed = false;
		typeObject = 0;
		dragged = false;
	}


	
	public void exit(){
		// Closes the database opened in setup before the sketch shuts down.
		db.close();
		super.exit();
	}
	
	public void onDestroy() {
		System.exit(0);
		
		super.onDestroy();

	}
	
	@Override
	protected void onStop()   {
		super.onStop();
		
		
	}


	class Bullet {

		PVector pos = new PVector();
		float r;
		float xspeed, yspeed;

		private PVector acceleration = new PVector();

		Bullet(float tempR, float speed_) {
			r = tempR;
			xspeed = speed_;
			yspeed = speed_;
		}

		Bullet(float tempR, float x_, float y_, float speed_) {
			r = tempR;
			pos = new PVector(x_, y_);
			xspeed = speed_;
			yspeed = speed_;
		}

		/**
		 * Adds the velocity once per frame. Leaving the screen ends the shot: the exit point
		 * closes the path and the game returns to workingState. Only the right, top and bottom
		 * edges play a sound, picked from ids 5 to 9.
		 */
		public void move() {

			acceleration.x = xspeed;
			acceleration.y = yspeed;

			pos.add(acceleration);

			if (pos.x < 0) {
				Coord app = new Coord(bullet.pos.x, bullet.pos.y);
				lineCoord = (Coord[]) append(lineCoord, app);
				
				state = workingState;
			} else if (pos.x > width) {

				Coord app = new Coord(bullet.pos.x, bullet.pos.y);
				lineCoord = (Coord[]) append(lineCoord, app);
				
				if (isSound)
					mSoundManager.playSound((int) random(5, 10),
							mSoundManager.getVolume(), 0);
				state = workingState;

			} else if ((pos.y > height) || (pos.y < 0)) {

				Coord app = new Coord(bullet.pos.x, bullet.pos.y);
				lineCoord = (Coord[]) append(lineCoord, app);
				
				if (isSound)
					mSoundManager.playSound((int) random(5, 10),
							mSoundManager.getVolume(), 0);
				state = workingState;
				
			}
		}

		public void display() {
			fill(255);
			strokeWeight(0);
			ellipse(pos.x, pos.y, r * 2, r * 2);
			strokeWeight(3);
		}

	}
	
	/**
	 * A screen point in pixels used for the drawn shot path.
	 */
	class Coord {
		float x, y;

		Coord(float x_, float y_) {
			x = x_;
			y = y_;

		}

	}
}
