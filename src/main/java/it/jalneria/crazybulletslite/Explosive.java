/*
 * Models a dynamite object on the editor grid: X and Y are grid cells and pos is the pixel centre.
 * run recomputes the top-left corner from pos and draws the bitmap upright, while moveExplosive
 * sets pos during a drag. move launches the object once away from a given point, bounces it within
 * the edges given to setEdges, and draws it spinning, or draws the explosion image once explosed
 * is set.
 */
package it.jalneria.crazybulletslite;

import processing.core.PApplet;
import processing.core.PImage;

	public class Explosive  {
		
		int X,Y;
		PVector dir,explos;
		int rt,t;
		float x0,y0;
		float factorSize =1;
		float timer = 60;
		float speed=10;
		float r;
		float angle = 0;
		float speedRot = 0;
		int expMoving=0;
		float width=0;
		float height=0;
		float widthBitMap =0;
		float heightBitMap =0;
		float directionX=1; // movement variables
		float directionY=1; //
		PVector vel;                
		PVector acc;                
		PVector pos;
		boolean explosed = false;
		private PApplet context;
		private PImage dynamiteBitMap;
		private PImage bumBitMap;
		/**
		 * The bitmap is 0.6 of scale wide and scale high, with radius half of scale; e.g. scale 48
		 * gives 28.8 by 48 and r 24. Speed and spin are random per instance.
		 */
		Explosive(PApplet applet, float x, float y, float scale) {
			this.context = applet;
			factorSize = scale;
			dynamiteBitMap = context.loadImage("dynamite2.png");
			bumBitMap = context.loadImage("explosion2.png");
			widthBitMap = factorSize*0.6f;
			heightBitMap = factorSize;
			r = factorSize/2;
			speed = context.random(8, 18);
			speedRot = context.random(-0.6f, 0.6f);
			vel = new PVector();        
			acc = new PVector();         
			pos = new PVector();
			pos.x = x;
			pos.y = y;
		}
		
		void run() {
			update();
			render();
		}
		void update() {
			x0 = pos.x - (widthBitMap/2);
			y0 = pos.y - (heightBitMap/2);
		}
		
		void render() {
			context.image(dynamiteBitMap, x0, y0, widthBitMap, heightBitMap);
		}
		void add_force(PVector force) { 
			acc.add(force);            
		}
		void move(float tx, float ty) {
			// The timer drops 0.5 per call, so starting from 60 the object is dead after 120 calls
			// and stops moving.
			timer -=0.5f;
			if(!dead()) {
				// Only the first live call sets the velocity, to the unit vector from (tx, ty)
				// toward pos times speed, which pushes the object away from that point.
				if(expMoving==0)	 {
					expMoving = 1;				
					explos = new PVector(tx,ty);
					dir = PVector.sub(pos, explos);
					dir.normalize();  
					dir.mult(speed);
					acc=dir; 
					vel.add(acc);
				}
				
				checkBoundaryCollision();
				pos.add(vel);
			}
			else {
				expMoving=0;
			}
			if(!explosed) {
				angle += speedRot;
				context.pushMatrix();
				context.translate(pos.x, pos.y);
				context.rotate(angle);
				context.image(dynamiteBitMap, -widthBitMap/2,-heightBitMap/2, widthBitMap, heightBitMap);
				context.popMatrix();
			}
			else {
				context.image(bumBitMap, x0-10, y0-5, heightBitMap, heightBitMap);
			}
		}
		
		/**
		 * Edges start at 0, so this must be called before move; otherwise every position is
		 * clamped to the edge.
		 */
		void setEdges(float realWidth , float realHeight ){
			width = realWidth;
			height = realHeight;
		}
		
		void checkBoundaryCollision(){ // reverse direction and slow down when it reaches an edge
			// At most one edge is handled per call, and each bounce caps the speed at 4.
			if (pos.x > width- r){
				pos.x = width-r;
				vel.x *= -1;
				directionX *= -1;
				vel.limit(4);
			} 
			else if (pos.x < r) {
				pos.x = r;
				vel.x *= -1;
				directionX *= -1;  
				vel.limit(4);
			} 
			else if (pos.y > height - r) {
				pos.y = height-r;
				vel.y *= -1;
				directionY *= -1; 
				vel.limit(4);
			} 
			else if (pos.y < r) {
				pos.y = r;
				vel.y *= -1;	
				directionY *= -1;
				vel.limit(4);
			}
		}
		boolean dead() {
			if(timer<=0) {
				return true;
			}
			return false;
		}
		void moveExplosive(float x, float y){
			pos.x = x;
			pos.y = y;
		}
	}
