// Stand-in (stubs/) for the AdMob SDK; see the README.
package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK's ad request: there is no ad network here. */
public class AdRequest {

    /** The code AdMob reports when it has no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
