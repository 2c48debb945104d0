// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, not served by any registry): only the
// members the app calls. Told once the recognizer is ready; 0 means success.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
