package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which the SDK 35 jar lacks;
 * without it WallpaperManager can't load in the tests. Nothing uses it.
 */
public final class WallpaperDescription {
}
