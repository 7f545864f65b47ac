// Stand-in (stubs/) for the AdMob SDK; see the README.
package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK's ad listener. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
