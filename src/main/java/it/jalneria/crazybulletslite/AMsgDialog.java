/*
 * Draws a message box centred on a w×h screen, taking the middle half in each dimension, with a
 * scaled background image, multi-line text and one, two or three AndrButton buttons chosen by
 * type. The constructor fixes all geometry once. render draws the box and then the buttons the
 * type calls for, and getTypePress maps a touch point to the button it hits. setPaint and
 * setTexButton only reach the buttons that the type created.
 */
package it.jalneria.crazybulletslite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class AMsgDialog
{
    private Context context;
    /**
     * type 1, 2 or 3 gives the button count, and any other value creates no buttons; x0,y0 is the
     * box's top-left corner.
     */
    private int x0,y0,msgBoxWidth=0,msgBoxHeight=0,buttonHeight=0,buttonWidth=0,type;
    private Bitmap img;
    private String msg;
    private AndrButton okButton,noButton,cancelButton;
    private Paint mPaint;
    AMsgDialog(Context context,String msg,int imageButton,int imageBack,int w,int h,int type,String screenOrientation)
    {
        this.context=context;
        this.type=type;
        mPaint= new Paint();
        this.msg=msg;
        msgBoxWidth=w/2;
        msgBoxHeight=h/2;
        x0=w/4;
        y0=h/4;
        // Buttons are a tenth of the screen height while the box is half of it, so a button fills
        // a fifth of the box height.
        buttonHeight=h/10;
        img=BitmapFactory.decodeResource(context.getResources(), imageBack);
        img=Bitmap.createScaledBitmap(img,msgBoxWidth,msgBoxHeight,false);
        // Only "l", in any case, gives the side-by-side row; every other string takes the stacked
        // layout below.
        if (screenOrientation.equalsIgnoreCase("l"))
        {
            switch (type)
            {
                case 1:
                    buttonWidth=msgBoxWidth-20;
                    okButton= new AndrButton(context,imageButton,0,"Ok",x0+10,y0+msgBoxHeight-(buttonHeight+10),buttonWidth, buttonHeight);
                    break;
                case 2:
                    // Two buttons share the box width less three 10 px gaps: left, middle and
                    // right.
                    buttonWidth=(msgBoxWidth-30)/2;
                    okButton= new AndrButton(context,imageButton,0,"Yes",x0+10,y0+msgBoxHeight-(buttonHeight+10),buttonWidth, buttonHeight);
                    noButton= new AndrButton(context,imageButton,0,"No",x0+buttonWidth+20,y0+msgBoxHeight-(buttonHeight+10),buttonWidth,buttonHeight);
                    break;
                case 3:
                    // Three buttons share the width less four 10 px gaps. With w=800 and h=480 the
                    // box is 400 wide at x0=200, so buttonWidth=(400-40)/3=120. The buttons start
                    // at 210, 340 and 470, and the last ends at 590, 10 px inside the box edge at
                    // 600. All of them sit at y=120+240-58=302.
                    buttonWidth=(msgBoxWidth-40)/3;
                    okButton= new AndrButton(context,imageButton,0,"Yes",x0+10,y0+msgBoxHeight-(buttonHeight+10),buttonWidth, buttonHeight);
                    noButton= new AndrButton(context,imageButton,0,"No",x0+buttonWidth+20,y0+msgBoxHeight-(buttonHeight+10),buttonWidth,buttonHeight);
                    cancelButton=new AndrButton(context,imageButton,0,"Cancel",x0+((buttonWidth+10)*2)+10,y0+msgBoxHeight-(buttonHeight+10),buttonWidth,buttonHeight);
                    break;
                default:break;
            }
        }
        else
        {
            // Stacked buttons each span the full box width less a 10 px margin on both sides.
            buttonWidth=msgBoxWidth-20;
            switch (type)
            {
                case 1:
                    // Stacked layout: the last button's bottom edge sits 10 px above the box bottom,
                    // and buttons above it move up by buttonHeight+10 each.
                    okButton= new AndrButton(context,imageButton,0,"Ok",x0+10,y0+msgBoxHeight-(buttonHeight+10),buttonWidth, buttonHeight);
                    break;
                case 2:
                    okButton= new AndrButton(context,imageButton,0,"Yes",x0+10,y0+msgBoxHeight-(buttonHeight*2+20),buttonWidth, buttonHeight);
                    noButton= new AndrButton(context,imageButton,0,"No",x0+10,y0+msgBoxHeight-(buttonHeight+10),buttonWidth, buttonHeight);
                    break;
                case 3:
                    okButton= new AndrButton(context,imageButton,0,"Yes",x0+10,y0+msgBoxHeight-(buttonHeight*3+30),buttonWidth, buttonHeight);
                    noButton= new AndrButton(context,imageButton,0,"No",x0+10,y0+msgBoxHeight-(buttonHeight*2+20),buttonWidth, buttonHeight);
                    cancelButton=new AndrButton(context,imageButton,0,"Cancel",x0+10,y0+msgBoxHeight-(buttonHeight+10),buttonWidth, buttonHeight);
                    break;
                default:break;
            }
        }

    }
    void render(Canvas canvas)
    {
        Rect dstr = new Rect(x0, y0, x0+msgBoxWidth, y0+msgBoxHeight);
        canvas.drawBitmap(img, null,dstr, mPaint);
        if (msg!=null)
        {
            mPaint.setTextAlign(Paint.Align.CENTER);
            // Text starts one button-height below the box top and is centred horizontally on the
            // box.
            int y=y0+buttonHeight;
            for (String line: msg.split("\n"))
            {
                canvas.drawText(line,x0+(msgBoxWidth/2),y, mPaint);
                // Each line advances by the font's ascent plus descent, so the spacing follows
                // mPaint's current text size.
                y += -mPaint.ascent() + mPaint.descent();
            }
        }
        switch (type)
        {
            case 1: okButton.render(canvas);break;
            case 2:
                okButton.render(canvas);
                noButton.render(canvas);
                break;
            case 3:
                okButton.render(canvas);
                noButton.render(canvas);
                cancelButton.render(canvas);
                break;
            default:break;
        }
    }
    /**
     * Returns 0 for no hit, 1 for Ok/Yes, 2 for No and 3 for Cancel. Buttons are tested in that
     * order, so where areas overlap the later button wins. Each hit also starts that button's
     * press timer inside isPressed.
     */
    int getTypePress(float mX,float mY)
    {
        int retType=0;
        if (okButton.isPressed(mX,mY))retType=1;
        if (noButton!=null)
            if (noButton.isPressed(mX,mY))retType=2;
        if (cancelButton!=null)
            if (cancelButton.isPressed(mX,mY))retType=3;
        return retType;
    }
    void setText(String stMsg)
    {this.msg=stMsg;}
    public void setPaint(Paint p)
    {
        // The same Paint object is handed to the buttons, so later changes to it affect the dialog
        // text and every button label alike.
        this.mPaint=p;
        okButton.setPaint(mPaint);
        if (noButton!=null)noButton.setPaint(mPaint);
        if (cancelButton!=null)cancelButton.setPaint(mPaint);
    }
    /**
     * Labels are matched to buttons by position, and texts for buttons this type did not create
     * are ignored.
     */
    void setTexButton(String stBt1,String stBt2,String stBt3)
    {
        okButton.setText(stBt1);
        if (noButton!=null)noButton.setText(stBt2);
        if (cancelButton!=null)cancelButton.setText(stBt3);
    }
}
