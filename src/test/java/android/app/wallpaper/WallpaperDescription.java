package android.app.wallpaper;

/**
 * Test-only placeholder for an SDK 36 class. Robolectric 4.18.1's ShadowWallpaperManager names it
 * in its method signatures; the SDK 35 jar lacks it, so WallpaperManager fails to load without it.
 */
public final class WallpaperDescription {
}
