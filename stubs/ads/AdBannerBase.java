// Stand-in for the ad SDK's banner base view: a plain view that shows that it is an ad.
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdBannerBase extends FrameLayout {
    public String adUnitId;
    public BannerSize adSize;
    public AdListener adListener;
    public final TextView label;

    public AdBannerBase(Context context) {
        super(context);
        label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerSize adSize) {
        this.adSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        int height = adSize.maxHeight > 0 ? adSize.maxHeight : adSize.height;
        setMinimumWidth(Math.round(adSize.width * density));
        setMinimumHeight(Math.round(height * density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Loads the placeholder: reports success to the listener, or an error without unit id or size. */
    public void loadAd(AdRequestSpec request) {
        if (adUnitId == null || adSize == null) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new AdLoadError());
            }
            return;
        }
        // Unlike the SDK, which fetches an ad over the network and calls the listener later, this
        // stub calls onAdLoaded at once on the calling thread.
        label.setText("Ad (" + adSize.width + "x" + (adSize.maxHeight > 0 ? adSize.maxHeight : adSize.height) + ")");
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
