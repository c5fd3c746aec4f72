/*
 * Samples a straight line from (x1,y1) to (x2,y2) at unit spacing, and precomputes its unit
 * direction and a unit normal turned 90° from it.
 */
package it.jalneria.crazybulletslite;

public class BumperCoords
{
    float baseLength,factorSize=1,x1,y1,x2,y2,normalX,normalY,baseDeltaX,baseDeltaY;
    float[] xCoords,yCoords;
    BumperCoords(){}
    BumperCoords(float x1,float y1,float x2,float y2)
    {
        this.x1=x1;this.y1=y1;this.x2=x2;this.y2=y2;
        baseLength = dist(x1,y1,x2,y2);
        // There is one sample per unit of length, rounded, and the last sample lies just short of
        // (x2,y2). For (0,0)-(3,4) the length is 5, the samples run (0,0), (0.6,0.8) … (2.4,3.2),
        // the direction is (0.6,0.8) and the normal is (-0.8,0.6). Equal endpoints give empty
        // arrays and NaN deltas.
        xCoords = new float[Math.round(baseLength)];
        yCoords = new float[Math.round(baseLength)];
        for(int i=0; i<xCoords.length; i++)
        {
            xCoords[i]=(x2-x1)/baseLength*i+x1;
            yCoords[i]=(y2-y1)/baseLength*i+y1;
        }
        baseDeltaX=(x2-x1)/baseLength;
        baseDeltaY=(y2-y1)/baseLength;
        normalX=-baseDeltaY;
        normalY=baseDeltaX;
    }
    private float dist(float hPosX, float hPosY, float bPosX, float bPosY)
    {
        float dx = hPosX - bPosX;
        float dy = hPosY - bPosY;
        return (float) Math.sqrt(dy*dy + dx*dx);
    }
}
