/*
 * Models one wall block in a Processing sketch. It holds a centre position, a collision radius of
 * half its side factorSize, a random speed and spin, and one of three images picked by checked.
 * move takes a point to launch from. The first call while the timer is still positive sets a
 * velocity pointing away from that point. Every live call bounces the block inside the edges given
 * to setEdges and moves it, and every call draws it rotated about its centre. The timer starts at
 * 60 and drops 0.5 per call, so movement stops after 120 calls.
 */
package it.jalneria.crazybulletslite;

import processing.core.PApplet;
import processing.core.PImage;

public class Wall {
	float x0,y0;
	
	private PApplet context;
	private PImage rockBitMap;
	private PImage wall2BitMap;
	private PImage wall3BitMap;
	float r;
	float factorSize		=	1.0f;
	float	timer			=	60;
	float	speed			=	8;
	float	speedRot		=	0.0f;
	float	angle			=	0;
	
	int checked				=	0;
	
	/**
	 * 0 until the first live move call sets the launch velocity; set back to 0 once the timer runs
	 * out.
	 */
	int expMoving			=	0;
	PVector explos;
	PVector dir;
	float width  	=	0;
	float height 	=	0;
	int	X	= 0;
	int Y	= 0;
	float widthBitMap  	=	0;
	float heightBitMap 	=	0;
	int t,rt;
	float directionX	= 1;
	float directionY	= 1;
	
	PVector vel			=	new PVector();
	PVector acc			=	new PVector();
	PVector pos			=	new PVector();
 

	Wall(PApplet context,float x,float y,float factorSize) {
		pos.x		=	x;
		pos.y		=	y;
		this.factorSize	=	factorSize;
		this.context	=	context;
		
		rockBitMap  = context.loadImage("wall1.png");
	    wall2BitMap = context.loadImage("wall2.png");
	    wall3BitMap = context.loadImage("wall3.png");
	    widthBitMap			=	factorSize;
		heightBitMap		=	factorSize;
		
	    // The collision radius is half the drawn size factorSize.
	    r 			= factorSize/2;	// collision radius

		// random speed
		speed		= context.random(8.0f,18.0f);
		speedRot	= context.random(-0.3f, 0.3f);

	}

	void run() {
		update();
		render();
	}

	void update() {
		// pos is the centre, and x0, y0 are the top-left corner that render draws from.
		x0 = pos.x - factorSize/2.0f;
		y0 = pos.y - factorSize/2.0f;
	}

	void render() {
		// Any checked value other than 0, 1 or 2 draws nothing.
		if(checked==0){
			context.image(rockBitMap, x0,y0,factorSize,factorSize);
		}else if(checked==1){
			context.image(wall2BitMap, x0,y0,factorSize,factorSize);
		}else if(checked==2){
			context.image(wall3BitMap, x0,y0,factorSize,factorSize);
		}
	}

	void add_force(PVector force) {
		acc.add(force);
	}

	void move(float expX,float expY) {
		
		timer-=0.5f;
		if(!this.dead()){

			// The launch happens once: dir points from the given point to pos and is scaled to
			// speed, then becomes acc and is added to the velocity.
			if(expMoving==0){
				expMoving	= 1;
				explos		= new PVector(expX,expY);
				dir 		= PVector.sub(pos,explos);
				dir.normalize();
		
				dir.mult(speed);
				acc			= dir;
				vel.add(acc);
			}

			// setEdges must have run first. While width and height are still 0, every position
			// counts as past an edge.
			checkBoundaryCollision();
			pos.add(vel);
		}else{
			expMoving	= 0;
		}
		angle+=speedRot;
		
		//rotation
		context.pushMatrix();
		context.translate(pos.x,pos.y);
		context.rotate(angle);
			//CENTERED IN CENTER!!!!
			if(checked==0){
				context.image(rockBitMap, -factorSize/2.0f,-factorSize/2.0f,factorSize,factorSize);
			}else if(checked==1){
				context.image(wall2BitMap, -factorSize/2.0f,-factorSize/2.0f,factorSize,factorSize);
			}else if(checked==2){
				context.image(wall3BitMap, -factorSize/2.0f,-factorSize/2.0f,factorSize,factorSize);
			}

		context.popMatrix();
		
	}
	
	void setEdges(float widthP,float heightP){
		width = widthP;
		height = heightP;
	}

	// Here I do boundary collisions
	void checkBoundaryCollision() {

		// Only the first edge found is handled per call. Each bounce flips one velocity component
		// and limits the speed to 3.
		if (pos.x> width-r) {   			
			pos.x = width-r;
			vel.x *= -1;
			directionX = directionX*(-1);
			vel.limit(3);

		} else if (pos.x < r ) {			
			pos.x = r;
			vel.x *= -1;
			directionX = directionX*(-1);
			vel.limit(3);
		} else if (pos.y > height-r) {  			
			pos.y = height-r;
			vel.y *= -1;
			directionY = directionY*(-1);
			vel.limit(3);
		} else if (pos.y < r) {				
			pos.y = r;
			vel.y *= -1;
			directionY = directionY*(-1);
			vel.limit(3);
		}
	}
	 // -----------------------------------------------------------------

    boolean dead() {
    	return (timer <= 0.0);
    }
	 
    /**
     * Sets the centre directly; x0 and y0 follow on the next update.
     */
    void moveWall(float x,float y){
    	pos.x		=	x;
		pos.y		=	y;
    }

}
