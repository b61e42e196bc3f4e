/*
 * Launches the app's launcher activity under Robolectric, waits for its work to settle, then
 * prints the gallery's size, the selected position and the preview's centre colour. launch, settle
 * and colour are package helpers that WallpaperAppTest reuses. launch always settles before it
 * returns, so callers see the first selection already decoded.
 */
package com.jalrolio.wallpaper.runtech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app in Robolectric as a phone's launcher does and prints what its screen
 * shows. Run it with the README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Lets the main looper and the background decode of a selection run out. */
	static void settle() throws InterruptedException {
		// The first idle runs queued main-thread work, the sleep gives the background decode time,
		// and the second idle delivers what that decode posted back; a decode slower than 500 ms
		// would still be pending.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the manifest's MAIN/LAUNCHER activity. */
	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// This is null when the manifest has no MAIN/LAUNCHER activity, and the next line then
		// fails at getComponent.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent()
				.getClassName()).asSubclass(Activity.class), intent).setup().get();
		settle();
		return screen;
	}

	/** The RGB colour at the centre of the image an ImageView shows. */
	static int colour(ImageView view) {
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// The mask drops alpha, so an opaque 0xFFC00000 pixel gives 0xC00000. A drawable that is
		// not a BitmapDrawable fails the cast.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF;
	}

	@Test
	public void start() throws Exception {
		Activity screen = launch();
		Gallery gallery = screen.findViewById(R.id.gallery);
		// The selected position is zero-based, so selection 0 prints as image1.
		System.out.printf("%s: the gallery lists %d wallpapers; selected: image%d, the preview"
				+ " shows colour #%06X%n", screen.getClass().getSimpleName(), gallery.getCount(),
				gallery.getSelectedItemPosition() + 1,
				colour(screen.findViewById(R.id.wallpaper)));
	}
}
