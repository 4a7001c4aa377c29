// Stand-in for Play in-app review's ReviewManager: request and launch succeed at once, no review screen.
package review;

import android.app.Activity;

import tasks.Task;

public class ReviewManager {

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new Task<>(null);
    }
}
