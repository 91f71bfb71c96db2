package app.almelio.core;

import android.util.Log;

import b3.p_2;

import com.google.android.play.core.install.zza;

import p2.e_2;
import a3.d_2;
import a3.j_2;
import a3.f_2;
import z2.h_2;
import z2.n_2;

public final class UpdateInstallHandler {
    public final e_2 holder;

    public UpdateInstallHandler(e_2 holder) {
        this.holder = holder;
    }

    /**
     * Completes a downloaded update. Every other install status is ignored.
     */
    public final void handleInstallState(zza state) {
        // 11: the update has been downloaded and can be installed
        if (state.a == 11) {
            d_2 updateManager = (d_2) this.holder.x;
            String packageName = updateManager.c.getPackageName();
            j_2 updateService = updateManager.a;
            p_2 connection = updateService.a;
            // With no service connection, completion fails with error -9. The error is logged only
            // when PlayCore error logging is enabled, and is set on a separate task.
            if (connection == null) {
                Object[] errorArgs = new Object[1];
                errorArgs[0] = -9;
                E0.a_2 logger = j_2.e;
                if (Log.isLoggable("PlayCore", 6)) {
                    Log.e("PlayCore", E0.a_2.j(logger.x, "onError(%d)", errorArgs));
                }
                c3.a_2 error = new c3.a_2(-9);

                new n_2().k(error);
                return;
            }
            Object[] updateArgs = new Object[1];
            updateArgs[0] = packageName;
            j_2.e.i("completeUpdate(%s)", updateArgs);
            h_2 taskSource = new h_2();
            f_2 completeTask = new f_2(updateService, taskSource, taskSource, packageName, 1);

            // completeUpdate runs on the connection's handler, not on the calling thread.
            connection.a().post(new f_2(connection, taskSource, taskSource, completeTask, 2));
        }
    }
}
