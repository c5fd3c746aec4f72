/*
 * Shows a level menu: a centred column of Update Level, New Level and Cancel buttons with two
 * invisible spacer rows, plus an information button that opens a CustomizeDialog. onCreate counts
 * the rows of the LEVEL table once and passes that count to an UpSelLevelsView when Update Level
 * is pressed. The view then takes the button table's place inside mainlayout. Touches the view
 * passes on reach this activity's onTouchEvent, which reads the view's public levelSelected to
 * open CrazyBulletsActivityLevel on a chosen level or to bring the table back. New Level opens the
 * same activity with -1 instead of a level number.
 */
package it.jalneria.crazybulletslite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import it.jalneria.utility.CustomizeDialog;
import it.jalneria.utility.DBHelper;

public  class UpSelLevelsActivity extends Activity {

		private ProgressDialog mProgressDialog	=	null;
		private LinearLayout	mainlayout;
		private UpSelLevelsView selView;
		/**
		 * Row count of the LEVEL table, read once in onCreate; it bounds the pages and the
		 * selectable tiles of every UpSelLevelsView built from it.
		 */
		private int	numLevels		=	0;
		private TableLayout table;
		/**
		 * True while selView sits in mainlayout in place of table. onTouchEvent reads selView only
		 * when this is set, and selView stays null until Update Level is first pressed.
		 */
		private boolean isSelView	= 	false;
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
		    
	        // Window flags are set before super.onCreate and setContentView, so the layout is
	        // built with the status bar already hidden.
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							  	 WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.select_up_layout);
	        mainlayout	=	(LinearLayout)findViewById(R.id.mainLayout);
		    DisplayMetrics displaymetrics = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		    int w = displaymetrics.widthPixels;
		    Button informationButton	=	(Button)findViewById(R.id.informationButton);
		    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		    //recupera il tipo di font
		    AssetManager am = this.getResources().getAssets();
			Typeface typeFace = Typeface.createFromAsset(am,"fonts/BlambotProLiteBold.ttf");
		    
		    DBHelper dbHel		=	new DBHelper(this);
		    SQLiteDatabase db	=	dbHel.getWritableDatabase();
		    // Only the number of rows is used. The cursor and the database are closed right after,
		    // and numLevels is not set anywhere else in this activity.
		    Cursor cursor		=	db.rawQuery("SELECT * FROM LEVEL", null);
		    numLevels			=	cursor.getCount();
		    cursor.close();
		    db.close();
		    
		    Button updateButton = new Button(this);
		    Button newButton	= new Button(this);
		    Button emptyButton	= new Button(this);
		    Button emptyButton2	= new Button(this);
		    Button exitButton	= new Button(this);
		    
		    // INVISIBLE, unlike GONE, keeps each spacer's size in the layout, so the two empty
		    // rows put space between the three visible buttons.
		    emptyButton.setVisibility(Button.INVISIBLE);
		    emptyButton2.setVisibility(Button.INVISIBLE);

		    table		= 	new TableLayout(this);
		    table.setGravity(Gravity.CENTER);

		    TableRow trUpdate	=	new TableRow(this);
		    trUpdate.addView(updateButton);
		    
		    TableRow trEmpty	=	new TableRow(this);
		    trEmpty.addView(emptyButton);
		    
		    TableRow trNew		=	new TableRow(this);
		    trNew.addView(newButton);
		    
		    TableRow trEmpty2	=	new TableRow(this);
		    trEmpty2.addView(emptyButton2);
		    
		    TableRow trCancel	=	new TableRow(this);
		    trCancel.addView(exitButton);
		    
		    table.addView(trUpdate);
		    table.addView(trEmpty);
		    table.addView(trNew);
		    table.addView(trEmpty2);
		    table.addView(trCancel);
		    
		   
		    mainlayout.addView(table);

		    Drawable d	= getResources().getDrawable(R.drawable.bg_neutral);
		    updateButton.setBackgroundDrawable(d);
		    newButton.setBackgroundDrawable(d);
		    exitButton.setBackgroundDrawable(d);
		    
		    updateButton.setTypeface(typeFace);
		    newButton.setTypeface(typeFace);
		    exitButton.setTypeface(typeFace);
		  
		    
		    updateButton.setText("Update Level");
		    newButton.setText("  New Level ");
		    exitButton.setText("   Cancel   ");

		    
		    informationButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialog();
				}
			});
		    
			exitButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cancel goes through onBackPressed, which ends the whole process, not just
					// this screen.
					UpSelLevelsActivity.this.onBackPressed();
				}
			});
		   
		    updateButton.setOnClickListener(new OnClickListener() {
		    	
				@Override
				public void onClick(View v) {
					// A new view is built on every press, so it always starts on page 0 in its
					// grid state.
					selView 						= new UpSelLevelsView(UpSelLevelsActivity.this,numLevels);
					mainlayout.removeView(table);
					mainlayout.addView(selView);
					isSelView						=	true;
				}
			});
		  
		    newButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent levelGamAct				=	new Intent();
					levelGamAct.setClass(UpSelLevelsActivity.this, CrazyBulletsActivityLevel.class);
					// -1 is sent in place of a level number. The update path sends the chosen
					// level, which is always above 150.
					levelGamAct.putExtra("level",-1);
					startActivity(levelGamAct);
					
				} 
			});
	    }
	   
	    /**
	     * Activity.onTouchEvent only receives touches that no view consumed. UpSelLevelsView
	     * resets levelSelected to 0 on each touch and hands the event to View.onTouchEvent only
	     * for cases it leaves to the activity, so the value read here comes from the same touch.
	     */
	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
			
			// get event action type
			int eventaction	=	event.getAction();

			switch(eventaction){
				case MotionEvent.ACTION_DOWN:
					if(isSelView){
						// Levels 1 to 150 are handled inside the view as built-in and never
						// trigger this. A border tile or an empty tile arrives as -1, matches
						// neither branch, and does nothing.
						if(selView.levelSelected>150){
							Intent levelGamAct				=	new Intent();
							levelGamAct.setClass(this, CrazyBulletsActivityLevel.class);
							levelGamAct.putExtra("level",selView.levelSelected);
							startActivity(levelGamAct);
						}else if(selView.levelSelected==0){
							// 0 arrives here after the view's quit dialog is confirmed, so the
							// grid is swapped back for the button table.
							mainlayout.removeView(selView);
							mainlayout.addView(table);
							isSelView				=	false;
						}
					}
					break;
				}
			return	super.onTouchEvent(event);	
		}
	    

		private Runnable returnRes = new Runnable() {
		    @Override
		    public void run() {
		      mProgressDialog.dismiss();
		    }
		  };
		  
		
		  private void threadMSGWait() {
			}

		  
		  private void getWait() {
			    runOnUiThread(returnRes);
			}
		  

		  
		  private void showDialog(){
			  CustomizeDialog  customizeDialog		=	new CustomizeDialog(this);
			  customizeDialog.show();

		  }
		  
		  @Override
		  public void onBackPressed() {
				// Leaving this screen ends the app process, not only the activity.
				finish();
				System.exit(0);	
				super.onBackPressed();
			}
			

		  
			@Override
			public void onLowMemory() {
				Toast toast	=	Toast.makeText(this, "Sorry,insufficient memory for this game", Toast.LENGTH_LONG);
				toast.show();
				super.onLowMemory();
			}
}
