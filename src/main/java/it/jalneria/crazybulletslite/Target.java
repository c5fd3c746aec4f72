package it.jalneria.crazybulletslite;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PImage;

/**
 * A sprite that moves only vertically at pos. It shows an overlay image while isSafe and a fixed
 * image once checked.
 */
public class Target {
	  /** Bitmap of sprite target */
    private PImage spriteSheet;
    /** Safe */
    private PImage safeBitMap;
	/** Motion */
	boolean isMotion=true;
    /** Checked */
    boolean checked=false;
    /** Safe,can't be touched */
    boolean isSafe=true;
    /** Cross collision  factor size*/
   float r,rSafe;
   /** Factor size */
    float factorSize = 1;
    /** Dimension */
    float width = 0, height = 0;
    /** Context */
    private PApplet context;
    /* Target */
    private Sprite target;
   /* Bit map */
    private PImage tarMBitMap;
    /* Number of sprites */
    private int imageCount;
   /** Timer */
   float timer;
 
  float x,y;
  /** Set the direction */
  float directionX = 1;
  float directionY = 1;
  PVector posRif;
  /** Set the speed */
  float speed = 3;
  private int frame;
  int t,rt;
  PVector dir;
  PVector vel;
  PVector acc;
  PVector pos;  
  float x0,y0;   
  Target(PApplet context,float mouseX, float mouseY,float factorSize,float divSpeedSprite) {
		  this.context=context;
		  vel = new PVector();
	      acc = new PVector();
	      pos = new PVector();
	      pos.x=mouseX;
	      pos.y=mouseY;
	      
		  this.speed=divSpeedSprite;
		  this.factorSize=factorSize;
		  /**Sprite safe(sphere)*/
		  this.safeBitMap=context.loadImage("safe.png");
		  this.tarMBitMap=context.loadImage("robotm.png");
		  /*Sprite*/
		  this.spriteSheet =context.loadImage("spriteSheet.png");
		  this.x =mouseX;
	      this.y =mouseY;
		  /** Timer */
		  this.timer=50;
		  this.target=new Sprite();
		  // Cross collision
		  this.r  =factorSize;
		  this.rSafe=r/2;
 }
	void run() {
			render();
	}
	
  /**
	 *  Render
	 */
  void render(){
	      // Once checked, the image is drawn at x 0 and motion stops for good, because isMotion is
	      // never set back to true here.
	      if(checked){
	    	    context.image(tarMBitMap,0,pos.y-factorSize/2,factorSize,factorSize);
	    	    isMotion=false;
	      }
	      else
	    	  target.check(pos.x,pos.y,directionY);
	      if(isSafe){
	    	  context.image(safeBitMap,0,pos.y-factorSize/2,factorSize,factorSize);
	      }
  }
	  /** Handle motion*/	  
	    void move(float x, float y){
	            	  // The parameters are unused. Each call moves pos.y by speed*directionY, for
	            	  // example 3 px up when speed is 3 and directionY is -1.
	            	  if(isMotion){
	    		         this.pos.y += (speed*directionY);
	    		         checkBoundaryCollision();
	            	  }
	         run();
	    }
	  
	    void setEdges(float x,float y){
	       width=x;
	       height=y;
	    }
	    /**
		 * Adds a force to the acceleration
		 */
	     void add_force(PVector force) {
		    acc.add(force);
		  }
	     /*
		 * Screen bounding
		 */
	    void checkBoundaryCollision() {
	      // setEdges must run first. With height still 0, any pos.y above -r is clamped to -r.
	      // Only one edge is handled per call because of the else-if chain.
	      if (pos.x > width-r) {
	        pos.x =width-r;
	        directionX = -1*directionX;
	        vel.limit(4);
	      }
	      else if (pos.x < r) {
	          pos.x = r;
	        directionX = -1*directionX;
	        vel.limit(4);
	      }
	      else if (pos.y > height-r) {
	         pos.y  = height-r;
	        directionY= -1*directionY;
	        vel.limit(4);
	      }
	      else if (pos.y < r) {
	          pos.y = r;
	          directionY= -1*directionY;
	          vel.limit(4);
	      }
	    }
		/**
		 * Checks whether the timer has run out
		 * @return boolean
		 */
		boolean dead() {
			// True once timer is at or below 0. It starts at 50.
			return (timer <= 0.0);
		}
	    class Sprite {
			int cnt;
			int step;
			int dir;
			int SZ;
			float toggle;
			PImage cell[];
			int heartbeat;
			
			/**
			 * Slices the sheet into 30 cells of 50x50, 6 across and 5 down, so the sheet must be
			 * at least 300x250. This also sets imageCount, which check() uses as the frame
			 * modulus.
			 */
			Sprite() {
				cnt=0;
				step=0;
				dir=0;
				SZ=50;
				toggle=-1;
				imageCount=30;
				int n=0;
				cell= new PImage[imageCount];
				for (int y=0; y<5; y++) // 5x6 sprites
					for (int x=0; x<6; x++) {
						
				    	cell[n++] = spriteSheet.get(SZ*x, SZ*y, SZ, SZ); //copy sprite from the sheet
					}
			}
		    
			void turn(int candir){
				if (candir>=0 && candir<4)
					dir=candir;
			}
			void check(float x,float y,float directionY) {
				context.pushMatrix();
				context.translate(x-factorSize/2,y);
				// toggle starts at -1. While directionY is -1, the product is positive, so the
				// sprite turns by PI every frame and toggle stays -1. With +1, it is drawn
				// unrotated.
				if((toggle*directionY)>0){
				  context.rotate(-PConstants.HALF_PI*2);
				  toggle=directionY;
				}
				// Advances one cell per call and wraps after 30.
				frame = (frame+1) % imageCount;
				// When stopped, the sprite gets an extra quarter turn and a shifted y offset.
				if(!isMotion){
					   context.rotate(-PConstants.HALF_PI);
					   context.image(cell[frame],-factorSize/2,factorSize/2,factorSize,factorSize);
				}
				else
					context.image(cell[frame],-factorSize/2,-factorSize/2,factorSize,factorSize);
			 
				context.popMatrix();
			}
		 }
}
