/*
 * Shows a confirmation screen after a wallpaper action, with the message stored under
 * "congraMessage" in the shared preference file. The "adshowncount" value picks the content: below
 * 2 it shows a five-star image and the yes button opens this app's store page; from 2 on it shows
 * a publisher-apps image and yes opens the developer's page. The no button shows a preloaded
 * interstitial when ready and raises the same count, so ads shown here or in SetWallpaper move the
 * screen into its second mode. Both buttons finish the activity.
 */
package tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class dia_congo extends Activity {
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	Button btn_yes;
	Button btn_no;
	public Activity c;
	String developerName;
	String congo_text;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The interstitial is requested when the screen is created so it may be ready by the
			// time the no button is pressed; if it isn't, closing shows no ad.
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getResources().getString(
					com.jalrolio.wallpaper.runtech.R.string.Interstitial));
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
			prefs = getSharedPreferences("FILE_NAME", MODE_PRIVATE);
			developerName ="ExampleDev";
			setContentView(com.jalrolio.wallpaper.runtech.R.layout.dia_congra);
			btn_yes = findViewById(com.jalrolio.wallpaper.runtech.R.id.btn_dia_yes);
			btn_no = findViewById(com.jalrolio.wallpaper.runtech.R.id.btn_dia_no);
			btn_yes.setOnClickListener(new RateClickListener());
			btn_no.setOnClickListener(new CloseClickListener());
			ImageView RateImg = findViewById(com.jalrolio.wallpaper.runtech.R.id.rate_5star_img);
			int adcountshow = prefs.getInt("adshowncount", 0);
			// E.g. a count of 1 shows the five-star image and a count of 2 the publisher-apps one;
			// RateClickListener repeats the same test, so the image and the destination match.
			if(adcountshow<2)
			{
				RateImg.setImageResource(com.jalrolio.wallpaper.runtech.R.drawable.common_img_5star);
				
			}
			else
			{
				RateImg.setImageResource(com.jalrolio.wallpaper.runtech.R.drawable.common_img_publisher_apps);
				
			}
			TextView congo_msg = findViewById(com.jalrolio.wallpaper.runtech.R.id.rate_5star_dialog_body);
			
			// With no stored message the default is null, and the body text is then empty.
			congo_msg.setText(prefs.getString("congraMessage", null));
		}

		class RateClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				int adcountshow = prefs.getInt("adshowncount", 0);
				if(adcountshow<2)
				{
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ getPackageName()));
				// These flags open the store page in its own task, not kept in this activity's
				// history.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_NEW_DOCUMENT
						| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// If nothing can handle the view intent the screen just closes; it finishes
					// after either branch in any case.
					finish();
				}
				}
				else
				{
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/developer?id="
									+ developerName));
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
									| Intent.FLAG_ACTIVITY_NEW_DOCUMENT
									| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								finish();
							}
					
				}
				finish();
			}

		}

		class CloseClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				
				// The count goes up only when an ad is actually shown; the activity finishes
				// either way.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
					
					editor = prefs.edit();
					editor.putInt("adshowncount",
							prefs.getInt("adshowncount", 0) + 1);
					editor.apply();
				}
				
				finish();
			}
		}
		

		private InterstitialAd mInterstitialAd ;
}
