/*
 * Implements billing, activity-result, Firebase component and failure callbacks in one class, with
 * an int tag choosing behavior where it matters. Most callbacks do little: one failure callback is
 * ignored and the other only logs. Purchase updates only read the shared preferences, and a non-OK
 * activity result prints a line.
 */
package app.listeners;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import billing.BillingResultInfo;
import billing.PurchaseUpdateListener;

import com.ralvavio.main.almelio.activity.MainActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.concurrent.UiExecutor;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import crash.FailureListener;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * One class serves several callback roles. The type fixed at construction picks the branch taken
 * in create and handle.
 */
public final class FirebaseCallbackHandler implements PurchaseUpdateListener, ActivityResultCallback, Deferred.DeferredHandler, ComponentFactory, FailureListener, OnFailureListener {
    /**
     * Set once and read by create and handle. Values 7 to 10 have their own branches; any other
     * value takes the defaults.
     */
    public final int type;

    public FirebaseCallbackHandler(int i) {
        this.type = i;
    }

    @Override
    public void failed(Exception exc) {
    }

    @Override
    public void onPurchasesUpdated(BillingResultInfo result, List list) {
        SharedPreferences sharedPreferences = MainActivity.preferences;
    }

    @Override
    public Object create(ComponentContainer container) {
        // Types 8, 9 and 10 each return one registrar executor. Every other type gets the shared
        // UiExecutor.
        switch (this.type) {
            case 8:
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 9:
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            case 10:
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
            default:
                return UiExecutor.INSTANCE;
        }
    }

    /**
     * For type 7 the deferred provider is not read at all.
     */
    @Override
    public void handle(Provider provider) {
        switch (this.type) {
            case 7:
                return;
            default:
                provider.get().getClass();
                throw new ClassCastException();
        }
    }

    @Override
    public void onActivityResult(Object result) {
        // Unchecked cast: anything other than an ActivityResult throws ClassCastException here.
        ActivityResult resultActivity = (ActivityResult) result;
        // Any result code other than RESULT_OK is only printed to stdout.
        if (resultActivity.getResultCode() != Activity.RESULT_OK) {
            System.out.println("No OK");
        }
    }

    @Override
    public void onFailure(Exception exc) {
        // Only logs under the Crashlytics tag; the exception is not rethrown.
        Log.e("FirebaseCrashlytics", "Error fetching settings.", exc);
    }
}
