/*
 * Draws a paged grid for picking a level and handles touches on it. The grid is a 7x10 tile map
 * whose outer ring stays empty, which leaves 40 tiles per page. Arrow buttons change the page and
 * an exit button opens a quit dialog. onSizeChanged sets the tile size, bitmaps, buttons and
 * dialogs from the view size, and onDraw depends on them. onTouchEvent switches between a grid
 * state and a dialog state and writes the chosen level into the public levelSelected, which the
 * hosting activity reads when the touch is passed on. onDraw ends with invalidate(), so the view
 * keeps redrawing.
 */
package it.jalneria.crazybulletslite;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

/**
 * View for menu
 */
public class UpSelLevelsView extends View {
	
	//Strings
	private String msg;
	 //dialog challenge level
	 private AMsgDialog msgDialog;
	 private AMsgDialog msgDialogLevelDef;
	 
	 //background image
	private Bitmap mBitmap;
    private Typeface typeFace;
    private Paint mPaint,mPaintAlert;
	
	
	Context context;
	
	//row and col hold the number of tiles in a column and in a row
	//sw,sh are the screen width and height
	private int row, col, sh, sw;
	//tileSize is the side of one tile
	private float tileSize;
	//buttons
	private AndrButton updateButton,newButton;
	
	private AndrButton arrowLButton,arrowRButton,exitButton;
	private Bitmap iconSelupMax,iconSelupMin;
	
	/**
	 * Scale from the 40-pixel reference size mSizeVis to the real tile. It stays 1.0 unless the
	 * screen is wider than 3:2.
	 */
	private 	float factorSize		=	1.0f; 
	private 	int mSizeVis			=	40,
			   	mCharSize				=	20;		//char size
	private 	float x0V				=	0.0f;	//x of the grid's left edge	
	
	/**
	 * Kept between 0 and maxSelMatrix by the arrow buttons; page p shows levels 40p+1 to 40p+40.
	 */
	private int	numSelMatrix			=	0;		//splits the levels into pages
	/**
	 * Reset to 0 on every touch. After the touch it holds a level number, -1 for a border or empty
	 * tile, or 0 after the quit dialog is confirmed.
	 */
	public int levelSelected			=	0;
	/**
	 * Set by a page change. The next frame draws blank tiles once and clears it.
	 */
	private boolean	toggleLevel			=	false;
	//true while the dialog is the one for a built-in level
	private boolean defaultLevel		= 	false;
	public boolean isLoading			=	false;
	   
	private int numLevel				=	0;
	/**
	 * Last valid page index. With zero levels, (0-1)/40 truncates to 0 in Java, so page 0 is still
	 * shown.
	 */
	private	int maxSelMatrix			=	0;
	
	
	//menu states
	private final int selState			=	2;
	private final int dialogState		=	3;
	//current menu state
    private int state					=	selState;
    
	
	public UpSelLevelsView(Context context,int numLevel) {
		super(context);
		//command to catch input focus
		this.numLevel							=	numLevel;
		this.context	= context;
		setFocusable(true);
		setFocusableInTouchMode(true);
		init();
	}
	
	/**
	 * Runs from the constructor before any size is known, so both paints start at text size 20
	 * until onSizeChanged sets them again.
	 */
	protected void init()
	{
		AssetManager	am 			= 	this.getResources().getAssets();
		
		typeFace 							 		= 	Typeface.createFromAsset(am,"fonts/comics2.ttf");
		
		mPaint 								= 	new Paint();
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(mCharSize);
		mPaint.setTypeface(typeFace);
		mPaint.setFakeBoldText(true);
		
		mPaintAlert 						= 	new Paint();
		mPaintAlert.setTextAlign(Paint.Align.CENTER);
		mPaintAlert.setTypeface(typeFace);
		mPaintAlert.setTextSize(mCharSize);
		mPaintAlert.setColor(Color.BLACK);
		// The literals must match row=7 and col=10 set in onSizeChanged. Integer division, e.g. 85
		// or 120 levels give 2, so pages 0..2 cover levels 1-120.
		maxSelMatrix						=	(numLevel-1)/((7-2)*(10-2));
	}
	 //-------------------------------------------------------------------------------------------
    //	DRAW
    //-------------------------------------------------------------------------------------------
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	canvas.drawBitmap(mBitmap, 0, 0, null);
    	switch(state)
    	{
    	// The grid is not drawn in this state, only the background and one dialog: the
    	// built-in-level notice when defaultLevel is set, otherwise the quit question.
    	case dialogState:
    		if(defaultLevel){
    			 this.msg = "The levels \n" + " of default can\n"+ " not be changed"; 
    			 msgDialogLevelDef.setText(this.msg);
    			 msgDialogLevelDef.render(canvas);
    		}else{
	    		this.msg = "Are you sure you\n ";  
	    	    this.msg = this.msg + "want to quit?";  
	    	    msgDialog.setText(this.msg);
	    	    msgDialog.render(canvas);
    		}
    		break;
    		
    	case selState:

    		mPaint.setColor(Color.WHITE);
    		// The header shows the full page range even past the last level; for example, 85
    		// levels on page 2 reads Levels 81--120.
    		canvas.drawText("Levels "+String.valueOf(numSelMatrix*((row-2)*(col-2))+1)+"--"+
    		String.valueOf(numSelMatrix*((row-2)*(col-2))+((row-2)*(col-2))), sw/2, 22, mPaint);

    		mPaint.setColor(Color.BLACK);
			// First level on this page. Tile (i, j) in rows 1-5 and columns 1-8 gets 40*page +
			// 8*(i-1) + j, the numbering that getLevelSel reverses.
			int numberTexLevel	=	numSelMatrix*((row-2)*(col-2))+1;
			
			int tileSizeInt		=   (int)tileSize;
			
			if(!toggleLevel){
				for (int i = 1; i < row-1; ++i) {
					
					for (int j = 1; j < col-1; ++j) {
						
						// Tiles past numLevel are left empty on the last page.
						if(numberTexLevel<=numLevel){
							Rect dstr = new Rect((int)x0V+tileSizeInt*j,tileSizeInt*i,(int)x0V+tileSizeInt*j+iconSelupMax.getWidth(),tileSizeInt*i+iconSelupMax.getHeight());
							canvas.drawBitmap(iconSelupMax,null, dstr ,mPaint);
							// The number is centred horizontally in the tile, but y is the text
							// baseline, so the digits sit above the tile's middle.
							canvas.drawText(String.valueOf(numberTexLevel),(int)x0V+tileSizeInt*j+tileSizeInt/2,tileSizeInt*i+tileSizeInt/2,mPaint);
							numberTexLevel++;
						}		
					}
				}	
			}else{
				// Right after a page change, every tile is drawn with the min icon and no number
				// for one frame. toggleLevel is then cleared, and the next frame requested by
				// invalidate draws the new page.
				for (int i = 1; i < row-1; ++i) {
					for (int j = 1; j < col-1; ++j) {
						Rect dstr = new Rect((int)x0V+tileSizeInt*j,tileSizeInt*i,(int)x0V+tileSizeInt*j+iconSelupMin.getWidth(),tileSizeInt*i+iconSelupMin.getHeight());
						canvas.drawBitmap(iconSelupMin,null, dstr ,mPaint);
					}
				}
				toggleLevel	=	false;
				
			}
			
			arrowRButton.render(canvas);
			arrowLButton.render(canvas);
			exitButton.render(canvas);
			break;
		}

    	invalidate();
    }
    //-------------------------------------------------------------------------------------------
    //	SIZE CHANGED (init various parameters)
    //-------------------------------------------------------------------------------------------
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	//call the superclass
    	super.onSizeChanged(w, h, oldw, oldh);
    	
    	//save size
    	sw	= w;
    	sh	= h;
    	    	
    	//FACTOR SIZE
    	if(((float)sw/sh)>1.5f){
	    	// Wider than 3:2, the grid is 1.5*sh wide and centred. Example at 1280x720: nw 1080,
	    	// tileSize 108, factorSize 2.7, x0V 100, and buttons (int)(40*2.7)=108 px.
	    	float	nw		= 1.5f*sh;			//get new width
			tileSize		= nw/10.0f;			//tileSize	= side of a square
			factorSize 		=	tileSize/mSizeVis;
			x0V				= (sw-nw)/2.0f;		//x0V		= distance of the grid from the screen's left edge
    	}else{
    		// At 3:2 or narrower the grid fills the width, and sw/10 is integer division.
    		// factorSize and x0V keep their earlier values, 1.0 and 0 on first layout, so the
    		// buttons are 40 px.
    		tileSize		=	sw/10;
    	}
    	
    	// Below 600 px wide, mCharSize keeps its earlier value, 20 on first layout.
    	if(sw>800) 				mCharSize 			= 32;		//char size
		else if(sw>=600) 		mCharSize 			= 24;		//char size
    	mPaint.setTextSize(mCharSize);
		mPaintAlert.setTextSize(mCharSize);
    	
    	mBitmap=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.backgroundsel), sw, sh, false);

    	//build the buttons
    	arrowLButton		= new AndrButton(context,R.drawable.freccials,0,null,5,5,(int)(mSizeVis*factorSize),(int)(mSizeVis*factorSize));
    	// The right arrow sits 5 px from the right edge, mirroring the left arrow at 5,5. The exit
    	// button sits 5 px above the bottom-left corner.
    	arrowRButton		= new AndrButton(context,R.drawable.frecciars,0,null,sw-((int)(mSizeVis*factorSize)+5),5,(int)(mSizeVis*factorSize),(int)(mSizeVis*factorSize));
    	//exitButtons
    	exitButton			= new AndrButton(context,R.drawable.exitbutton,0,null,5,sh-((int)(mSizeVis*factorSize)+5),(int)(mSizeVis*factorSize),(int)(mSizeVis*factorSize));
    	//tile map
    	
	    this.col		= 10;				//col			= columns in the grid

		row				= 7;     		 	//row			= rows in the grid

		// Both icons are scaled to one tile, so each Rect in onDraw is exactly tileSize square.
		iconSelupMax			= Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.iconselupmax), (int)tileSize, (int)tileSize, false);
		iconSelupMin			= Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.iconselupmin), (int)tileSize, (int)tileSize, false);

    	int	width	= sw/4;
    	int height	= sh/4;
    	
    	updateButton		= new AndrButton(context,R.drawable.button,0,"Update",width/2,height*3,width,height);
		newButton			= new AndrButton(context,R.drawable.button,0,"New Level",width*3-(width/2),height*3,width,height);

    	newButton.setPaint(mPaint);
		updateButton.setPaint(mPaint);
    	
		msgDialog					= 	new AMsgDialog(context,null,R.drawable.msgbutton,R.drawable.backgrmsg,sw,sh,2,"l");
		msgDialog.setPaint(mPaint);
		
		msgDialogLevelDef			= 	new AMsgDialog(context,null,R.drawable.msgbutton,R.drawable.backgrmsg,sw,sh,1,"l");
		msgDialogLevelDef.setPaint(mPaint);

    }
    //-------------------------------------------------------------------------------------------
    //	TOUCH EVENT
    //-------------------------------------------------------------------------------------------
	 @Override
	 public boolean onTouchEvent(MotionEvent event) 
	 {
		 boolean res		= true;
		 
		// get event action type
		 float x 			= event.getX();
		 float y 			= event.getY();
		 
		 // Cleared first so that a touch which selects nothing never leaves a stale level for the
		 // activity.
		 levelSelected	 	= 0;

		 switch(event.getAction()){
		 	case MotionEvent.ACTION_DOWN:
			 switch (state){
			 case selState:
				
				if(arrowLButton.isPressed(x, y)){
					if(numSelMatrix>0){
						numSelMatrix--;
						toggleLevel				= 	true;
					}
					
				}else if(arrowRButton.isPressed(x, y)){
					if(numSelMatrix<maxSelMatrix){
						numSelMatrix++;
						toggleLevel				= 	true;
					}
				}else if((x>x0V+tileSize) & (x<sw-(x0V+tileSize)) & (y>tileSize) & (y<sh-tileSize) ){
					 // Example: on page 1, a tap in grid column 3, row 2 gives 40 + 8 + 3 = 51.
					 levelSelected	=	getLevelSel(x,y,numSelMatrix,(int)tileSize,factorSize);
					 // An empty tile past the last level is treated like the border.
					 if(levelSelected>numLevel)	levelSelected	=	-1;
					 // Levels 1 to 150 open the built-in notice instead of being chosen. Higher
					 // levels and -1 go to View.onTouchEvent so the activity can act on them.
					 if((levelSelected>0) & (levelSelected<151)){
						 state			=	dialogState;
						 defaultLevel	=	true;
					 }else{
						 res = super.onTouchEvent(event);
					 }
					 
				}else if(exitButton.isPressed(x, y)){
					// defaultLevel is still false here, so the quit dialog is the one shown.
					state			=	dialogState;
				}
				break;
				
			 case dialogState:
				if(defaultLevel){
					// The built-in notice closes on press type 1 and returns to the grid.
					if(msgDialogLevelDef.getTypePress(x, y)==1){
						defaultLevel			=	false;
						state					=	selState;
					}
				}else{
					// On the quit dialog, type 1 leaves with levelSelected 0, and the activity
					// answers by restoring its button table; type 2 returns to the grid. state is
					// not reset on leaving, because the activity builds a new view next time.
					if(msgDialog.getTypePress(x, y)==1){
						levelSelected			=	0;
						res = super.onTouchEvent(event);
					}else if(msgDialog.getTypePress(x, y)==2){
						state			=	selState;
					}
				}
				break;
			}
				break;
		 }
		 return (res);
	 }
	 
	 
	 /**
	  * Converts a touch point to a level number, or -1 if the point is outside rows 1-5 or past
	  * column 8.
	  */
	 private int getLevelSel(float mouseX,float mouseY,int numSelMatrix,int tile,float factor){

		 // The cast applies to mouseX - x0V before the integer division, so column 0 starts at the
		 // grid's left edge. The caller's bounds check keeps this at 1 or more.
		 int x	=	(int)(mouseX-x0V)/tile;
		 int y	=	(int)(mouseY/tile);	
		 
		 if(x>=(col-1))			x				= -1;
		 else if(col<1)			col				= 1;
		 
		 // Rows 0 and 6 are the empty border, so only rows 1-5 map to levels.
		 if(y>=(row-1))			y				= -1;
		 else if(y<1)			y				= -1;
		  
		 int	levelSel;
		 
		 if((y==-1) || (x==-1)){
			 levelSel				= -1;
		 }else{
			 // Reverses the numbering in onDraw: 40 per earlier page, 8 per earlier row, plus the
			 // column.
			 levelSel				= 	((col-2)*(numSelMatrix))*(row-2)+(col-2)*(y-1)+x;
		 }
		
		
		 return levelSel;
		 
	 }
	
}
