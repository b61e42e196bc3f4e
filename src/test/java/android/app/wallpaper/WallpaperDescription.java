// Fills a gap of the host: Robolectric 4.18.1's wallpaper shadow names this Android 16 class,
// which SDK 35 lacks; without it the first setWallpaper dies with NoClassDefFoundError.
package android.app.wallpaper;

public class WallpaperDescription {
}
