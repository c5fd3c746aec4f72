/*
 * An image button for Processing sketches that draws its bitmap in a fixed rectangle, with
 * optional text centred over it. isPressed hit-tests a point against that rectangle. On a hit it
 * resets a countdown that render uses, while the pressed flag is set, to show the pressed image
 * for a limited number of frames.
 */
package it.jalneria.crazybulletslite;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PImage;

public class ProcButton {
	private PApplet context;
	private PImage buttonBitMap,pressedBitMap;
	private String text=null;
	private float x0,y0,w,h,timer=0;
	private boolean isPressed=false;
	
	ProcButton(PApplet context,String bImgSrc,String pImgSrc,String txt,float rX0,float rY0,float w,float h){
		this.context=context;
		this.buttonBitMap=context.loadImage(bImgSrc); 
		if(pImgSrc!=null)this.pressedBitMap=context.loadImage(pImgSrc);
		text=txt;
		this.x0=rX0;
		this.y0=rY0;
		this.w=w;
		this.h=h;
	}
	public void render(){
		if(!this.isPressed){
			this.context.image(this.buttonBitMap, x0, y0,w,h);
		}else{
			// Each render call lowers the timer by 0.5, so the value 15 set by a hit lasts 30
			// frames. If no pressed image was given, nothing is drawn for the button during those
			// frames.
			if(this.timer>0){
				timer-=0.5f;
				if(this.pressedBitMap!=null)this.context.image(this.pressedBitMap, x0, y0,w,h);
			}
		}
		 if(text!=null){
			    // The text size is half the button height, and the baseline is set three quarters
			    // of the way down the button.
			    this.context.textSize(h*1/2);
				this.context.fill(0);
				context.text(text,x0+w/2,y0+h/2+h/4);
				context.textAlign(PConstants.CENTER);
				this.context.noFill();
			}
	}
	void setText(String newText){
		this.text=newText;
	}
	public boolean isPressed(float mX,float mY){
		boolean pressed=false;
		// The edges are inclusive, so a touch exactly on the border counts as a hit.
		if(mX>=x0 &
		mX<=x0+w & 
		mY>=y0 &
		mY<=y0+h){pressed=true;
		timer=15f;
		}
		return pressed;
	}
}
