package com.zallavo.view.activityResult;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.result.ActivityResult;
import app.result.ActivityResultRequest;
import app.result.ActivityResults;

/**
 * Headless support fragment that ActivityResults puts into a FragmentActivity: it starts the
 * request's intent for a result and posts the result under the request's code, then removes
 * itself.
 */
public class V4Fragment extends Fragment {
    // A support fragment may only use the lower 16 bits of a request code; the request's own code
    // (an intent hash) goes back with the result instead.
    private static final int LOCAL_REQUEST_CODE = 0x5201;

    private ActivityResultRequest request;

    public void setRequest(ActivityResultRequest request) {
        this.request = request;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (request == null) {
            // Recreated by the system without its request: nothing waits for it any more.
            remove();
            return;
        }
        startActivityForResult(request.intent, LOCAL_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCAL_REQUEST_CODE && request != null) {
            ActivityResults.post(new ActivityResult(data, request.requestCode, resultCode));
        }
        remove();
    }

    private void remove() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
