// Stand-in for the Google Mobile Ads SDK class LoadAdError, which is not served here.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    /**
     * The SDK's takes more arguments.
     */
    public LoadAdError(String message) {
        super(message);
    }
}
