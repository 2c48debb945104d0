package com.zallavo.view.activityResult;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import app.result.ActivityResult;
import app.result.ActivityResultRequest;
import app.result.ActivityResults;

/**
 * Headless framework fragment that ActivityResults puts into a plain Activity: it starts the
 * request's intent for a result and posts the result under the request's code, then removes
 * itself.
 */
public class AppFragment extends Fragment {
    private static final int LOCAL_REQUEST_CODE = 0x5202;

    private ActivityResultRequest request;

    public void setRequest(ActivityResultRequest request) {
        this.request = request;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (request == null) {
            remove();
            return;
        }
        startActivityForResult(request.intent, LOCAL_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCAL_REQUEST_CODE && request != null) {
            ActivityResults.post(new ActivityResult(data, request.requestCode, resultCode));
        }
        remove();
    }

    private void remove() {
        if (isAdded() && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
