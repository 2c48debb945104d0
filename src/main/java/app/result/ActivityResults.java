/*
 * Starts an activity for a result through a fragment and delivers the result as an Rx stream. from
 * picks a builder for the platform or support fragment manager. startForResult copies the
 * builder's extras into the intent and derives a request code from the intent. It then commits a
 * fragment carrying the request into the content container and returns the shared relay filtered
 * to that code. Results enter the relay through post.
 */
package app.result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zallavo.view.activityResult.AppFragment;
import com.zallavo.view.activityResult.V4Fragment;

import com.jakewharton.rxrelay2.PublishRelay;
import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

public class ActivityResults {
    /**
     * Shared by all requests. A PublishRelay replays nothing, so a result posted before
     * subscribing is missed, and it never completes, so subscriptions stay open until disposed.
     */
    public static PublishRelay<ActivityResult> subject = PublishRelay.create();

    public static void post(ActivityResult result) {
        subject.accept(result);
    }

    public static ActivityResultBuilder from(Context context) {
        // FragmentActivity is tested first because it is also an Activity, so the support manager
        // is chosen whenever it exists.
        if (context instanceof FragmentActivity) {
            return new ActivityResultBuilder((FragmentActivity) context);
        }
        if (context instanceof Activity) {
            return new ActivityResultBuilder((Activity) context);
        }
        throw new RuntimeException("context must be activity or fragment");
    }


    public static class ActivityResultBuilder {
        public FragmentTransaction transaction;
        public androidx.fragment.app.FragmentTransaction supportTransaction;
        public boolean useSupport;

        public Bundle extras = new Bundle();

        @SuppressLint("CommitTransaction")
        private ActivityResultBuilder(Activity context) {
            transaction = context.getFragmentManager().beginTransaction();
        }

        @SuppressLint("CommitTransaction")
        private ActivityResultBuilder(FragmentActivity context) {
            useSupport = true;
            supportTransaction = context.getSupportFragmentManager().beginTransaction();
        }

        public Observable<ActivityResult> startForResult(Intent intent) {
            if (intent == null) {
                throw new RuntimeException("intent can not be null");
            }

            intent.putExtras(extras);
            // The code is the intent's hash taken after the extras are added; the returned stream
            // lets through only results carrying that same code.
            ActivityResultRequest request = new ActivityResultRequest(intent, intent.hashCode());
            if (useSupport) {
                V4Fragment fragment = new V4Fragment();
                fragment.setRequest(request);
                // commitAllowingStateLoss commits even after the activity has saved its state.
                // Clearing the transaction limits this builder to one request on the support path.
                supportTransaction.replace(android.R.id.content, fragment).commitAllowingStateLoss();
                supportTransaction = null;
            } else {
                AppFragment fragment = new AppFragment();
                fragment.setRequest(request);
                transaction.replace(android.R.id.content, fragment).commitAllowingStateLoss();
                supportTransaction = null;
            }

            return subject.filter(new Predicate<ActivityResult>() {
                @Override
                public boolean test(ActivityResult activityResult) throws Exception {
                    return request.requestCode == activityResult.requestCode;
                }
            });
        }
    }
}
