// Stand-in for the consent SDK's consent information. Status: 0 unknown,
// 1 not required, 2 required, 3 obtained. The stand-in has no consent form, so an update finds that
// consent is not required.
package consent;

import android.app.Activity;

import consentform.FormErrorInfo;

import java.util.function.Consumer;

public final class ConsentInfo {
    public int consentStatus = 0;

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean canRequestAds() {
        return consentStatus == 1 || consentStatus == 3;
    }

    public void requestConsentInfoUpdate(Activity activity, Runnable onUpdated, Consumer<FormErrorInfo> onError) {
        if (activity == null || activity.isFinishing()) {
            onError.accept(new FormErrorInfo("No activity to request consent information for"));
            return;
        }
        consentStatus = 1;
        onUpdated.run();
    }

    /** Shows the consent form when consent is required; reports back with null when done. */
    public void loadAndShowConsentFormIfRequired(Activity activity, Consumer<FormErrorInfo> onDismissed) {
        // No form is shown: required consent gives an error, where the consent SDK loads and shows
        // the form.
        if (consentStatus == 2) {
            onDismissed.accept(new FormErrorInfo("No consent form available"));
            return;
        }
        onDismissed.accept(null);
    }
}
