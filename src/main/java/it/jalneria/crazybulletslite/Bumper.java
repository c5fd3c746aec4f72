/*
 * Models a draggable, rotatable segment drawn with a bumper image through Processing, plus an
 * explosion motion that throws it around the screen for a limited time. dragSegment and
 * rotateSegment take their target from xin,yin, which the caller sets, and recompute the cached
 * endpoint and handle coordinates. draw and segment render the segment, adding a rotate handle and
 * guide line when selected. move both advances and draws the bumper in one call. setEdges must be
 * called first so that checkBoundaryCollision clamps against the real screen size.
 */
package it.jalneria.crazybulletslite;

import processing.core.PApplet;
import processing.core.PImage;

public class Bumper
{
    private PApplet context;
    /**
     * segLength is the on-screen length, and the image is drawn one third as tall as it is long.
     */
    float segLength = 40,factorSize=1,angle = 0;
    float speedRot=0;
    /**
     * x1,y1 and x2,y2 are the ends, half a length either side of pos along angle. xp,yp equals
     * x1,y1, and xr,yr lies a full length out from the centre, where the rotate handle is drawn.
     */
    float x1,y1,x2,y2,xp,yp,xr,yr;
    float width=0,height=0;
    PVector pos,vel,acc,dir,explos;
    float yin,xin,baseLength;
    boolean selected=false;
    int expMoving=0;
    private PImage bumBitMap,rotateBitMap;
    float directionX = 1;       // Direction (left or right)
    float directionY = 1;       // Direction (up or down)
    /**
     * Starting at 60 and losing 0.5 per move call, the timer gives 120 calls of movement.
     */
    float timer = 60.0f;			 // lifetime counter
    float speed=15;
    Bumper(PApplet context,float x,float y,float size) {
        this.context=context;
        vel = new PVector();
        acc = new PVector();
        pos = new PVector();
        pos.x= x;
        pos.y= y;
        factorSize=size;
        speed = context.random(8,18);
        speedRot = context.random(-0.6f,0.6f);
        segLength=size;
        yin=150;
        xin=200;
        // With angle 0, size 40 and pos (100,50), the ends are (80,50) and (120,50), and the
        // handle point is (140,50).
        x1=(float)(pos.x-(Math.cos(angle)*segLength)/2);
        y1=(float)(pos.y-(Math.sin(angle)*segLength)/2);
        x2=(float)(pos.x+(Math.cos(angle)*(segLength)/2));
        y2=(float)(pos.y+(Math.sin(angle)*(segLength)/2));
        xp=(float)(pos.x+(Math.cos(angle)*(-segLength/2)));
        yp=(float)(pos.y+(Math.sin(angle)*(-segLength/2)));
        xr=(float)(pos.x+(Math.cos(angle)*(segLength)));
        yr=(float)(pos.y+(Math.sin(angle)*(segLength)));
        bumBitMap=context.loadImage("bumper.png");
        context.pushMatrix();
        context.rotate(angle);
        rotateBitMap=context.loadImage("rotate10.png");
        context.popMatrix();

    }
    void dragSegment()
    {
        // Moves the centre to the touch point while keeping the current angle.
        pos.x=xin;pos.y=yin;
        x1=(float)(pos.x-(Math.cos(angle)*segLength)/2);
        y1=(float)(pos.y-(Math.sin(angle)*segLength)/2);
        x2=(float)(pos.x+(Math.cos(angle)*(segLength/2)));
        y2=(float)(pos.y+(Math.sin(angle)*(segLength/2)));
        xp=(float)(pos.x+(Math.cos(angle)*(-segLength/2)));
        yp=(float)(pos.y+(Math.sin(angle)*(-segLength/2)));
        xr=(float)(pos.x+(Math.cos(angle)*(segLength)));
        yr=(float)(pos.y+(Math.sin(angle)*(segLength)));
    }
    void rotateSegment()
    {
        float  dx = xin - pos.x;
        float  dy = yin - pos.y;
        // The segment turns to point from its centre at the touch point; atan2 gives this angle in
        // radians, from -π to π.
        angle = (float)Math.atan2(dy, dx);
        x1=(float)(pos.x-(Math.cos(angle)*segLength)/2);
        y1=(float)(pos.y-(Math.sin(angle)*segLength)/2);
        x2=(float)(pos.x+(Math.cos(angle)*(segLength/2)));
        y2=(float)(pos.y+(Math.sin(angle)*(segLength/2)));
        xp=(float)(pos.x+(Math.cos(angle)*(-segLength/2)));
        yp=(float)(pos.y+(Math.sin(angle)*(-segLength/2)));
        xr=(float)(pos.x+(Math.cos(angle)*(segLength)));
        yr=(float)(pos.y+(Math.sin(angle)*(segLength)));
    }
    void draw()
    {
        segment(pos.x,pos.y,angle);
    }

    protected void segment(float x, float y, float rotation)
    {
        context.pushMatrix();
        context.translate(x, y);
        context.rotate(rotation);

        context.smooth();
        if (selected)
        {
            // In the rotated frame the handle image sits just past the right end at x=segLength
            // and is sized to a third of factorSize.
            context.image(rotateBitMap, segLength, -(segLength/3)/4,factorSize/3,factorSize/3);
            context.smooth();
            context.fill(0);
            context.stroke(0);
            context.line(0,(segLength/3)/4,segLength,(-(segLength/3)/4)+(factorSize/3)/2);
            context.noFill();
        }
        // The image starts at -segLength/2, so pos is its horizontal centre along the rotated
        // axis.
        context.image(bumBitMap,-segLength/2,-(segLength*1/12),segLength,segLength*1/3);
        context.popMatrix();
        context.fill(0);
    }
    void move(float x,float y)
    {
        timer-=0.5f;
        if (!dead())
        {
            // expMoving makes the explosion push happen once. The first live call sets velocity
            // from pos minus (x,y), normalised and scaled by speed; later calls only coast and
            // bounce.
            if (expMoving==0)
            {
                expMoving=1;
                explos=new PVector(x,y);
                dir=PVector.sub(pos,explos);
                dir.normalize();
                dir.mult(speed);
                acc=dir;
                vel.add(acc);
            }
            checkBoundaryCollision();
            pos.add(vel);
        }else expMoving=0;
        angle+=speedRot;
        context.pushMatrix();
        context.translate(pos.x, pos.y);
        context.rotate(angle);
        context.image(bumBitMap,-segLength/2,-(segLength*1/12),segLength,segLength*1/3);
        context.popMatrix();
    }
    void setEdges(float width, float height) {
        this.width=width;
        this.height=height;
    }
    /**
     * The else-if chain handles at most one wall per call, so a bumper past a corner is corrected
     * on the next call. Each bounce clamps the centre to half a length from the edge, reverses
     * that axis and caps the velocity with limit(5), damping the initial push of 8 to 18.
     */
    void checkBoundaryCollision() {
        if (pos.x > width - (segLength/2)) {
            pos.x =width - (segLength/2);
            vel.x *= -1;
            directionX *= -1;
            vel.limit(5);
        }
        else if (pos.x < (segLength/2) ) {
            pos.x=(segLength/2);
            vel.x *=-1;
            directionX *=-1;
            vel.limit(5);
        }
        else if  (pos.y > height - (segLength/2)) {
            pos.y = height - (segLength/2);
            vel.y *=-1;
            directionY *=-1;
            vel.limit(5);
        }
        else if (pos.y < (segLength/2)) {
            pos.y = (segLength/2);
            vel.y *=-1;
            directionY *=-1;
            vel.limit(5);
        }
    }
    boolean dead() {
        if (timer <= 0.0) {
            return true;
        } else {
            return false;
        }
    }
}
