/*
 * Shows a gallery of wallpaper thumbnails from two string-array resources and previews the
 * selected full image, decoded in the background. The user can then apply that image as the system
 * wallpaper or copy it into a public Downloads subfolder. addWallpapers fills ithumbs and imgarr
 * in step, so one gallery position indexes both lists; findWallpapers must run before the adapter
 * is set. An interstitial ad is preloaded and reloaded after each close, and each time it is shown
 * the shared "adshowncount" preference goes up, which dia_congo reads. After a successful set or
 * download, a message is stored under "congraMessage" and dia_congo is started.
 */
package com.jalrolio.wallpaper.runtech;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import tools.dia_congo;

public class SetWallpaper extends Activity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener {

	private ArrayList<Integer> ithumbs;
	private ArrayList<Integer> imgarr;
	private WallpaperLoader loader;
	private ImageView iview;
	private Gallery itemgallery;
	private Bitmap ibmp;
	int countad = 0;
	SharedPreferences.Editor editor;

	/**
	 * Opens the raw stream of the full image at gallery index which and hands it to the platform;
	 * on IOException only a log entry is written, so no result is set and no success screen opens.
	 */
	private void applyWallpaper(int which) {
		try (InputStream stream = getResources().openRawResource(
					imgarr.get(which))) {
			setWallpaper(stream);
			setResult(RESULT_OK);
			showSetSuccess();

		} catch (IOException e) {
			Log.e("Paperless System", "Failed to set wallpaper: " + e);
		}
	}

	SharedPreferences prefs;

	/**
	 * Requests a new interstitial only when none is loading or loaded, so the repeated calls from
	 * onCreate, onAdClosed and showInterstitial never stack requests.
	 */
	private void Guitarwallpaper() {

		if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
		}

	}

	InterstitialAd mInterstitialAd = new InterstitialAd(this);

	/**
	 * When an ad is ready, the stored count is raised before showing it; otherwise this call only
	 * starts a load and shows nothing, and the next attempt comes twenty thumbnail views later.
	 */
	private void showInterstitial() {
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

			editor = prefs.edit();
			editor.putInt("adshowncount", prefs.getInt("adshowncount", 0) + 1);
			editor.apply();
			mInterstitialAd.show();
		} else {
			Guitarwallpaper();

		}
	}

	/**
	 * Keeps a name only if both the drawable and name + "_small" resolve, since getIdentifier
	 * returns 0 when missing; e.g. a name with a full drawable but no _small one is skipped, so
	 * the two lists stay the same length and aligned.
	 */
	private void addWallpapers(Resources r, final String packageName,
			int listId) {
		final String[] extras = r.getStringArray(listId);

		for (String extra : extras) {
			int res = r.getIdentifier(extra, "drawable", packageName);
			if (res != 0) {
				final int thumbRes = r.getIdentifier(extra + "_small",
						"drawable", packageName);

				if (thumbRes != 0) {
					ithumbs.add(thumbRes);
					imgarr.add(res);

				}
			}
		}
	}

	/**
	 * The wallpapers array is added before extra_wallpapers, which fixes the gallery order; 24 is
	 * only an initial capacity.
	 */
	private void findWallpapers() {
		ithumbs = new ArrayList<Integer>(24);
		imgarr = new ArrayList<Integer>(24);

		final Resources r = getResources();

		String packageName = getApplication().getPackageName();
		addWallpapers(r, packageName, R.array.wallpapers);
		addWallpapers(r, packageName, R.array.extra_wallpapers);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findWallpapers();

		setContentView(R.layout.selectitem);
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Same preference file that dia_congo opens, which is how the ad count and the message are
		// shared between the two screens.
		prefs = getSharedPreferences("FILE_NAME", MODE_PRIVATE);
		itemgallery = findViewById(R.id.gallery);
		itemgallery.setAdapter(new ImageAdapter(this));
		itemgallery.setOnItemSelectedListener(this);
		// Selection callbacks are suppressed while flinging, so a decode starts only when the
		// gallery settles rather than for every item passed.
		itemgallery.setCallbackDuringFling(false);

		findViewById(R.id.setguitar).setOnClickListener(this);

		findViewById(R.id.saveguitar).setOnClickListener(this);

		iview = findViewById(R.id.wallpaper);

		// The listener reloads after each close, so an ad is usually ready by the next
		// showInterstitial call.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(
				R.string.Interstitial));
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				Guitarwallpaper();
			}
		});
		Guitarwallpaper();

	}

	/**
	 * Decodes one full-size image off the UI thread; cancellation is checked both through
	 * AsyncTask and through the Options flag that requestCancelDecode sets.
	 */
	class WallpaperLoader extends AsyncTask<Integer, Void, Bitmap> {
		BitmapFactory.Options mOptions;

		WallpaperLoader() {
			mOptions = new BitmapFactory.Options();
			mOptions.inDither = false;
			mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}

		@Override
		protected Bitmap doInBackground(Integer... values) {
			if (isCancelled())
				return null;
			try {
				// An OutOfMemoryError on a large image yields null, which onPostExecute ignores,
				// leaving the previous preview on screen.
				return BitmapFactory.decodeResource(getResources(),
						imgarr.get(values[0]), mOptions);
			} catch (OutOfMemoryError e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap b) {
			if (b == null)
				return;

			// A stale or cancelled result is recycled instead of shown, so ibmp only ever holds
			// the bitmap of the latest selection, and the old one is recycled when replaced.
			if (!isCancelled() && !mOptions.mCancel) {
				if (ibmp != null) {
					ibmp.recycle();
				}

				iview.setImageBitmap(b);

				ibmp = b;

				final Drawable drawable = iview.getDrawable();
				drawable.setFilterBitmap(true);
				drawable.setDither(true);

				iview.postInvalidate();

				// Clearing loader tells onItemSelected and onDestroy that no decode is in
				// progress.
				loader = null;
			} else {
				b.recycle();
			}
		}

		/**
		 * Sets the decode-cancel flag so a running BitmapFactory call can stop early, then cancels
		 * the task with interruption.
		 */
		void cancel() {
			mOptions.requestCancelDecode();
			super.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loader != null
				&& loader.getStatus() != WallpaperLoader.Status.FINISHED) {
			loader.cancel(true);
			loader = null;
		}
	}

	private class ImageAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		ImageAdapter(SetWallpaper context) {
			mLayoutInflater = context.getLayoutInflater();
		}

		public int getCount() {
			return ithumbs.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// every 20th thumbnail view tries to show an interstitial
			countad++;
			if (countad == 20) {
				showInterstitial();
				countad = 0;
			}

			// Reuses the recycled view when one is given and inflates fitwallpaper only otherwise;
			// countad is shared by every call, so any twenty bindings trigger one attempt.
			final ImageView image;

			if (convertView == null) {
				image = (ImageView) mLayoutInflater.inflate(
						R.layout.fitwallpaper, parent, false);
			} else {
				image = (ImageView) convertView;
			}

			int thumbRes = ithumbs.get(position);
			image.setImageResource(thumbRes);
			Drawable thumbDrawable = image.getDrawable();
			// A null drawable means the thumbnail did not decode; it is logged with resource id
			// and position, and the empty view is still returned.
			if (thumbDrawable != null) {
				thumbDrawable.setDither(true);
			} else {
				Log.e("Paperless System", String.format(
						"Error decoding thumbnail resId=%d for wallpaper #%d",
						thumbRes, position));

			}

			return image;
		}
	}

	public void showSetSuccess() {

		// The message is written with apply before the activity starts, and dia_congo reads it
		// back in its onCreate.
		editor = prefs.edit();
		editor.putString("congraMessage", "Your wallpaper is set successfully");

		editor.apply();
		Intent intent = new Intent(SetWallpaper.this, dia_congo.class);
		startActivity(intent);
	}

	public void showDownloadSuccess() {

		editor = prefs.edit();
		editor.putString("congraMessage",
				"Your wallpaper is downloaded at Download/Guitar Wallpapers");

		editor.apply();
		Intent intent = new Intent(SetWallpaper.this, dia_congo.class);
		startActivity(intent);
	}

	private boolean boolwall;

	@Override
	public void onClick(View v) {
		// Both buttons act on the gallery's selected position; set finishes whether or not
		// applyWallpaper succeeded, while save finishes only when downloadWallpaper returned true.
		switch (v.getId()) {
		case R.id.setguitar:

			applyWallpaper(itemgallery.getSelectedItemPosition());
			finish();

			break;
		case R.id.saveguitar:
			if (!downloadWallpaper(itemgallery.getSelectedItemPosition()))
				break;
			showDownloadSuccess();

			finish();
		default:
			break;
		}
	}

	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		// Keeps one decode at a time: an unfinished loader is cancelled before a new one starts
		// for position.
		if (loader != null
				&& loader.getStatus() != WallpaperLoader.Status.FINISHED) {
			loader.cancel();
		}
		loader = (WallpaperLoader) new WallpaperLoader().execute(position);
	}

	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolwall = false;
	}

	/**
	 * Returns false when the file could not be written, so no success is shown.
	 */
	private boolean downloadWallpaper(int pos) {

		// The target is image<pos+1>.jpg in Downloads/Guitar Wallpapers, e.g. position 0 gives
		// image1.jpg; the copied bytes come from the drawable resource looked up by that same
		// name, not from imgarr.
		Bitmap bitmap = BitmapFactory.decodeStream(getResources()
				.openRawResource(imgarr.get(pos)));
		String name = "image" + (pos + 1);

		String mBaseFolderPath = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
				+ "/Guitar Wallpapers";

		// copy creates the parent directories again, so a failure here shows up as an IOException
		// from the write.
		SetWallpaper.createDirIfNotExists(mBaseFolderPath);
		String mFilePath = mBaseFolderPath + "/" + name + ".jpg";
		File imageFile = new File(mFilePath);
		int res = this.getResources().getIdentifier(name, "drawable",
				this.getPackageName());
		InputStream image = this.getResources().openRawResource(res);
		try {
			copy(image, imageFile);
		} catch (IOException e) {

			e.printStackTrace();
			return false;
		}
		return true;

	}

	/**
	 * Copies in 1 KB chunks until read returns a non-positive count, replacing any existing file,
	 * then closes both streams and registers the file with the media store.
	 */
	public void copy(InputStream in, File dst) throws IOException {
		dst.getParentFile().mkdirs();
		dst.createNewFile();
		FileOutputStream out = new FileOutputStream(dst, false);
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
		addImageGallery(dst);
	}

	/**
	 * Inserts a MediaStore row pointing at the file's absolute path, stamped with the current
	 * time, so gallery apps can list it.
	 */
	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Returns true when the directory already exists or mkdirs succeeds; false only after a failed
	 * mkdirs, which is also logged.
	 */
	public static boolean createDirIfNotExists(String path) {
		boolean ret = true;
		File file = new File(path);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.e("TravellerLog :: ", "Problem creating Image folder");
				ret = false;
			}
		}
		return ret;
	}

}
