package app.almelio.core;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

public final class UpdateInstallHandler implements InstallStateUpdatedListener {
    public final AppUpdateManager holder;

    public UpdateInstallHandler(AppUpdateManager holder) {
        this.holder = holder;
    }

    /**
     * Completes a downloaded update. Every other install status is ignored.
     */
    @Override
    public final void onStateUpdate(InstallState state) {
        // 11: the update has been downloaded and can be installed
        if (state.installStatus() == 11) {
            AppUpdateManager updateManager = this.holder;
            // With no store service connection, completion fails with error -9 on the returned
            // task; PlayCore logs the error.
            updateManager.completeUpdate();
        }
    }
}
