// Stand-in for AdMob's banner view: the ad it loads is a placeholder of one solid colour, in the
// ad's size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

    private AdSize mAdSize;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    // Every ad unit gets the same placeholder.
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    // The ad arrives later on the main thread, as from the network.
    public void loadAd(AdRequest request) {
        // Every load succeeds here; AdMob calls onAdFailedToLoad when no ad fills.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdListener != null) {
                setBackgroundColor(Color.rgb(255, 193, 7));
                mAdListener.onAdLoaded();
            }
        });
    }

    // The placeholder does not refresh, so there is nothing to pause or resume.
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mAdListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (mAdSize.width * density), (int) (mAdSize.height * density));
    }
}
