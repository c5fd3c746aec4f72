/*
 * Draws a paged grid of level icons with left and right page arrows and an exit button, and
 * switches between three states: the grid, a quit confirmation, and a "full version" message.
 * onSizeChanged builds every bitmap, button and dialog from the view size, so it must run before
 * onDraw. onDraw repaints the current state and calls invalidate each time, so redrawing never
 * stops. onTouchEvent moves between pages and states and writes levelSelected, which the host
 * activity reads once the event is passed on through the base View handler.
 */
package it.jalneria.crazybulletslite;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

public class SelLevelsView extends View{

	    private Paint mPaint;
	    private AndrButton exitButton;
	    private Paint mPaintAlert;
	    private String msg;
	    private  Bitmap mBitmap;
		/**
		 * col and row count the grid including a one-tile border on each side. They are set to 10
		 * and 7 in onSizeChanged, giving 8 x 5 = 40 level cells per page; sw and sh are the view
		 * size in pixels.
		 */
		private int col,row,sw,sh;
		/**Image of levels*/
        private Bitmap iconSelLevelMax;
        private Bitmap iconSelLevelMin;
	    private AndrButton arrowRButton;
	    private AndrButton arrowLButton;
	    /**
	     * The three values of state: the level grid, the quit confirmation, and the full-version
	     * message.
	     */
	    private final int selState=1; 
	    private final int dialogState=2;
	    private final int levelFree=3;
	    private int state=selState;
		private float tileSize;
		/**
		 * Public so the activity can read it after a touch. It is reset to 0 on each event and set
		 * by getLevelSel to a level number, or to -1 when the touch misses a cell.
		 */
		public int levelSelected;
		private AMsgDialog msgDialog,msgDialogFree; 
		/**
		 * Set when the page changes, so that exactly one frame is drawn with the small icons
		 * before the numbered grid returns.
		 */
		private boolean toggleLevel;
		public boolean isLoading;
		/**
		 * Index of the page shown, kept between 0 and maxSelMatrix by the arrow handling.
		 */
		private int numSelMatrix;
		private int maxSelMatrix;
		/**
		 * Horizontal offset that centres the grid when the screen is wider than 3:2; otherwise it
		 * stays 0.
		 */
		private float x0V;
		private Bitmap iconSelLevelMinc;
		private Bitmap iconSelLevelMaxc;
		/**
		 * Highest unlocked level from preferences, defaulting to 1. Levels above it, up to 150,
		 * are drawn and handled as locked.
		 */
		private int openLevels;
	    private SharedPreferences preferences; 
		
		private float factorSize = 1.0f;
		private Typeface typeFace;
		/* Dimension */
		private int mSizeVis = 40;
		/* Char size */
		private int mCharSize=20;
	    private int numLevel=0;
	    Context context;
	/**
	 * levelSelected starts at 1. Everything that depends on the view size waits for onSizeChanged.
	 */
	public SelLevelsView(Context context,int numLevel) {
	        super(context);
	        this.levelSelected=1;
	        this.numLevel=numLevel;
	        this.context=context;
	        this.setFocusable(true);
	        this.setFocusableInTouchMode(true);
	        init();
	    }

   
	    protected void init(){
	    	typeFace=Typeface.createFromAsset(getResources().getAssets(), "fonts/comics2.ttf"); 
	    	mPaint=new Paint();
	    	mPaint.setTextAlign(Paint.Align.CENTER);
	    	mPaint.setFakeBoldText(true);
	    	mPaint.setTypeface(typeFace);
	    	mPaintAlert=new Paint();
	    	mPaintAlert.setTextAlign(Paint.Align.CENTER);
	    	mPaintAlert.setTypeface(typeFace);
	    	mPaintAlert.setColor(Color.BLACK);
	    	mPaintAlert.setFakeBoldText(true);
	        this.isLoading=false;
	        /* 40 levels (5 rows x 8 columns) per page */
	        maxSelMatrix=(numLevel-1)/40;
	        // maxSelMatrix is the last page index. For example, 100 levels gives 99/40 = 2, so
	        // pages 0 to 2.
	        this.numSelMatrix=0;
	        this.toggleLevel=false;
	        /*Get the value of levels open*/
	        preferences= context.getSharedPreferences("CrazyBulletsPref", Context.MODE_PRIVATE);
       	    openLevels=preferences.getInt("openlevels",1);
	    }

	  

	   
		/**	Draw level in grid*/
		@Override
		protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        //Draw background
	    	canvas.drawBitmap(mBitmap, 0.0f,0.0f, null);
	    	    	
	    	switch(state){
	    	case selState:
	    		mPaint.setColor(Color.WHITE);
	    		// Heading for the current page, e.g. page 1 reads "Levels 41--80". It always spans
	    		// 40 numbers, even on a last page with fewer levels.
	    		canvas.drawText("Levels "+String.valueOf(numSelMatrix*((row-2)*(col-2))+1)+"--"+String.valueOf(numSelMatrix*((row-2)*(col-2))+((row-2)*(col-2))),sw/2,22, mPaint);
	    		mPaint.setColor(Color.BLACK);
	    		int numberTexLevel=numSelMatrix*((row-2)*(col-2))+1;
	    		int tileSizeInt=(int)tileSize;
		    	if(!toggleLevel){
		    		for ( int i=1;i<row-1;i++) {
			          for ( int j=1;j<col-1;j++) {
			            	// Stops drawing once the last level is placed, leaving the rest of a
			            	// final page empty.
			            	if(numberTexLevel<=numLevel){
						        Rect dstr = new Rect((int)x0V+j*tileSizeInt,i*tileSizeInt,(int)x0V+j*tileSizeInt+iconSelLevelMax.getWidth(),i*tileSizeInt+iconSelLevelMax.getHeight());
				        	      // Locked cells get the closed icon and no number; levels above
				        	      // 150 are always drawn open.
				        	      if(numberTexLevel>openLevels && numberTexLevel<=150){
				        	    	  canvas.drawBitmap(iconSelLevelMaxc, null, dstr, mPaint);
				        	      }else{
				        	             canvas.drawBitmap(iconSelLevelMax, null, dstr, mPaint);
					        	         canvas.drawText(String.valueOf(numberTexLevel), (int)x0V+j*tileSizeInt+tileSizeInt/2, i*tileSizeInt+tileSizeInt/2, mPaint);
				        	      }
				        	  numberTexLevel++;
			            	}
				          }
			            }
		    	}else{
		    		// The page-change frame fills every cell with a small icon, without the
		    		// numLevel limit or numbers, but with the same locked rule.
		    		for ( int i=1;i<row-1;i++) {
				          for ( int j=1;j<col-1;j++) {
				        	  if(numberTexLevel>openLevels && numberTexLevel<=150){
						        	    Rect dstr = new Rect((int)x0V+j*tileSizeInt,i*tileSizeInt,(int)x0V+j*tileSizeInt+iconSelLevelMin.getWidth(),i*tileSizeInt+iconSelLevelMin.getHeight());
						        	    canvas.drawBitmap(iconSelLevelMinc, null, dstr, mPaint); 
				        	  }else{
				        		    Rect dstr = new Rect((int)x0V+j*tileSizeInt,i*tileSizeInt,(int)x0V+j*tileSizeInt+iconSelLevelMin.getWidth(),i*tileSizeInt+iconSelLevelMin.getHeight());
		        	                canvas.drawBitmap(iconSelLevelMin, null, dstr, mPaint);
				        	  }
				        	  numberTexLevel++;
			            	}
				        } 
			          // Cleared after both loops, so only a single frame uses the small icons.
			          toggleLevel=false;
		    	}
		    	arrowRButton.render(canvas);
			    arrowLButton.render(canvas);
			    exitButton.render(canvas);
		    	break;
		    case dialogState:
		    	this.msg="Are you sure you\n ";
			    msg+="want to quit?";
			    msgDialog.setText(msg);
			    msgDialog.render(canvas);	  
	    		break;
	    	case levelFree:
		    	this.msg="Available  \n";
			    msg+="in full version\n";
			    msgDialogFree.setText(msg);
			    msgDialogFree.render(canvas);	  
	    		break;
	    	}
		    // Requests another draw at once, so state changes made in onTouchEvent appear without
		    // explicit invalidation.
		    invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			this.sw=w;
			this.sh=h;
			// Caps the aspect ratio at 1.5. For example, 1920x1080 gives ratio 1.78, so tileSize =
			// 1080*1.5/10 = 162, factorSize = 4.05 and x0V = (1920-1620)/2 = 150. Otherwise
			// tileSize = sw/10 in integer division (800x600 gives 80), with factorSize 1 and x0V
			// 0.
			float ratio_w_h=((float)sw)/sh;
			if(ratio_w_h>1.5f){
				ratio_w_h=1.5f;
				tileSize=sh*ratio_w_h/10;
				this.factorSize=tileSize/40;
	    		x0V=(sw-sh*ratio_w_h)/2;
			}else
	    		tileSize=sw/10;
			/*fontResize*/
  		    if(sw>800){
  			   // Widths above 800 get 32, widths from 600 to 800 get 24, and narrower screens keep
  			   // the default 20.
  			   mCharSize=32;
  		    }else if (sw>=600){
        		   mCharSize=24;
        	    }
        	mPaint.setTextSize(mCharSize);
       		mPaintAlert.setTextSize(mCharSize);
       		
       		mBitmap= Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.backgroundsel),sw,sh, false);
       	
			int numW=5,numH=5;

			// Square buttons of side mSizeVis*factorSize, each 5 px from the edges: left arrow
			// top-left, right arrow top-right, exit bottom-left.
			this.arrowLButton=new AndrButton(context,R.drawable.freccials,0,null,numW,numH,(int)(mSizeVis*factorSize),(int)(mSizeVis*factorSize));
		    this.arrowRButton=new AndrButton(context,R.drawable.frecciars,0,null,sw-((int)(mSizeVis*factorSize)+numW),numH,(int)(mSizeVis*factorSize),(int)(mSizeVis*factorSize));
			this.exitButton=new AndrButton(context,R.drawable.exitbutton,0,null,numW,sh-((int)(mSizeVis*factorSize)+numH),(int)(mSizeVis*factorSize),(int)(mSizeVis*factorSize));
			this.col=10;
			this.row=7;
			/* Icon Level(Player)*/
  		    iconSelLevelMax= Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.iconsellevelmax),(int)tileSize,(int)tileSize, false);
  		    iconSelLevelMin= Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.iconsellevelmin),(int)tileSize,(int)tileSize, false);
  		    iconSelLevelMaxc= Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.iconsellevelmaxc),(int)tileSize,(int)tileSize, false);
  		    iconSelLevelMinc= Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.iconsellevelminc),(int)tileSize,(int)tileSize, false);
			this.msgDialog=new AMsgDialog(context,null,R.drawable.msgbutton,R.drawable.backgrmsg,sw,sh,2,"l");
			mPaintAlert.setTextSize(mCharSize);
			msgDialog.setPaint(mPaintAlert);
			this.msgDialogFree=new AMsgDialog(context,null,R.drawable.msgbutton,R.drawable.backgrmsg,sw,sh,1,"l");
			msgDialogFree.setPaint(mPaintAlert);
		}

	    @Override
		public boolean onTouchEvent(MotionEvent event) {
	    	float mouseX = event.getX();
			float mouseY= event.getY();
			// Cleared for every event, so any touch that does not pick a cell hands 0 to the
			// activity.
			this.levelSelected=0;
	        boolean retValue = true;
	        switch( event.getAction() ) {
	        case MotionEvent.ACTION_DOWN:
	        	switch(state){
	        	case selState:
	        		// The arrows move the page only within 0..maxSelMatrix, and only a real move
	        		// sets toggleLevel.
	        		if(arrowLButton.isPressed(mouseX, mouseY)){
	        			if(numSelMatrix>0){
	        		       numSelMatrix--;
	        		       this.toggleLevel=true;
	        			}
	        		 }else if(arrowRButton.isPressed(mouseX, mouseY)){
	        			 if(numSelMatrix<maxSelMatrix){
		        		       numSelMatrix++;
		        		       this.toggleLevel=true;
	        			 }
	        		  }else if((mouseX>(tileSize+x0V))&(mouseX<(sw-(tileSize+x0V)))&(mouseY>(tileSize))&(mouseY<(sh-(tileSize)))){
	        			  levelSelected=getLevelSel(mouseX,mouseY,this.numSelMatrix,(int)tileSize,factorSize);
	        			  // A locked level is swallowed: retValue stays true, so the event never
	        			  // reaches the activity.
	        			  if(levelSelected>openLevels && levelSelected<=150){
	        			  
	        			  }else if (levelSelected>24)
	        				state=levelFree;  
	        			   else retValue = super.onTouchEvent(event);
	        		  }else if(exitButton.isPressed(mouseX, mouseY)){
	        			  // The exit button only switches to the confirmation; leaving happens
	        			  // from the dialog.
	        			  state=dialogState;
	        		  }
	        		break;
	        	case dialogState:
		          // Press type 1 passes the event on with levelSelected 0, which the activity
		          // treats as back; type 2 returns to the grid.
		          if(msgDialog.getTypePress(mouseX, mouseY)==1){
		        	  levelSelected=0;
		        	  retValue = super.onTouchEvent(event);
		          }else if(msgDialog.getTypePress(mouseX, mouseY)==2){
		        	  state=selState;
		          }
	        		break;
	        	case levelFree:
		        	  // Press type 1 dismisses the full-version message and returns to the grid.
		        	  if(msgDialogFree.getTypePress(mouseX, mouseY)==1){
		        		  state=selState;
		        	  }
		        		break;
	        	}
	        break;
	        }
	      
	        return retValue;
	    }
		
	    private int getLevelSel(float mouseX,float mouseY,int numSelMatrix,int tileSize,float factorSize){
	    	int y;
			int row,col;
			// Turns the pixel position into a cell. For example, with tileSize 48, x0V 0 and a
			// touch at (150,100), col = 3 and y = 2.
			col=(int)(mouseX-x0V)/tileSize;
			y=(int)(mouseY/(tileSize));
			if(col>=this.col-1)
				col=-1;
			else{
				if(this.col<1)
					this.col=1;
			}
			if(y>=this.row-1)
				y=-1;
			else{
				if(y<1)
					y=-1;
			}
			row=y;
			// Numbers cells row by row from 1, in the same order onDraw uses. The example above
			// gives 8*0*5 + 8*(2-1) + 3 = 11 on page 0, or 51 on page 1.
			if((row!=-1)&(col!=-1))
				row=(this.col-2)*numSelMatrix*(this.row-2)+(this.col-2)*(row-1)+col;
		    else
				row=-1;
		    return row;
	      }
}
