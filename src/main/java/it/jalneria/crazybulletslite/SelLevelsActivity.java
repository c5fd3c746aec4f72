/*
 * Shows the level-selection screen: it counts the rows of the LEVEL table, stores that count under
 * "numlevels" in the "CrazyBulletsPref" preferences, and hands it to a SelLevelsView added to the
 * main layout. A banner and an interstitial are requested in onCreate, and the interstitial is
 * shown from its load callback. When a touch reaches this activity, it reads the view's public
 * levelSelected: 1 or more starts CrazyBulletsActivity for that level, anything else goes back.
 * The information button opens a CustomizeDialog, and a result with request code 1 requests both
 * ads again.
 */
package it.jalneria.crazybulletslite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import it.jalneria.utility.CustomizeDialog;
import it.jalneria.utility.DBHelper;

public class SelLevelsActivity extends Activity{
	  private static final String MY_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
	   private Level level;
	   private SelLevelsView selView;
	   private ProgressDialog mProgressDialog=null;
	    /**
	     * Row count of the LEVEL table, read once in onCreate; with an empty table the view's last
	     * page index works out as (0-1)/40 = 0.
	     */
	    private int numLevels=0;
	    private InterstitialAd mInterstitialAd;
	    private SharedPreferences preferences;
/**Advertising*/
	   private AdView adView;
	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	       setContentView(R.layout.select_layout);
	       LinearLayout mainLayout=(LinearLayout) findViewById(R.id.mainLayout);
	       /* Preference for open levels */
	        preferences= getSharedPreferences("CrazyBulletsPref", MODE_PRIVATE);
	      /* Fonts */
		  Typeface.createFromAsset(getResources().getAssets(), "fonts/comics2.ttf");
			     Button infoButton=(Button)findViewById(R.id.informationButton);
			     
			     /* Create the interstitial */
			      	
	                mInterstitialAd = new InterstitialAd(this);
	                mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

	        /* Create ad request of Banner*/
	             adView = (AdView)this.findViewById(R.id.adView);
			     // One request object is built here and reused for both the banner and the
			     // interstitial below.
			     AdRequest adRequest = new AdRequest.Builder().build();
	             adView.loadAd(adRequest);

	                /* Create ad listener */
	                mInterstitialAd.setAdListener(new AdListener() {
	                    @Override
	                    public void onAdLoaded() {
	                    	// Because the ad is shown from the load callback, every successful
	                    	// load, including the reloads in onActivityResult, puts the
	                    	// interstitial on screen at once.
	                    	displayInterstitial();
	                    }
	                });
	              
	                /* Load the interstitial; it is shown once loaded */
	                mInterstitialAd.loadAd(adRequest);
	               

			     DBHelper db = new DBHelper(this);
			     SQLiteDatabase database= db.getWritableDatabase();
		   	     // Only the number of rows is used. The cursor and database are closed right after
		   	     // counting, and commit writes "numlevels" synchronously, before the view is
		   	     // built.
		   	     Cursor cursor = database
		   	    		.rawQuery("SELECT * FROM LEVEL",null);
		            numLevels=cursor.getCount();
		            cursor.close();
		            database.close();
		            preferences.edit().putInt("numlevels", numLevels).commit();
		       // The view needs the level count to size its pages and to stop drawing past the
		       // last level.
		       selView = new SelLevelsView(this,numLevels);
	           mainLayout.addView(selView);
	      
	           infoButton.setOnClickListener(new View.OnClickListener() {
	        	   @Override
					public void onClick(View paramView) {
	        		   showDialog();
					}
	               	
			     });
	    }

	    public void displayInterstitial() {
            // Guarded so that show is only called for an ad that has finished loading.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
    }
	    
	    private void showDialog(){
	    	CustomizeDialog cs = new CustomizeDialog(this);
	        cs.show();
	    }
		@Override
		public boolean onTouchEvent(MotionEvent event){
			// Only ACTION_DOWN is acted on; other actions go straight to the base handler.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The view resets levelSelected to 0 on every touch and returns -1 for a miss. So,
				// for example, confirming the quit dialog leaves 0 and leads to onBackPressed,
				// while a tap on level 7 starts the game with 7.
				if(selView.levelSelected>=1){
								level=null;
								Intent intent=new Intent();
								intent.setClass(this,CrazyBulletsActivity.class);
							    // The "level" extra carries the chosen level number to
							    // CrazyBulletsActivity.
							    intent.putExtra("level",selView.levelSelected);
							    startActivity(intent);
				}else 
					this.onBackPressed();
				break;
			}
			return super.onTouchEvent(event);
		}
		/**
		 * Shows an indeterminate progress dialog that returnRes later dismisses, so this must run
		 * before getWait or mProgressDialog is still null at dismissal.
		 */
		private void threadMSGWait(){
	    	
			 mProgressDialog = ProgressDialog.show(this, "Please wait...","Loading level ...", true);
    	
		}
	    /**
	     * Spins on the calling thread until level becomes non-null, then posts returnRes so the
	     * dialog is dismissed on the UI thread.
	     */
	    private void getWait(){
	    	try{
	    		while(level==null){
	    		}
	    	}catch(Exception e){
	    		Log.e("LOADING LEVEL",e.getMessage());
	    	}
	    	runOnUiThread(returnRes); 	
	    }
	    private Runnable returnRes = new Runnable() {
	    	@Override
	        public void run() {
	            mProgressDialog.dismiss();
	        }
	    	};
	        
	        @Override
	        protected void onRestart(){
	            super.onRestart();
	        }

	        @Override
	        protected void onDestroy(){
	            // Releases the banner's resources before the activity is destroyed.
	            if( adView != null ){
	                adView.destroyDrawingCache();
	             
	                adView.destroy();
	        }
	        super.onDestroy();
	        }
	        
	        @Override
	        public void onBackPressed()
	        {
	        	 // Finishes explicitly before the default back handling, so the screen closes even
	        	 // when back is triggered from onTouchEvent.
	        	 this.finish();
	              super.onBackPressed();
	        }
	        
	        @Override
			  protected void onActivityResult (int requestCode, int resultCode, Intent data){
			           super.onActivityResult(requestCode, resultCode, data);
			           // Only request code 1 refreshes the ads; through the listener set in
			           // onCreate, the new interstitial is shown as soon as it loads.
			           if(requestCode==1){
	      	    AdRequest adRequest = new AdRequest.Builder().build();
	      	    adView.loadAd(adRequest);
	      	  mInterstitialAd.loadAd(adRequest);
			           }
			  }
	        
	        @Override
	        public void onLowMemory(){
	        	// Tells the user memory is short, then lets the base class handle the low-memory
	        	// callback.
	        	Toast.makeText(this, "Sorry,insufficient memory for this game", Toast.LENGTH_LONG).show();
	            super.onLowMemory();
	        }
	        
		
}
