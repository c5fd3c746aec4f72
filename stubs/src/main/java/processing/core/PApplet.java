/*
 * Stand-in for the Processing-for-Android engine (not rebuilt here). A sketch is an Activity that
 * shows one View: setup() runs once, then draw() runs every frame, at the rate frameRate() sets,
 * onto one Bitmap that keeps its pixels from frame to frame. Each touch sets mouseX/mouseY and
 * calls mousePressed, mouseDragged or mouseReleased. Each drawing call is one call on an
 * android.graphics Canvas or Paint.
 */
package processing.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Random;

public class PApplet extends Activity implements PConstants {
	public int screenWidth, screenHeight, width, height;
	public int mouseX, mouseY;
	public float frameRate = 60;

	private Bitmap frame;
	private Canvas canvas;
	private View view;
	private final Paint fillPaint = new Paint();
	private final Paint strokePaint = new Paint();
	private boolean doFill = true, doStroke = true;
	private final Random random = new Random();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable loop = new Runnable() {
		public void run() {
			if (isFinishing())
				return;
			draw();
			view.invalidate();
			handler.postDelayed(this, (long) (1000 / frameRate));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = width = dm.widthPixels;
		screenHeight = height = dm.heightPixels;
		frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(frame);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFFFFFFFF);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(0xFF000000);
		view = new View(this) {
			@Override
			protected void onDraw(Canvas c) {
				c.drawBitmap(frame, 0, 0, null);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				mouseX = (int) event.getX();
				mouseY = (int) event.getY();
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN: mousePressed(); break;
				case MotionEvent.ACTION_MOVE: mouseDragged(); break;
				case MotionEvent.ACTION_UP: mouseReleased(); break;
				}
				return true;
			}
		};
		setContentView(view);
		setup();
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(loop);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(loop);
		super.onPause();
	}

	public void setup() {}
	public void draw() {}
	public void mousePressed() {}
	public void mouseDragged() {}
	public void mouseReleased() {}

	public void exit() {
		finish();
	}

	public void frameRate(float fps) {
		frameRate = fps;
	}

	public PImage loadImage(String name) {
		try (InputStream in = getAssets().open(name)) {
			return new PImage(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			throw new RuntimeException(name, e);
		}
	}

	/** The size is the number in the font file's name, as in "ComicSansMS-Bold-32.vlw". */
	public PFont loadFont(String name) {
		// This stub opens the asset as a Typeface and takes the size from the digits in its name,
		// while Processing reads the glyphs and the size from the .vlw data itself.
		return new PFont(Typeface.createFromAsset(getAssets(), name), Float.parseFloat(name.replaceAll("\\D", "")));
	}

	public void smooth() {
		fillPaint.setAntiAlias(true);
		strokePaint.setAntiAlias(true);
	}

	/**
	 * imageMode ignores its argument in this stub, so images are always placed by their top-left
	 * corner; Processing also supports CENTER and CORNERS.
	 */
	public void imageMode(int mode) {
		// Only CORNER, the default, is asked for.
	}

	public void image(PImage img, float x, float y, float w, float h) {
		canvas.drawBitmap(img.bitmap, null, new RectF(x, y, x + w, y + h), null);
	}

	public void fill(float gray) {
		fill(gray, gray, gray);
	}

	public void fill(float r, float g, float b) {
		fillPaint.setARGB(255, (int) r, (int) g, (int) b);
		doFill = true;
	}

	public void noFill() {
		doFill = false;
	}

	public void stroke(float gray) {
		stroke(gray, gray, gray);
	}

	public void stroke(float r, float g, float b) {
		strokePaint.setARGB(255, (int) r, (int) g, (int) b);
		doStroke = true;
	}

	public void noStroke() {
		doStroke = false;
	}

	public void strokeWeight(float weight) {
		strokePaint.setStrokeWidth(weight);
	}

	public void line(float x1, float y1, float x2, float y2) {
		if (doStroke)
			canvas.drawLine(x1, y1, x2, y2, strokePaint);
	}

	public void ellipse(float x, float y, float w, float h) {
		RectF oval = new RectF(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
		if (doFill)
			canvas.drawOval(oval, fillPaint);
		if (doStroke)
			canvas.drawOval(oval, strokePaint);
	}

	public void textFont(PFont font) {
		fillPaint.setTypeface(font.typeface);
		fillPaint.setTextSize(font.size);
	}

	public void textSize(float size) {
		fillPaint.setTextSize(size);
	}

	public void textAlign(int align) {
		// Any value other than CENTER aligns left in this stub, whereas Processing also has RIGHT.
		fillPaint.setTextAlign(align == CENTER ? Paint.Align.CENTER : Paint.Align.LEFT);
	}

	/** Text is drawn in the fill colour; each \n starts a new line. */
	public void text(String str, float x, float y) {
		for (String line : str.split("\n")) {
			canvas.drawText(line, x, y, fillPaint);
			y += fillPaint.getFontSpacing();
		}
	}

	public void text(int num, float x, float y) {
		text(String.valueOf(num), x, y);
	}

	public void pushMatrix() {
		canvas.save();
	}

	public void popMatrix() {
		canvas.restore();
	}

	public void translate(float x, float y) {
		canvas.translate(x, y);
	}

	public void rotate(float angle) {
		canvas.rotate((float) Math.toDegrees(angle));
	}

	public float random(float low, float high) {
		return low + random.nextFloat() * (high - low);
	}

	public static float sqrt(float a) {
		return (float) Math.sqrt(a);
	}

	public static float cos(float a) {
		return (float) Math.cos(a);
	}

	public static float sin(float a) {
		return (float) Math.sin(a);
	}

	public static float dist(float x1, float y1, float x2, float y2) {
		return sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	public static int parseInt(float f) {
		return (int) f;
	}

	public static int round(float f) {
		return Math.round(f);
	}

	/** A new array, one longer, of the same component type, with value at its end. */
	public static Object append(Object array, Object value) {
		int length = Array.getLength(array);
		Object longer = Array.newInstance(array.getClass().getComponentType(), length + 1);
		System.arraycopy(array, 0, longer, 0, length);
		Array.set(longer, length, value);
		return longer;
	}
}
