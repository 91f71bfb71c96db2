// Stand-in for the consent manager the app shares between the app-open ad manager and the main screen:
// one instance holding the consent information.
package consent;

import android.content.Context;

public final class ConsentManager {
    public static ConsentManager instance;
    public final ConsentInfo consentInfo;

    public ConsentManager(Context context) {
        this.consentInfo = new ConsentInfo();
    }
}
