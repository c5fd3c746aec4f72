package it.jalneria.crazybulletslite;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PImage;

/**
 * Draggable gun drawn with Processing. (x,y) is the pivot, angle is the barrel direction in
 * radians, and segLength is the reach used for the end points.
 */
public class Gun {
	PApplet context;
	float xin=0f,yin=150f,angle=2.91f,segLength=60f,y,x,xm,ym,x2,y2,xp,yp,factorSize=1,widthBitMap=0,heightBitMap=0;
	boolean selected=false;
	
	// The PImage class is a slick way to store pixels in a Processing sketch.
	private PImage gunBitMap;
	private PImage rotateBitMap;
	private PImage traslateBitMap;
	Gun(PApplet context,float x,float y,float factorSize) {
		this.context=context;
		this.factorSize=factorSize;
		this.x=x;
		this.y=y;
		this.yin=150;
		
		gunBitMap = context.loadImage("gun.png"); 
		
		rotateBitMap = context.loadImage("rotate10.png"); 
		traslateBitMap = context.loadImage("traslate.png"); 
		xm=(float) (x+ Math.cos(angle)*segLength);
		ym=(float) (y+ Math.sin(angle)*segLength);
		
		x2 = (float) (x + Math.cos(angle) * (segLength));
		y2 = (float) (y + Math.sin(angle) * (segLength));
		xp = (float) (x + Math.cos(angle) * (-segLength));
		yp = (float) (y + Math.sin(angle) * (-segLength));
		
		this.widthBitMap = factorSize;
		this.heightBitMap = factorSize;
		
		
		// segLength is set from the bitmap width and then overwritten by 2*factorSize, which
		// matches the drawn image length in segment(). For example, factorSize 90 gives segLength
		// 180.
		segLength=gunBitMap.width;
		angle=-PConstants.HALF_PI*2;
        segLength=2*factorSize;
		
		
       // This recomputes angle from (xin,yin) relative to the pivot, replacing the angle set just
       // above.
       rotateSegment();
	}
	
	
	/**
	 * Moves the pivot to (xin,yin) and keeps the current angle. rotateSegment does the opposite:
	 * it keeps the pivot and aims at (xin,yin).
	 */
	void  dragSegment() {
		x=xin;
		y=yin;
		x2 = (float) (x + Math.cos(angle) * ( segLength));
		y2 = (float) (y + Math.sin(angle) * ( segLength));
		// xm,ym lie twice segLength from the pivot. This is the end of the white guide line drawn
		// while selected.
		xm=(float) (x+ Math.cos(angle)*segLength*2);
		ym=(float) (y+ Math.sin(angle)*segLength*2);
		xp = (float) (x + Math.cos(angle) * (-segLength));
		yp = (float) (y + Math.sin(angle) * (-segLength));
	}
	void rotateSegment() {
		float dx= xin-x;
		float dy= yin-y;
		angle = (float)(Math.atan2(dy,dx));
		x2 = (float) (x + Math.cos(angle) * ( segLength));
		y2 = (float) (y + Math.sin(angle) * ( segLength));
		xm=(float) (x+ Math.cos(angle)*segLength*2);
		ym=(float) (y+ Math.sin(angle)*segLength*2);
	}
	   void draw() {
		   if(selected) {
			   context.smooth();
		  
			   context.strokeWeight(3);
			   context.stroke(255,255,255);
			   context.fill(255,255,255);
			   context.line(x,y,xm,ym);
		   }
	   // Call another method to draw the first segment.
		   segment(x,y,angle);
	}
	    // A method to draw the segment. We use translate() and rotate() to 
	  // displace our "frame-of-reference" and help us draw this shape. 
	   protected void segment(float x, float y, float a) {
	               // Place ourselves at the segment's origin.
				    context.pushMatrix();
					context.translate(x,y);
					// Rotate ourselves by our angle.
					context.rotate(a);
					// Draw the image for this segment.
					context.image(gunBitMap,0,-(this.factorSize*2/3)/2,this.factorSize*2,this.factorSize*2/3);
					
					if(selected)context.image(rotateBitMap,this.factorSize*2,-(this.factorSize/3)/2,this.factorSize/3,this.factorSize/3);
					context.popMatrix();
					// This is drawn after popMatrix, so it sits in screen coordinates at the pivot
					// and is not rotated.
					if(selected)context.image(traslateBitMap,x-this.factorSize*2/3/2,y-this.factorSize*2/3/2,this.factorSize*2/3,this.factorSize*2/3);
	}
	 
	 
	}
