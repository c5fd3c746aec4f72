/*
 * A two-state image button for Processing sketches. render draws the normal or toggled bitmap in a
 * fixed rectangle, with optional text at the left edge. toggle switches the state, and isPressed
 * is a pure hit test with inclusive edges that changes no state.
 */
package it.jalneria.crazybulletslite;

import processing.core.PApplet;
import processing.core.PImage;

public class ProcButtonToggle {
	private PApplet context;
	private PImage buttonBitMap,toggleBitMap;
	private String text=null;
	private float x0,y0,w,h;
	private boolean isToggle=false;
	
	ProcButtonToggle(PApplet context,String bImgSrc,String pImgSrc,String txt,float rX0,float rY0,float w,float h){
		this.context=context;
		this.buttonBitMap=context.loadImage(bImgSrc); 
		if(pImgSrc!=null)this.toggleBitMap=context.loadImage(pImgSrc);
		text=txt;
		this.x0=rX0;
		this.y0=rY0;
		this.w=w;
		this.h=h;
	}
	public void render(){
		if(!this.isToggle){
			this.context.image(this.buttonBitMap, x0, y0,w,h);
		}else{
			this.context.image(this.toggleBitMap, x0, y0,w,h);
		}
		
		if(text!=null){
			this.context.fill(0);
			// The text is anchored at the left edge of the button, halfway down.
			context.text(text,x0,y0+h/2);
			this.context.noFill();
		}
	}
	public void toggle(){
		// The state flips only when a toggle image was loaded, so render's toggled branch always
		// has a bitmap to draw.
		if(this.toggleBitMap!=null){
			this.isToggle=!this.isToggle;
		}
	}
	public boolean isPressed(float mX,float mY){
		boolean pressed=false;
		if(mX>=x0 &
		mX<=x0+w & 
		mY>=y0 &
		mY<=y0+h){pressed=true;
		}
		return pressed;
	}
}
