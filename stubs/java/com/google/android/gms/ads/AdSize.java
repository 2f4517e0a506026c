// Stand-in for Google Mobile Ads (not served): the two banner sizes the app names, in dp
// (a width of -1 fills the parent).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    /**
     * The height is fixed at 50 here; the real smart banner picks its height from the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int width, height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
