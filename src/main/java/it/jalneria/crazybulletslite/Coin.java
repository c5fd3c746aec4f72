/*
 * Represents a collectible coin drawn with Processing, whose image and score come from type. A
 * coin can sit at a position, through moveCoin, update and render, or be thrown by an explosion in
 * move. When thrown, it bounces off the edges set by setEdges until its timer runs out. Once
 * checked is set, render shows the score in flickering random colours in place of the image.
 */
package it.jalneria.crazybulletslite;

import processing.core.PApplet;
import processing.core.PImage;

public class Coin
{
    private PApplet context;
    int X,Y,t,rt;
    /**
     * r, half the size, is the margin checkBoundaryCollision keeps between the centre and each
     * edge.
     */
    float x0,y0,width,height,factorSize=1,r;
    PVector pos,vel,acc,dir,explos;
    float timer = 60.0f;			 // lifetime counter
    float speed=14,angle = 0;
    float speedRot=0;
    int score=0,type;
    boolean checked=false;
    int expMoving=0;
    float widthBitMap=0,heightBitMap=0;
    float directionX = 1;       // Direction (left or right)
    float directionY = 1;       // Direction (up or down)
    private PImage coinBitMap;
    Coin(PApplet context,float x, float y,int type,float size) {
        this.context=context;
        this.type=type;
        vel = new PVector();
        acc = new PVector();
        pos = new PVector();
        speed = context.random(8,18);
        speedRot = context.random(-0.6f,0.6f);
        factorSize=size;
        pos.x=x;
        pos.y=y;
        // Types 1 to 4 score 1000 times the type; any other type leaves no image and a score of 0.
        switch (type)
        {
            case 1: coinBitMap=context.loadImage("coin1.png");
                    score=1000;
                break;
            case 2: coinBitMap=context.loadImage("coin2.png");
                    score=2000;
                break;
            case 3: coinBitMap=context.loadImage("coin3.png");
                    score=3000;
                break;
            case 4: coinBitMap=context.loadImage("coin4.png");
                    score=4000;
                break;
            default: break;
        }
        r=size/2;
        widthBitMap=size;
        heightBitMap=size;
    }

    void run() {
        update();
        render();
    }
    void update() {
        // update turns the centre pos into the top-left corner that render draws from, so a
        // moveCoin needs an update before render shows it.
        x0=pos.x-factorSize/2;
        y0=pos.y-factorSize/2;
    }
    void render() {
        if (checked)
        {
            // A new random colour each frame makes the score text flicker.
            int r= PApplet.round(context.random(0,255));
            int g= PApplet.round(context.random(0,255));
            int b= PApplet.round(context.random(0,255));
            context.stroke(r,g,b);
            context.fill(r,g,b);
            context.textSize(20);
            context.text(score,pos.x,pos.y);
            context.textSize(10);
            context.noFill();
            context.noStroke();
        }
        else
            context.image(coinBitMap,x0,y0,widthBitMap,heightBitMap);
    }
    /**
     * Forces add to acc, but move replaces acc with the explosion push on its first live call.
     */
    void add_force(PVector force) {
        acc.add(force);
    }
    void move(float x,float y)
    {
        timer-=0.5f;
        if (!dead())
        {
            // The explosion push is applied once: velocity gets a vector of length speed built
            // from pos minus (x,y). Starting at 60 and losing 0.5 per call, the timer lasts 120
            // calls.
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
        context.image(coinBitMap,-widthBitMap/2,-heightBitMap/2,widthBitMap,heightBitMap);
        context.popMatrix();
    }
    void setEdges(float width, float height) {
        this.width=width;
        this.height=height;
    }
    /**
     * The else-if chain handles at most one wall per call. Each bounce clamps the centre r from
     * the edge, reverses that axis and limits the velocity to 5.
     */
    void checkBoundaryCollision() {
        if (pos.x > width - r) {
            pos.x =width - r;
            vel.x *= -1;
            directionX *= -1;
            vel.limit(5);
        }
        else if (pos.x < r ) {
            pos.x=r;
            vel.x *=-1;
            directionX *=-1;
            vel.limit(5);
        }
        else if  (pos.y > height - r) {
            pos.y = height - r;
            vel.y *=-1;
            directionY *=-1;
            vel.limit(5);
        }
        else if (pos.y < r) {
            pos.y = r;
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
    void moveCoin(float x,float y)
    {
        // Places the coin directly without touching velocity, timer or the drawn corner until
        // update runs.
        pos.x=x;
        pos.y=y;
    }
}
