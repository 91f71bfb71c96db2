// Stand-in for the ad SDK's banner view: the plain "Ad" view of AdBannerBase.
package ads;

import android.content.Context;

public class AdBannerView extends AdBannerBase {
    public AdBannerView(Context context) {
        super(context);
    }
}
