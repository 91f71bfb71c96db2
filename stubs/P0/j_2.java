// Stand-in for the consent manager the app shares between the app-open ad manager and the main screen:
// one instance (y) holding the consent information.
package P0;

import android.content.Context;

import consent.ConsentInfo;

public final class j_2 {
    public static j_2 y;
    public final ConsentInfo consentInfo;

    public j_2(Context context) {
        this.consentInfo = new ConsentInfo();
    }
}
