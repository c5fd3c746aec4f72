/*
 * Full-screen main menu. onCreate wires the layout, ads, fonts and the sound switch. The Play and
 * Editor buttons open the level-selection activities, and two buttons open store pages in a
 * browser or store app. On first start, onStart unpacks the bundled level archive to external
 * storage. Back asks for confirmation, and finish ends the whole process.
 */
package it.jalneria.crazybulletslite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import it.jalneria.utility.Decompress;

import java.io.File;

public class MainCrazyActivity extends Activity {
	private boolean quit=false;
	private AdView adView;
	private InterstitialAd mInterstitialAd;
	Intent	intent;
	private SharedPreferences preferences;
	private int sw;
	private int sh;
	private float factorSize=1;
	private Typeface typeFace;
	private Typeface typeFaceMsg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// Window flags and requestWindowFeature must come before setContentView, or the title bar
    	// request is refused.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
  	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
  	    this.getWindow().setFlags(
	        WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
         
        // One AdRequest serves both the banner and the interstitial.
        mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");    
	    adView=(AdView)findViewById(R.id.adView);   
	    AdRequest adRequest = new AdRequest.Builder()
	    .build();
	    adView.loadAd(adRequest);

	    // The interstitial is shown as soon as it finishes loading, so it appears once the menu
	    // opens without any user action.
	    mInterstitialAd.setAdListener(new AdListener(){
	        public void onAdLoaded(){
	        	displayInterstitial();
	        }
	    });
	    
	    mInterstitialAd.loadAd(adRequest);
		AssetManager am = this.getResources().getAssets();
		this.typeFace=Typeface.createFromAsset(am, "fonts/BlambotProLiteBold.ttf");
		this.typeFaceMsg=Typeface.createFromAsset(am, "fonts/comics2.ttf");
		// This private preferences file holds the "isSound" flag that the two sound icons below
		// read and write.
		preferences = getSharedPreferences("CrazyBulletsPref", MODE_PRIVATE);
		
		final Button fullButton = (Button) findViewById(R.id.fullButton);
		fullButton.setText("Full Version");
		fullButton.setTypeface(this.typeFace);
		fullButton.setTextColor(0xFFFFFF00);
		 // The screen size in pixels is kept in sw and sh so that createExitDialog can size its
		 // box to half the screen.
		 DisplayMetrics dm = new  DisplayMetrics();
		  getWindowManager().getDefaultDisplay().getMetrics(dm);
		   sw = dm.widthPixels;
		   sh = dm.heightPixels;
		/** Main Elements */
		final Button editorButton = (Button) findViewById(R.id.editorButton);
		final Button playButton = (Button) findViewById(R.id.playButton);
		final Button moreButton = (Button) findViewById(R.id.more);
		
		
		final ImageView soundButtonOn = (ImageView) findViewById(R.id.soundButtonOn);
		final ImageView soundButtonOff = (ImageView) findViewById(R.id.soundButtonOff);
		editorButton.setTypeface(this.typeFace);
		playButton.setTypeface(this.typeFace);
		editorButton.setText("Editor");
		playButton.setText("Play");
		// The flag defaults to true, so sound is on until the user turns it off. Exactly one of
		// the two icons is visible at a time, and it shows the current state.
		boolean isSound=preferences.getBoolean("isSound", true);
		if(isSound){
			soundButtonOn.setVisibility(View.VISIBLE);
			soundButtonOff.setVisibility(View.GONE);
		}else{
			soundButtonOn.setVisibility(View.GONE);
			soundButtonOff.setVisibility(View.VISIBLE);
		}
		soundButtonOn.setOnClickListener(new OnClickListener() {
		
			public void onClick(View v) {
				soundButtonOn.setVisibility(View.GONE);
				soundButtonOff.setVisibility(View.VISIBLE);
				// Tapping the "on" icon swaps it for the "off" icon. commit writes the flag
				// synchronously, so it is already stored when the game later reads it.
				preferences.edit().putBoolean("isSound", false).commit();
			}
		});
		soundButtonOff.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				soundButtonOn.setVisibility(View.VISIBLE);
				soundButtonOff.setVisibility(View.GONE);
				preferences.edit().putBoolean("isSound", true).commit();
			}
		});
		// The Editor button opens UpSelLevelsActivity, and the Play button opens
		// SelLevelsActivity.
		editorButton.setOnClickListener(new OnClickListener() {
            
			public void onClick(View v) {
				Intent intent = new Intent(MainCrazyActivity.this, UpSelLevelsActivity.class);
				MainCrazyActivity.this.startActivity(intent);
				
			}
		
		});
		
	
		playButton.setOnClickListener(new OnClickListener() {
            
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainCrazyActivity.this, SelLevelsActivity.class);
				MainCrazyActivity.this.startActivity(intent);
				
			}
		
		});
		fullButton.setOnClickListener(new OnClickListener() {
            
			public void onClick(View v) {
				final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=it.jalneria.crazybullets");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
					
			}
		
		});
		moreButton.setOnClickListener(new OnClickListener() {
            
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
					    i.setData(Uri.parse("https://play.google.com/store/search?q=pub:ExampleStudio"));
					    startActivity(i);
			}
		
		});
    }
 
    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
	
	@Override 
	protected void onStart() {
		// Unpack the bundled levels on first run
		File f1=new File(Environment.getExternalStorageDirectory().getPath()+ 
				 "/android/data/"+"it.jalneria.crazybulletslite"+
				 "/levels");
		
		 // Only a missing levels directory triggers the unzip, so levels already there are not
		 // overwritten on later starts.
		 boolean isDir=f1.isDirectory();
		 if(!isDir){
			 Decompress d = new Decompress(this);
			 d.unzip("levels/levels.zip", Environment.getExternalStorageDirectory().getPath()+ 
					 "/android/data/"+"it.jalneria.crazybulletslite"+
					 "/levels/");   
			
		 }
		
		super.onStart();
		
	}
	
 
	@Override 
	public void onBackPressed() 
	{
		// Back never closes the activity directly. It only opens the confirmation dialog.
		this.createExitDialog2();
		
	} 
		  
	@Override
	public void finish()
	{  
	    super.finish();
	    // System.exit runs after super.finish and terminates the whole process, not just this
	    // activity.
	    System.exit(0);
	}
	 /**
	  * Custom-layout quit dialog whose message box is half the screen width and half the screen
	  * height. It uses the game font, and Yes goes through finish.
	  */
	 private final void createExitDialog() {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.c_dialog_layout);
			final RelativeLayout linear = (RelativeLayout) dialog.findViewById(R.id.relativeMsgLayout);
			final ViewGroup.LayoutParams lp1 = linear.getLayoutParams(); 
			lp1.width = sw/2; 
			lp1.height = sh/2; 
			linear.setLayoutParams(lp1); 
			final TextView text = (TextView) dialog.findViewById(R.id.text);
			text.setText("Are you sure you\n want to quit?");
			text.setTextColor(Color.BLACK);
			final Button yesButton = (Button) dialog.findViewById(R.id.yesButton);
			final Button noButton = (Button) dialog.findViewById(R.id.noButton);
			text.setText("Are you sure you\n want to quit?");
			text.setTextColor(Color.BLACK);
			yesButton.setTypeface(typeFace);
			noButton.setTypeface(typeFace);
			text.setTypeface(typeFace);
			yesButton.setText("Yes");
			noButton.setText("No");
			noButton.setOnClickListener(new OnClickListener() {

				
				public void onClick(View v) {
					dialog.dismiss();
				}

				
			});
            yesButton.setOnClickListener(new OnClickListener() {

				
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}

				
			});
			
			dialog.show();
	 }
	@Override
	protected void onRestart() {
	   super.onRestart();
	  
	}
	
	
	@Override
	protected void onDestroy() {
		// adView is destroyed before super.onDestroy so its resources are released while the
		// activity is still valid.
		if(adView!=null){
			adView.destroyDrawingCache();
			adView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   // A result with request code 1 triggers a fresh ad request for both the banner and the
	   // interstitial. The interstitial listener then shows it again once it loads.
	   if(requestCode==1){
	   AdRequest adRequest = new AdRequest.Builder()
	    .build();
	  adView.loadAd(adRequest);
	  mInterstitialAd.loadAd(adRequest);
	   }
	}
	
	@Override
	public void onLowMemory() {
		Toast toast = Toast.makeText(this, "Sorry,insufficient memory for this game", Toast.LENGTH_LONG);
		toast.show();
		
	    super.onLowMemory();
	    
	   
	}

	private final void createExitDialog2() {
		
		// This is the dialog that onBackPressed actually uses. Ok dismisses it and exits the
		// process with System.exit(0). Cancel only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
            
            builder.setIconAttribute(android.R.attr.smallIcon);
            builder.setMessage("Are you sure you want to quit?");
            builder.setIcon(R.drawable.ic_launcher); 
             
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            
				public void onClick(DialogInterface dialog, int id) {
                    // do something when Ok is clicked
                	dialog.dismiss();
                	System.exit(0);
                	finish();
                } 
            });
            
            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                
				public void onClick(DialogInterface dialog, int id) {
                    // do something when Cancel is clicked
                	dialog.dismiss();
                }
            });
           
            
            builder.show();
		
	 }
}
