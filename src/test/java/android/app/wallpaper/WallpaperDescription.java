package android.app.wallpaper;

// Robolectric 4.18.1 names this class, which android-all 15 lacks: a hole in the host, not in the app.
public final class WallpaperDescription {}
