/*
 * Completion listener for the review info request. It launches the review flow with the returned
 * info, or logs the exception; the kind argument is not stored.
 */
package callbacks;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.ralvavio.main.almelio.activity.MainActivity;

/**
 * Result of the in-app review request: a granted request launches the review flow over the main
 * screen; a failed one (no store on the device) is only logged.
 */
public final class ReviewRequestListener implements OnCompleteListener<ReviewInfo> {
    public final MainActivity activity;
    public final ReviewManager reviewManager;

    public ReviewRequestListener(MainActivity activity, int kind, ReviewManager reviewManager) {
        this.activity = activity;
        this.reviewManager = reviewManager;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            // The Task that launchReviewFlow returns is not watched, so the outcome of the review
            // is not reported here.
            reviewManager.launchReviewFlow(activity, task.getResult());
        } else {
            Log.w("Review", "In-app review not available", task.getException());
        }
    }
}
