// Stand-in for the ads SDK, which no registry here serves: only what the app calls, showing no real ads.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
