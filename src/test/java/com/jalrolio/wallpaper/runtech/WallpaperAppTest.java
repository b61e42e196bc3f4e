/*
 * Drives the app through its launcher screen with Robolectric shadows: browsing the gallery,
 * setting and downloading a wallpaper, counting interstitials, and the success screen's message,
 * image and buttons. select and successScreen build on Start's helpers. Shared preferences carry
 * adshowncount into the app and congraMessage out of it, and most tests assert on those two keys.
 */
package com.jalrolio.wallpaper.runtech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import com.google.android.gms.ads.InterstitialAd;

import tools.dia_congo;

/** Tests of the wallpaper app, each starting from the launcher's activity. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperAppTest {
	// The placeholders' colours, to 2 bits a channel, which JPEG decoding keeps.
	private static final int TONE = 0xC0C0C0, RED = 0xC00000, GREEN = 0x008000, BLUE = 0x0000C0;

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * This is the preferences file the app uses; Robolectric gives each test fresh preferences, so
	 * congraMessage starts absent.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("FILE_NAME", Context.MODE_PRIVATE);

	/**
	 * Launches the screen, moves the gallery to position and settles, so the preview already shows
	 * that image when this returns.
	 */
	private Activity select(int position) throws Exception {
		Activity screen = Start.launch();
		((Gallery) screen.findViewById(R.id.gallery)).setSelection(position);
		Start.settle();
		return screen;
	}

	/** Sets adshowncount, sets a wallpaper and opens the success screen that this starts. */
	private Activity successScreen(int adshowncount) throws Exception {
		// commit writes synchronously, so the count is in place before the launched activity reads
		// it.
		prefs.edit().putInt("adshowncount", adshowncount).commit();
		Activity screen = select(0);
		screen.findViewById(R.id.setguitar).performClick();
		// Robolectric records started activities but does not run them, so the success screen is
		// built by hand from the recorded intent.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(dia_congo.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(dia_congo.class, next).setup().get();
	}

	@Test
	public void browseListsKeptWallpapersInOrderAndPreviewsTheLatestSelection() throws Exception {
		Activity screen = Start.launch();
		Gallery gallery = screen.findViewById(R.id.gallery);
		ImageView preview = screen.findViewById(R.id.wallpaper);
		assertEquals(3, gallery.getCount());
		// Masking with TONE keeps the top two bits of each channel, so a decoded 0xC40305 compares
		// as 0xC00000.
		assertEquals(RED, Start.colour(preview) & TONE);
		// Two selections before one settle check that only the latest, position 2, reaches the
		// preview.
		gallery.setSelection(1);
		gallery.setSelection(2);
		Start.settle();
		assertEquals(BLUE, Start.colour(preview) & TONE);
	}

	@Test
	public void setMakesTheSelectionTheWallpaperAndOpensTheSuccessScreen() throws Exception {
		Activity screen = select(1);
		screen.findViewById(R.id.setguitar).performClick();
		// The shadow keeps the bitmap last set for the system wallpaper.
		Bitmap set = shadowOf(WallpaperManager.getInstance(app))
				.getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(GREEN, set.getPixel(0, 0) & TONE);
		assertEquals("Your wallpaper is set successfully", prefs.getString("congraMessage", null));
		assertEquals(dia_congo.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Setting finishes the browsing screen with RESULT_OK after starting the success screen.
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void downloadOverwritesImageFileRegistersItAndOpensTheSuccessScreen() throws Exception {
		File file = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS), "Guitar Wallpapers/image3.jpg");
		// The file is filled beforehand with 5000 zero bytes, so matching the resource bytes
		// afterwards proves an overwrite rather than a skipped or appended write.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[5000]);
		Activity screen = select(2);
		screen.findViewById(R.id.saveguitar).performClick();
		try (InputStream in = app.getResources().openRawResource(
				app.getResources().getIdentifier("image3", "drawable", app.getPackageName()))) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
		}
		ShadowContentResolver resolver = shadowOf(app.getContentResolver());
		// The first recorded MediaStore insert must carry the file's absolute path in its DATA
		// column.
		assertEquals(file.getAbsolutePath(), resolver.getInsertStatements().get(0)
				.getContentValues().getAsString(MediaStore.Images.Media.DATA));
		assertEquals("Your wallpaper is downloaded at Download/Guitar Wallpapers",
				prefs.getString("congraMessage", null));
		assertEquals(dia_congo.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void downloadThatCannotWriteShowsNoSuccessAndStays() throws Exception {
		File folder = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS), "Guitar Wallpapers");
		folder.getParentFile().mkdirs();
		// A plain file is written where the folder should be, so the download cannot create the
		// folder or write into it.
		Files.write(folder.toPath(), new byte[1]);
		Activity screen = select(0);
		screen.findViewById(R.id.saveguitar).performClick();
		// A failed write leaves no message, starts nothing and keeps the screen open.
		assertNull(prefs.getString("congraMessage", null));
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void everyTwentiethThumbnailShowsTheInterstitialCountsItAndReloads() throws Exception {
		SetWallpaper screen = (SetWallpaper) Start.launch();
		Gallery gallery = screen.findViewById(R.id.gallery);
		int shown = prefs.getInt("adshowncount", 0);
		// This loop ends only if each getView call advances countad, so 19 calls happen here
		// without an ad being counted.
		while (screen.countad < 19) {
			gallery.getAdapter().getView(0, null, gallery);
		}
		assertEquals(shown, prefs.getInt("adshowncount", 0));
		// The twentieth call shows the ad, counts it and starts a reload; isLoading stays true
		// because the stub finishes loading only on a looper turn this test never runs.
		gallery.getAdapter().getView(0, null, gallery);
		assertEquals(shown + 1, prefs.getInt("adshowncount", 0));
		assertTrue(screen.mInterstitialAd.isLoading());
	}

	@Test
	public void successScreenShowsTheMessageAndTheImageForTheAdCount() throws Exception {
		Activity below = successScreen(1);
		assertEquals("Your wallpaper is set successfully",
				((TextView) below.findViewById(R.id.rate_5star_dialog_body)).getText().toString());
		// Counts 1 and 2 give different images, and their exact colours are compared without the
		// TONE mask.
		assertEquals(0xE0C020, Start.colour(below.findViewById(R.id.rate_5star_img)));
		assertEquals(0x8020A0, Start.colour(successScreen(2).findViewById(R.id.rate_5star_img)));
	}

	@Test
	public void rateOpensTheStorePageBelowTwoAdsElseTheDeveloperPageAndCloses() throws Exception {
		Activity below = successScreen(1);
		below.findViewById(R.id.btn_dia_yes).performClick();
		// A count of 1 opens the app's own store page and a count of 2 opens the developer page;
		// both finish the screen.
		assertEquals("http://play.google.com/store/apps/details?id=com.jalrolio.wallpaper.runtech",
				shadowOf(below).getNextStartedActivity().getDataString());
		assertTrue(below.isFinishing());
		Activity after = successScreen(2);
		after.findViewById(R.id.btn_dia_yes).performClick();
		assertEquals("https://play.google.com/store/apps/developer?id=ExampleDev",
				shadowOf(after).getNextStartedActivity().getDataString());
		assertTrue(after.isFinishing());
	}

	@Test
	public void closeShowsTheLoadedInterstitialCountsItAndCloses() throws Exception {
		Activity screen = successScreen(0);
		// The field is read by reflection, and its ad unit id must come from the Interstitial
		// string resource.
		assertEquals(app.getString(R.string.Interstitial),
				ReflectionHelpers.<InterstitialAd>getField(screen, "mInterstitialAd").getAdUnitId());
		screen.findViewById(R.id.btn_dia_no).performClick();
		// Closing raises adshowncount from 0 to 1 before the screen finishes.
		assertEquals(1, prefs.getInt("adshowncount", 0));
		assertTrue(screen.isFinishing());
	}
}
