/*
 * Draws an image button scaled to w×h at (x0,y0) with a centred text label, and answers whether a
 * touch point lies inside it. A hit in isPressed arms a frame counter. While the isPressed flag is
 * set, render runs that counter down and draws the pressed image, if there is one, in place of the
 * normal one.
 */
package it.jalneria.crazybulletslite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class AndrButton
{
    private Context context;
    private Paint mPaint;
    private int x0,y0,w,h;
    private String text=null;
    private float timer=0;
    private boolean isPressed=false;
    private Bitmap buttonBitMap,pressedBitMap;
    AndrButton(Context context,int buttonImage,int pressedImage,String text,int x,int y,int w,int h)
    {
        this.context=context;
        this.buttonBitMap=BitmapFactory.decodeResource(context.getResources(), buttonImage);
        this.buttonBitMap=Bitmap.createScaledBitmap(buttonBitMap,w,h,false);
        // A pressedImage of 0 means no pressed bitmap, so during the pressed state render draws
        // only the label.
        if (pressedImage!=0)
        {
            this.pressedBitMap=BitmapFactory.decodeResource(context.getResources(), pressedImage);
            this.pressedBitMap=Bitmap.createScaledBitmap(pressedBitMap,w,h,false);
        }
        this.text=text;
        this.x0=x;
        this.y0=y;
        this.w=w;
        this.h=h;
        mPaint= new Paint();
    }
    public void render(Canvas canvas)
    {
        if (!isPressed)
        {
            Rect dstr = new Rect(x0, y0, x0 + w, y0 + h);
            canvas.drawBitmap(buttonBitMap, null,dstr, mPaint);
        }
        else
        if (timer>0)
        {
            // At 0.5 per render, the 15 set by a hit lasts 30 frames.
            timer-=0.5f;
            Rect dstr = new Rect(x0, y0, x0 + w, y0 + h);
            if (pressedBitMap!=null) canvas.drawBitmap(pressedBitMap, null,dstr, mPaint);
        }
        if (text!=null)
         {
             mPaint.setTextAlign(Paint.Align.CENTER);
             // The baseline sits at three quarters of the height, so the text lands roughly in the
             // vertical middle.
             canvas.drawText(text, x0 + (w / 2), y0 + (h / 2) + (h / 4), mPaint);
         }
    }
    public void setPaint(Paint p)
    {
        this.mPaint=p;
    }
    public void setText(String txt)
    {this.text=txt;}
    public boolean isPressed(float mX, float mY)
    {
        boolean pressed=false;
        // Bounds are inclusive on all four edges; & evaluates every test instead of
        // short-circuiting, which gives the same result here.
        if ((mX>=x0)&(mX<=(x0+w))&(mY>=y0)&(mY<=(y0+h)))
        {
            pressed=true;
            timer=15;
        }
        return pressed;
    }
}
