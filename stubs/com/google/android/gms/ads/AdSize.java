// Stand-in for the Google Mobile Ads SDK class AdSize, which is not served here.
package com.google.android.gms.ads;

import android.content.Context;

/** Carries nothing: the stand-in's banners never fill, so no size is ever laid out. */
public final class AdSize {

    private AdSize() {
    }

    /**
     * Ignores both arguments; the SDK sizes the banner.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
