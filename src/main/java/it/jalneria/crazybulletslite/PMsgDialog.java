/*
 * An in-sketch modal box drawn with Processing. The box covers the central half of the game
 * window. Depending on type, it holds one, two or three ProcButtons, laid side by side when the
 * orientation string is "l" and stacked otherwise. Each frame the sketch calls render. On a touch
 * it calls getTypePress to learn which button was hit, and it can change the message and labels
 * with setTex and setTexButton.
 */
package it.jalneria.crazybulletslite;

import processing.core.PApplet;
import processing.core.PImage;

public class PMsgDialog {
	/**Dialogo di Messaggio  */
	private PApplet context;
	private float msgBoxWidth=0,msgBoxHeight=0,x0,y0,buttonHeight=0,buttonWidth=0;
	private ProcButton okButton;
	private ProcButton noButton;
	private ProcButton cancelButton;
	/** Messaggio visualizzato */
	private String msg;
	/** Immagine di sfondo */
	private PImage img;
	/**
	 * Number of buttons: 1 gives Ok only, 2 adds No, and 3 adds Cancel. render and getTypePress
	 * rely on the matching buttons having been built here.
	 */
	private int type;
	
	PMsgDialog(PApplet context,String msg,String bImgSrc,String bgImgSrc,float gWw,float gWh,int type,String screenOrientation){
		this.context=context;
		this.type=type;
		this.msg=msg;
		// The box is half the window in each dimension, offset by a quarter, so it sits centred.
		// For example, an 800x480 window gives a 400x240 box at (200,120), and buttons 48 px high.
		this.msgBoxWidth=gWw/2;
		this.msgBoxHeight=gWh/2;
		this.x0=gWw/4;
		this.y0=gWh/4;
		this.buttonHeight=gWh/10;
		
		this.img=context.loadImage(bgImgSrc); 
		if(screenOrientation.equalsIgnoreCase("l")){
			switch(this.type){
				case 1:
					this.buttonWidth=this.msgBoxWidth-20f;
					this.okButton =  new ProcButton(this.context, bImgSrc, null, "Ok", this.x0+10f, this.y0+this.msgBoxHeight-(this.buttonHeight+10f), this.buttonWidth, this.buttonHeight);
					break;
				case 2:
					// Two buttons share the width minus three 10 px gaps. With a 400 px box each
					// button is 185 px wide: Yes starts at x0+10 and No at x0+205, so No ends at
					// x0+390, leaving a 10 px right margin.
					this.buttonWidth=(this.msgBoxWidth-30f)/2;
					this.okButton =  new ProcButton(this.context, bImgSrc, null, "Yes", this.x0+10f, this.y0+this.msgBoxHeight-(this.buttonHeight+10f), this.buttonWidth, this.buttonHeight);
					this.noButton =  new ProcButton(this.context, bImgSrc, null, "No", this.x0+20f+this.buttonWidth, this.y0+this.msgBoxHeight-(this.buttonHeight+10f), this.buttonWidth, this.buttonHeight);
					break;
				case 3:
					// Three buttons use four 10 px gaps, so each is (400-40)/3 = 120 px wide in a
					// 400 px box. Cancel starts at x0+10+2*130, which is x0+270.
					this.buttonWidth=(this.msgBoxWidth-40f)/3;
					this.okButton =  new ProcButton(this.context, bImgSrc, null, "Yes", this.x0+10f, this.y0+this.msgBoxHeight-(this.buttonHeight+10f), this.buttonWidth, this.buttonHeight);
					this.noButton =  new ProcButton(this.context, bImgSrc, null, "No", this.x0+20f+this.buttonWidth, this.y0+this.msgBoxHeight-(this.buttonHeight+10f), this.buttonWidth, this.buttonHeight);
					this.cancelButton =  new ProcButton(this.context, bImgSrc, null, "Cancel", this.x0+10f+2*(this.buttonWidth+10f), this.y0+this.msgBoxHeight-(this.buttonHeight+10f), this.buttonWidth, this.buttonHeight);
					break;
			}
		}else{
			// In the stacked layout the y offsets are measured up from the bottom edge of the box, with
			// 10 px below and between the buttons.
			this.buttonWidth=this.msgBoxWidth-20f;
			switch(this.type){
				case 1:
					// In this layout the single button is labelled "Yes", whereas the side-by-side
					// layout labels it "Ok".
					this.okButton =  new ProcButton(this.context, bImgSrc, null, "Yes", this.x0+10f, this.y0+this.msgBoxHeight-(this.buttonHeight+10f), this.buttonWidth, this.buttonHeight);
					break;
				case 2:
					this.okButton =  new ProcButton(this.context, bImgSrc, null, "Yes", this.x0+10f, this.y0+this.msgBoxHeight-(2*this.buttonHeight+20f), this.buttonWidth, this.buttonHeight);
					this.noButton =  new ProcButton(this.context, bImgSrc, null, "No", this.x0+10f, this.y0+this.msgBoxHeight-(this.buttonHeight+10f), this.buttonWidth, this.buttonHeight);
					break;
				case 3:
					this.okButton =  new ProcButton(this.context, bImgSrc, null, "Yes", this.x0+10f, this.y0+this.msgBoxHeight-(3*this.buttonHeight+30f), this.buttonWidth, this.buttonHeight);
					this.noButton =  new ProcButton(this.context, bImgSrc, null, "No", this.x0+10f, this.y0+this.msgBoxHeight-(2*this.buttonHeight+20f), this.buttonWidth, this.buttonHeight);
					this.cancelButton =  new ProcButton(this.context, bImgSrc, null, "Cancel", this.x0+10f, this.y0+this.msgBoxHeight-(this.buttonHeight+10f), this.buttonWidth, this.buttonHeight);
					break;
			}
		}
	}
	 void render(){
			context.image(this.img, this.x0,this.y0,this.msgBoxWidth,this.msgBoxHeight);
			if(msg!=null){
				context.fill(0);
				// The message is drawn one button-height below the top of the box, at its
				// horizontal centre. Where it sits relative to that point depends on the sketch's
				// current text alignment.
				context.text(this.msg,this.x0+this.msgBoxWidth/2,this.y0+this.buttonHeight);
			    context.noFill();
			}
			
			switch(this.type){
			case 1:
				this.okButton.render();
				break;
			case 2:
				this.okButton.render();
				this.noButton.render();
				break;
			case 3:
				this.okButton.render();
				this.noButton.render();
				this.cancelButton.render();
				break;
			}
			
	 }
     
	 /**
	  * Returns 0 for no hit, 1 for Ok/Yes, 2 for No and 3 for Cancel. The buttons are tested in
	  * that order, so if they overlap the later one wins. Each hit test also restarts that
	  * button's press timer.
	  */
	 int getTypePress(float mX,float mY){
		 int retType=0;
			if(this.okButton.isPressed(mX,mY)){
				retType=1;
			}
			if(this.noButton!=null && this.noButton.isPressed(mX,mY)){
				retType=2;
			}
			if(this.cancelButton!=null && this.cancelButton.isPressed(mX,mY)){
				retType=3;
			}
			return retType;
	 }
	 void setTex(String stMsg){
		 this.msg=stMsg;
	 }
	 
	 /**
	  * Labels for buttons this dialog type did not create are ignored.
	  */
	 void setTexButton(String stBt1,String stBt2,String stBt3){
		 this.okButton.setText(stBt1);
		 if(this.noButton!=null)this.noButton.setText(stBt2);
		 if(this.cancelButton!=null)this.cancelButton.setText(stBt3);
	 }
}
