/*
 * Runs a touch-driven level editor on a Processing sketch. setup reads the requested level id from
 * the launching Intent, then either builds a random layout or parses a stored XML level into lists
 * of walls, explosives and coins plus one target. Every object sits on a tile grid whose occupancy
 * is mirrored in mat, so random generation, picking, dragging and dropping all read and update the
 * same cells. draw switches among editing, a quit-confirmation dialog and a notice dialog
 * according to state. A press picks an object or a toolbar button, dragging moves the picked
 * object and may delete it, and release snaps it onto its grid cell.
 */
package it.jalneria.crazybulletslite;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import it.jalneria.utility.DBHelper;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.xml.XMLElement;

	public class CrazyBulletsActivityLevel extends PApplet {
		
		Context context;
		private PImage backgGame;
		private ProcButton exitButton;
		private ProcButton saveButton;
		private ProcButton deleteButton;
		private ProcButton addWallButton;
		private ProcButton addExplButton;
		private ProcButton newButton;

		private ProcButtonToggle motionButton;
		
		//Database
		private DBHelper databaseHelper;
		private SQLiteDatabase db;

		//Level
		private String xmlLevel;
		private int levelSelected;
		private int numLevels=0;
		private int totalLevels;
		private int tileSize;
		
		
		//Wall
		private ArrayList<Wall> wallsList = new ArrayList<Wall>();
		
		//Explosive object
		private ArrayList<Explosive> explosiveList = new ArrayList<Explosive>();
		
		//Coin object
		private ArrayList<Coin> coinsList = new ArrayList<Coin>();
		
		//Target
		private Target target;
				
		//Fonts
		private PFont font32, font24, font16, fontLevel, fontMsg;
		
		//Message dialogs
		private String msg;
		private PMsgDialog msgDialog;
		private PMsgDialog msgDialogLite;
		/**
		 * Set on press and cleared on release; mouseDragged moves a selection only while it is
		 * true.
		 */
		private boolean pressed=false;
	
		//Screen management
		private int sw;
		private int sh;
		
		//Varie
		private boolean isNew=false;
		/**
		 * Cleared by the first handler in mousePressed that acts, so the handlers after it skip
		 * that press.
		 */
		private boolean checked = true;

		//Matrix
		private int mat[][];
		
		//Stato
		private boolean isSaved = true;
		/**
		 * Values of state read by draw: editing the level, the quit confirmation, and the
		 * full-version notice.
		 */
		private final int workingState = 1;
		private final int dialogState = 2; 
		private final int liteState = 3;
		private int state = workingState;
		
		//symbol size
		private int mTileSize;
		/**
		 * Touch tolerance in pixels, scaled by factorSize in setup.
		 */
		private float deltaTouch=20;
		
		//Var per il movimento degli oggetti
		private Wall wSel;
		private Explosive eSel;
		private Coin cSel;
		private int typeObject=0; //0 nullo - 5 wall 6 coin 7 explos
		/**
		 * Side length of the toolbar buttons, set to one tile in setup.
		 */
		private float bitMapFactorSize=1;
		private float factorSize=1;
		
		
		/**
		 * Lets the quit dialog render once with empty text before the question appears; since it
		 * is never cleared, this happens only the first time the dialog opens.
		 */
		private boolean toggleMsg=false;
		
		/**
		 * The Intent extra "level" is -1 for a new level; any other value is passed to
		 * Level.getLevel, and the id read back from the cursor replaces it.
		 */
		public void setup() {
			context = getBaseContext();
			
			Intent myIntent = getIntent();
			Bundle myExtras = myIntent.getExtras();
			levelSelected = myExtras.getInt("level");
							
			sw = screenWidth;
			sh = screenHeight;
			// One tile is a tenth of the screen height; e.g. sh 480 gives 48-pixel tiles, and grid
			// cell (X, Y) is drawn at (48X, 48Y).
			mTileSize = sh/10;
			bitMapFactorSize = mTileSize;
			tileSize= mTileSize;
			
			// Width buckets: 800 or more gives 2, 481 to 799 gives 1.5, and up to 480 gives 1;
			// e.g. sw 854 gives factor 2 and deltaTouch 40.
			if(sw>=800) {
				factorSize = 2;
			}
			else if(sw>480) {
				factorSize = 1.5f;
			}
			else { 
				factorSize = 1f;
			}
			deltaTouch *= factorSize;
			//Background
			backgGame = loadImage("background.png");
			
			//Message dialogs objects
			msgDialogLite = new PMsgDialog(this,
					null,
					"msgbutton.png",
					"backgrmsg.png",
					sw, 
					sh,
					1,"l");

			msgDialog = new PMsgDialog(this,
					null,
					"msgbutton.png",
					"backgrmsg.png",
					sw, 
					sh,
					2,"l");

			// The toolbar runs down the right edge, one tile wide, with each button at y =
			// (sh/6)*k + 5 for k from 0 (new) to 5 (delete); exit sits at the bottom-left.
			newButton = new ProcButton(this, 
					"new.png",
					null,
					null,
					sw - bitMapFactorSize,
					5,
					bitMapFactorSize, 
					bitMapFactorSize);
			addWallButton = new ProcButton(this, 
					"addWall.png",
					null,
					null,
					sw - bitMapFactorSize,
					(sh/6)+5,
					bitMapFactorSize, 
					bitMapFactorSize);
			
			motionButton = new ProcButtonToggle(this, 
					"motion.png",
					"stopmotion.png",
					null,
					sw - bitMapFactorSize,
					(sh/6)*3+ 5,
					bitMapFactorSize, 
					bitMapFactorSize);
			
			addExplButton = new ProcButton(this, 
					"addExpl.png",
					null,
					null,
					sw - bitMapFactorSize,
					(sh/6)*2+ 5,
					bitMapFactorSize, 
					bitMapFactorSize);
			saveButton = new ProcButton(this, 
					"save.png",
					null,
					null,
					sw - bitMapFactorSize,
					(sh/6)*4 + 5,
					bitMapFactorSize, 
					bitMapFactorSize);
			
			deleteButton = new ProcButton(this,
					"delete.png",
					null,
					null,
					sw - bitMapFactorSize,
					(sh/6)*5 + 5,
					bitMapFactorSize, 
					bitMapFactorSize);
			
			exitButton = new ProcButton(this,
					"exitbutton.png",
					null,
					null,
					5,
					sh-(5+bitMapFactorSize),
					bitMapFactorSize, 
					bitMapFactorSize);
			
			//Init matrix
			mat = new int[10][14];
			// mat mirrors the grid as 10 rows by 14 columns, and cell [Y-1][X-1] is 1 while an
			// object occupies grid position (X, Y).
			for(int cont=0; cont<9 ;cont++) {
				for(int cont2=0; cont2<13 ;cont2++) {
					mat[cont][cont2]=0;
				}
			}
			

			font32 = loadFont("ComicSansMS-Bold-32.vlw");
			font16 = loadFont("ComicSansMS-Bold-16.vlw");
			font24 = loadFont("ComicSansMS-Bold-24.vlw");
			
			// Only factor-2 screens get the larger fonts.
			if(factorSize>1.5f) {
				fontLevel = font24;
				fontMsg = font32;
			}
			else {
				fontLevel = font16;
				fontMsg = font24;
			}
			databaseHelper = new DBHelper(this);
			/***************
				load database
			****************/
			db = databaseHelper.getWritableDatabase();
			
			// A new level is numbered one past the current row count of LEVEL and starts unsaved.
			if(levelSelected==-1) {
				Cursor c = db.rawQuery("SELECT * FROM LEVEL",null);
				numLevels = c.getCount()+1;
				c.close();
				loadRandomLevel(mTileSize);
				isNew = true;
				isSaved=false;
			}
			else {
				// Column 0 of the returned cursor is read as the level id and column 1 as the XML
				// text that loadXmlLevel parses.
				Cursor c = Level.getLevel(db, levelSelected);
				levelSelected = (int)c.getLong(0);
				numLevels = levelSelected;
				xmlLevel = c.getString(1);
				c.close();
				loadXmlLevel(mTileSize, mTileSize);
				isNew = false;
			}
		}
		
		/**
		 * Called every frame. Only the working state redraws the background, so each dialog
		 * renders over the last editing frame.
		 */
		public void draw() {
			switch (state) {
			case workingState:
				image(backgGame,0,0,sw,sh); 
				display();
				imageMode(CORNER); //Torna a CORNER
				break;
				
			case dialogState:
				textFont(fontMsg);
				msg = "Are you sure you \n";
				msg += "want to quit?\n";
								
				if(!toggleMsg) {
					msgDialog.setTex("");
					toggleMsg=true;
				}
				else {
					msgDialog.setTex(msg);
				}
				msgDialog.render();
				
				textFont(fontMsg);
				// A press result of 1 exits the editor and 2 returns to editing; it is checked
				// each frame against the last pointer position.
				if(msgDialog.getTypePress(mouseX, mouseY)==1) {
					exit();
				}
				else if(msgDialog.getTypePress(mouseX, mouseY)==2) {
					state = workingState;
				}
				break;
			case liteState:
				textFont(fontMsg);
				msg = "This feature\n is only available in\n the full version";
				msgDialogLite.setTex(msg);
				msgDialogLite.render();
				// The notice dialog is checked only for result 1, which returns to editing.
				if(msgDialogLite.getTypePress(mouseX, mouseY)==1) {
					state = workingState;
				}
				break;
			default:
				break;
			}
		}
		
		/**
		 * Draws the level title, toolbar, every object and the play-field border, then moves the
		 * target. An unsaved level shows its number in orange-red with an asterisk.
		 */
		private void display() {
			textFont(fontLevel);
			fill(255);
			if(isSaved==false) {
				fill(246,59,0);
				text("Level " + (numLevels)+" *", 7*mTileSize, 15);
			}
			else {
				text("Level " + (numLevels), 7*mTileSize, 15);
			}
			
			fill(255);
			
			/* Draw the buttons */
			addWallButton.render();
			addExplButton.render();
			deleteButton.render();
			saveButton.render();
			motionButton.render();
			newButton.render();
			exitButton.render();
			
			for(Wall w : wallsList) {
				w.run();
			}
			for(Explosive e : explosiveList) {
				e.run();
			}
			for(Coin c :coinsList) {
				c.run();
			}
			
			fill(255);
			smooth();
			stroke(0);
			strokeWeight(5);
			// The border spans columns 1 to 14 in tiles and sits half a tile in from the top and
			// bottom edges.
			line(mTileSize, mTileSize/2, (14*mTileSize), mTileSize/2);
			line(mTileSize, sh-(mTileSize/2), (14*mTileSize), sh-(mTileSize/2));
			line(mTileSize, mTileSize/2, mTileSize, sh-(mTileSize/2));
			line(14*mTileSize, mTileSize/2, 14*mTileSize, sh-(mTileSize/2));
			target.move(height/2, 0);
		}
		
		/**
		 * Replaces all objects with those in xmlLevel, matching each child element by name. Wall,
		 * coin and explosive children read grid X and Y, are placed at tile*X, tile*Y and mark
		 * mat[Y-1][X-1]. A target child reads isMotion and, when static, its row Y0. The size
		 * argument is not read, and scale goes to coins and explosives.
		 */
		private void loadXmlLevel(int size, float scale) {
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
			String tipoOggetto;
			int X,Y;
			for(int j=0 ; j< xml.getChildCount();j++) {
				XMLElement child =xml.getChild(j);
				tipoOggetto = child.getName();
				if(tipoOggetto.equals("wall")) {
					X = child.getInt("X");
					Y = child.getInt("Y");
					Wall wApp = new Wall(this,mTileSize*X,mTileSize*Y, mTileSize);
					wApp.X = X;
					wApp.Y = Y;
					mat[Y-1][X-1]=1;
					wallsList.add(wApp);
				}
				// Coin
				if(tipoOggetto.equals("coin")) {
					X = child.getInt("X");
					Y = child.getInt("Y");
					Coin cApp = new Coin(this,tileSize*X, tileSize*Y,child.getInt("type"), scale);
					cApp.X=X;
					cApp.Y=Y;
					mat[Y-1][X-1]=1;
					coinsList.add(cApp);
				}
				//Explos
				if(tipoOggetto.equals("explosive")) {
					X = child.getInt("X");
					Y = child.getInt("Y");
					Explosive eApp = new Explosive(this,tileSize*X, tileSize*Y, scale);
					eApp.X=X;
					eApp.Y=Y;
					mat[Y-1][X-1]=1;
					explosiveList.add(eApp);
				}
				//Target
				if(tipoOggetto.equals("target")) {
					// A static target gets its stored row back in pixels, and the motion button is
					// toggled once so its image reflects the stopped state.
					target = new Target(this, 20, height/2, mTileSize, 3);
					target.isMotion = child.getBoolean("isMotion");
					if(!target.isMotion) {
						target.pos.y= mTileSize*child.getFloat("Y0");
						motionButton.toggle();
					}
					target.setEdges(width, height);
					target.x = target.r;
				}
			}
		}
		
		/**
		 * Builds a fresh layout of 8 walls, 10 explosives and 6 coins on free cells, plus a new
		 * target at the left edge. random(2,14) cast to int gives columns 2 to 13 and random(1,10)
		 * gives rows 1 to 9, the same range checkMatrix accepts. Each retry loop draws cells until
		 * it finds a free one; there are 108 cells for 24 objects, so a free cell always exists.
		 */
		private void loadRandomLevel(float size) {
			Wall wApp;
			int X,Y;
			float scale = size;
			int tileSize = (int) size;
			
			wallsList.clear();
			explosiveList.clear();
			coinsList.clear();
			
			//Init matrix
			for(int cont=0; cont<9 ;cont++) {
				for(int cont2=0; cont2<13 ;cont2++) {
					mat[cont][cont2]=0;
				}
			}
			
			target = new Target(this, 20, height/2, mTileSize, 3);
			target.setEdges(width, height);
			target.x = target.r;
			
			int maxColl = 14;
			int maxRighe = 10;
			
			//wall
			for(int cont1=0;cont1<8;cont1++) {
				boolean existPos = true;
				while(existPos) {
					X = (int)(random(2,maxColl));
					Y = (int)(random(1,maxRighe));
					if(mat[Y-1][X-1]==0) {
						mat[Y-1][X-1]=1;
						wApp = new Wall(this,mTileSize*X,mTileSize*Y, mTileSize);
						wApp.X = X;
						wApp.Y = Y;
						wallsList.add(wApp);
						existPos=false;
					}
				}
			}
			
			//Explos 
			for(int cont1=0;cont1<10;cont1++) {
				boolean existPos = true;
				while(existPos) {
					X = (int)(random(2,maxColl));
					Y = (int)(random(1,maxRighe));
					if(mat[Y-1][X-1]==0) {
						mat[Y-1][X-1]=1;
						Explosive eApp = new Explosive(this,tileSize*X, tileSize*Y, scale);
						eApp.X=X;
						eApp.Y=Y;
						explosiveList.add(eApp);
						existPos=false;
					}
				}
			}
			int type;
			//Coins
			for(int cont1=0;cont1<6;cont1++) {
					boolean existPos = true;
					while(existPos) {
						X = (int)(random(2,maxColl));
						Y = (int)(random(1,maxRighe));
						if(mat[Y-1][X-1]==0) {
							mat[Y-1][X-1]=1;
							// Coin types by index: index 1 gets type 4, index 4 type 2, index 5
							// type 3, and indices 0, 2 and 3 type 1.
							type=1;
							if (cont1==4) {
								type=2;
							}
							else if (cont1 == 5) {
								type=3;
							}
							else if (cont1 == 1) {
								type=4;
							}
							Coin cApp = new Coin(this,tileSize*X, tileSize*Y,type, scale);
							cApp.X=X;
							cApp.Y=Y;
							coinsList.add(cApp);
							existPos=false;
						}
					}
			}
		}
		
		/**
		 * Handlers run in a fixed order (exit, walls, coins, explosives, add buttons, save,
		 * motion, new), and checked stops the later ones once one acts. Picking an object clears
		 * its mat cell so it can be dropped back on the same cell, because checkMatrix rejects
		 * occupied cells.
		 */
		public void mousePressed(){
			checked=true;
			pressed=true;
			wSel=null;
			eSel=null;

			/* Exit Button */
			if(checked)
				if(exitButton.isPressed(mouseX, mouseY)) {
					state = dialogState;
					checked=false;
				}
				
			if(checked)
				for(Wall w : wallsList) {
					// Walls and explosives use inclusive bitmap bounds; coins use exclusive ones.
					if(mouseX >=w.x0 & mouseX <=(w.x0+w.widthBitMap) & mouseY >=w.y0 & mouseY <=(w.y0+w.heightBitMap)){
							typeObject = 5;
							wSel=w;
							mat[w.Y-1][w.X-1]=0;
							checked=false;
					}
				}
	
			if(checked) {
				for(Coin c : coinsList) {
					if(mouseX >c.x0 & mouseX <(c.x0+c.widthBitMap) & mouseY >c.y0 & mouseY <(c.y0+c.heightBitMap)){
							typeObject = 6;
							cSel=c;
							mat[cSel.Y-1][cSel.X-1]=0;
							checked=false;
					}
				}
			}
			if(checked) {
				for(Explosive e : explosiveList) {
					if(mouseX >=e.x0 & mouseX <=(e.x0+e.widthBitMap) & mouseY >=e.y0 & mouseY <=(e.y0+e.heightBitMap)){
							typeObject = 7;
							eSel = e;
							mat[e.Y-1][e.X-1]=0;
							checked=false;
					}
				}
			}
			
			
			
			//Button add
			if(checked)
				if(addWallButton.isPressed(mouseX, mouseY)) {
					Wall wapp = new Wall(this,sw-bitMapFactorSize,bitMapFactorSize, mTileSize);
					wallsList.add(wapp);
					wSel=wapp;
					typeObject=5;
					checked=false;
				}			
			
			
			//Button add
			if(checked)
				if(addExplButton.isPressed(mouseX, mouseY)) {
					// A new explosive appears at the top toolbar slot with X still 0.
					// mouseReleased removes it unless a drag has moved it onto a valid cell.
					Explosive eapp = new Explosive(this,sw-bitMapFactorSize,bitMapFactorSize, mTileSize);
					explosiveList.add(eapp);
					eSel=eapp;
					typeObject=7;
					checked=false;
				}
			
			/* Save Button */
			if(checked)
				if(saveButton.isPressed(mouseX, mouseY)) {
					// The save button only switches to the notice state.
					state = liteState;
					checked=false;
				}
			
			/* MOTION Button */
			if(checked)
				if(motionButton.isPressed(mouseX, mouseY)) {
					motionButton.toggle();
					target.isMotion = !target.isMotion;
					isSaved = false;
					checked=false;
				}
			
			/* new level Button */
			if(checked)
				if(newButton.isPressed(mouseX, mouseY)) {
					// Numbers the level the same way setup does for a new one. When the current
					// target is static, the motion button is toggled back before the random layout
					// replaces it.
					Cursor c = db.rawQuery("SELECT * FROM LEVEL",null);
					numLevels = c.getCount()+1;
					c.close();
					if(!target.isMotion) motionButton.toggle();
					loadRandomLevel(mTileSize);
					isNew=true;
					isSaved = false;
					checked = false;
				}
		}
	
		/**
		 * While a press is active, the picked object follows the pointer in pixels. Its grid X and
		 * Y change only when checkMatrix accepts the cell under the pointer, so they always hold
		 * the last valid cell. Coins have no delete path here.
		 */
		public void mouseDragged() {
			if(pressed )
				switch(typeObject) {
				case 5:
					wSel.moveWall(mouseX,mouseY);
					// Dragging onto the delete button removes the object, frees its cell and ends
					// the drag, so mouseReleased does not re-mark a cell for it.
					if(deleteButton.isPressed(mouseX, mouseY)) {
						if(wSel.X!=0) mat[wSel.Y-1][wSel.X-1]=0;
						wallsList.remove(wSel);
						isSaved = false;
						typeObject = 0;
					} 
					else if(checkMatrix(mouseX,mouseY)) {
						// Integer division turns pixels into a grid index; e.g. pointer x 130 with
						// 48-pixel tiles gives column 2.
						wSel.X = Math.round(mouseX)/mTileSize;
						wSel.Y = Math.round(mouseY)/mTileSize;
					}
						
					break;
				case 6:
					cSel.moveCoin(mouseX,mouseY);
					if(checkMatrix(mouseX,mouseY)) {
						cSel.X = Math.round(mouseX)/mTileSize;
						cSel.Y = Math.round(mouseY)/mTileSize;
					}
					break;
				case 7:
					eSel.moveExplosive(mouseX,mouseY);
					if(deleteButton.isPressed(mouseX, mouseY)) {
						if(eSel.X!=0) mat[eSel.Y-1][eSel.X-1]=0;
						explosiveList.remove(eSel);
						isSaved = false;
						typeObject = 0;
					} 
					else if(checkMatrix(mouseX,mouseY)) {
						eSel.X = Math.round(mouseX)/mTileSize;
						eSel.Y = Math.round(mouseY)/mTileSize;
					}
			}
		}
		/**
		 * Snaps the dropped object to pixel position X*tile, Y*tile of its last valid cell, marks
		 * that cell in mat and flags the level unsaved. typeObject is then cleared so the next
		 * press starts with no selection.
		 */
		public void mouseReleased(){
			pressed=false;
			switch(typeObject) {
			case 5:
				// X of 0 means the wall never reached a valid cell, so it is removed from the
				// list.
				if(wSel.X==0) {
					wallsList.remove(wSel);
				} 
				else {
					// Releasing over the delete button leaves the object unplaced.
					if(!deleteButton.isPressed(mouseX, mouseY)) {
						wSel.pos.x = wSel.X * mTileSize;
						wSel.pos.y = wSel.Y * mTileSize;
						if(wSel.X!=0) {
							mat[wSel.Y-1][wSel.X-1]=1;
							isSaved = false;
						}
					}
				}
				break;
			case 6:
				// A picked coin was taken from a cell, so it is put back without an X check.
				cSel.pos.x = cSel.X * mTileSize;
				cSel.pos.y = cSel.Y * mTileSize;
				mat[cSel.Y-1][cSel.X-1]=1;
				isSaved = false;
				break;
			case 7:
				if(eSel.X==0) {
					explosiveList.remove(eSel);
				} 
				else {
					if(!deleteButton.isPressed(mouseX, mouseY)) {
						eSel.pos.x = eSel.X * mTileSize;
						eSel.pos.y = eSel.Y * mTileSize;
						mat[eSel.Y-1][eSel.X-1]=1;
						isSaved = false;
					}
				}
				break;
				}
			typeObject = 0;
		}
		
		/**
		 * Accepts a pixel point only if it maps to a column from 2 to 13 and a row from 1 to 9,
		 * and that mat cell is free. Example with 48-pixel tiles: (130, 100) gives column 2, row 2
		 * and checks mat[1][1], while x 60 gives column 1 and is rejected. An index outside mat
		 * throws, is caught below, and yields false.
		 */
		private boolean checkMatrix(float x,float y){
			boolean result = false;
			int posX = Math.round(x)/mTileSize;
			int posY = Math.round(y)/mTileSize;			
			boolean a = (posY<=9);
			boolean b = (posX>1)&&(posX<=13);
			boolean c = (posY>=1);
			boolean condition1 = a&b&c;
			try {
				boolean condition2 = (mat[posY-1][posX-1] == 0);
				condition2 = condition1 & condition2;
				if(condition2 == true)
					result = true;
			}
			 catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		/**
		 * Serializes the current objects into a level element (num 1, score 0, author anonymous)
		 * with one child per wall, coin and explosive holding its grid X and Y. A target child is
		 * added whose Y0 is the rounded tile row when static or -1 when moving. A new level is
		 * inserted and then treated as existing; otherwise levelSelected is updated. Any exception
		 * is printed and leaves isSaved unchanged.
		 */
		void saveLevel() {
			try {
				totalLevels= 0;
				XMLElement eAdd = new XMLElement();
				eAdd.setName("level");
				eAdd.setInt("num", totalLevels+1);
				eAdd.setInt("score", 0);
				eAdd.setString("author", "anonymous");
				
				for(Wall w : wallsList) {
					XMLElement wAdd = new XMLElement();
					wAdd.setName("wall");
					wAdd.setInt("X", w.X);
					wAdd.setInt("Y", w.Y);
					eAdd.addChild(wAdd);
				}
				for(Coin c : coinsList) {
					XMLElement wAdd = new XMLElement();
					wAdd.setName("coin");
					wAdd.setInt("type", c.type);
					wAdd.setInt("score", c.score);
					wAdd.setInt("X", c.X);
					wAdd.setInt("Y", c.Y);
					eAdd.addChild(wAdd);
				}
				
				for(Explosive e : explosiveList) {
					XMLElement wAdd = new XMLElement();
					wAdd.setName("explosive");
					wAdd.setInt("X", e.X);
					wAdd.setInt("Y", e.Y);
					eAdd.addChild(wAdd);
				}
				XMLElement tAdd = new XMLElement();
				tAdd.setName("target");
				if(!target.isMotion) {
					tAdd.setFloat("Y0", Math.round(target.pos.y/mTileSize));
				}
				else {
					tAdd.setInt("Y0", -1);
				}
				tAdd.setBoolean("isMotion", target.isMotion);
				eAdd.addChild(tAdd);

				if(isNew==true) {
					Level.insertLevel(db, eAdd.toString(),0, "anonymous");
					isNew = false;
				}
				else
					Level.updateLevel(db, levelSelected, eAdd.toString(), 0);
				isSaved = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		

		/**
		 * The database opened in setup is closed before the sketch exits.
		 */
		public void exit() {
			db.close();
			super.exit();
		}
		
		public void onDestroy() {
			System.exit(0);
			super.onDestroy();
		}
		class Coord { 
			  float x,y; 
			  Coord(float x,float y) { 
			  this.x=x; this.y=y;}
		}

	}
