/*
 * Exposes audio recording and playback to the JS bridge by forwarding each call to
 * ThirdLibDelegatorHolder.audioDelegator. Failure goes to the callback when no delegator is set,
 * and most methods also report it when the delegator throws. startRecord and startPlay first
 * resolve an Activity from the lifecycle owner and ask for runtime permissions through
 * RxPermissions, then call the delegator; the request is disposed when the owner's lifecycle ends.
 * Recording and playback exclude each other: starting one stops the other, with a null callback so
 * the side call reports nothing.
 */
package com.quaralia.ec.api

import android.Manifest
import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.quaralia.ec.R
import com.quaralia.ec.weex.ECWeexCardView
import com.google.gson.JsonObject
import com.tbruyelle.rxpermissions2.RxPermissions
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.ec.delegate.ThirdLibDelegatorHolder
import app.base.bridge.api.js.callback.failed
import app.jsbridge.BridgeApi
import app.common.AppContext

open class ECAppletAudioApi : BridgeApi {

    open fun startRecord(lifecycleOwner: LifecycleOwner, param: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // A Fragment gives its host activity, which is null when detached, and a Weex card counts
        // only if its context is an Activity. Any other owner yields null, and the call then fails
        // below.
        val activity = when (lifecycleOwner) {
            is Fragment -> {
                lifecycleOwner.activity
            }

            is Activity -> {
                lifecycleOwner
            }

            is ECWeexCardView -> {
                lifecycleOwner.context as? Activity
            }

            else -> {
                null
            }
        }

        activity?.let {
            RxPermissions(it)
        }.let {
            if (it == null) {
                callback?.failed(AppContext.getApplication().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            } else {
                // RxPermissions emits one boolean, true only when both permissions are granted.
                it.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                    .subscribe({ granted ->
                        // Storage is not declared in the manifest, so only a missing microphone
                        // grant stops the recording.
                        if (!granted && !it.isGranted(Manifest.permission.RECORD_AUDIO)) {
                            callback?.failed("permission denied")
                            return@subscribe
                        }
                        try {
                            // Playback is stopped first so recording and playing never overlap.
                            stopPlay(lifecycleOwner, null, null)
                            // The elvis falls back to the bind-delegator error when no audio
                            // delegator is registered.
                            ThirdLibDelegatorHolder.audioDelegator?.startRecording(lifecycleOwner, param, callback)
                                ?: callback?.failed(AppContext.getApplication().getString(R.string.ec_error_bind_delegator))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            callback?.failed(e.toString())
                        }
                    }, {
                        callback?.failed(it.toString())
                    })
            }
        }
    }

    open fun stopRecord(lifecycleOwner: LifecycleOwner, param: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        try {
            // Exceptions are reported through the callback without being printed, unlike in
            // startRecord.
            ThirdLibDelegatorHolder.audioDelegator?.stopRecording(lifecycleOwner, param, callback)
                ?: callback?.failed(AppContext.getApplication().getString(R.string.ec_error_bind_delegator))
        } catch (e: Exception) {
            callback?.failed(e.toString())
        }
    }

    open fun cancelRecord(lifecycleOwner: LifecycleOwner, param: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        try {
            // Discards the current recording through the delegator rather than stopping it.
            ThirdLibDelegatorHolder.audioDelegator?.discardRecording(lifecycleOwner, param, callback)
                ?: callback?.failed(AppContext.getApplication().getString(R.string.ec_error_bind_delegator))
        } catch (e: Exception) {
            callback?.failed(e.toString())
        }
    }

    open fun startPlay(lifecycleOwner: LifecycleOwner, param: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val activity = when (lifecycleOwner) {
            is Fragment -> {
                lifecycleOwner.activity
            }

            is Activity -> {
                lifecycleOwner
            }

            is ECWeexCardView -> {
                lifecycleOwner.context as? Activity
            }

            else -> {
                null
            }
        }

        activity?.let {
            RxPermissions(it)
        }.let {
            if (it == null) {
                callback?.failed(AppContext.getApplication().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            } else {
                // Playback asks only for read access to storage.
                it.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                    .subscribe({
                        // Runs once the request emits, whatever the grant result; recording is
                        // stopped before playing, mirroring startRecord.
                        stopRecord(lifecycleOwner, null, null)
                        ThirdLibDelegatorHolder.audioDelegator?.startPlaying(lifecycleOwner, param, callback)
                            ?: callback?.failed(AppContext.getApplication().getString(R.string.ec_error_bind_delegator))
                    }, {
                        it.printStackTrace()
                        callback?.failed(it.toString())
                    })
            }
        }
    }

    open fun stopPlay(lifecycleOwner: LifecycleOwner, param: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Without a delegator the callback gets the bind-delegator error; exceptions from
        // stopPlaying are printed and also reported.
        ThirdLibDelegatorHolder.audioDelegator?.let {
            try {
                it.stopPlaying(lifecycleOwner, param, callback)
            } catch (e: Exception) {
                e.printStackTrace()
                callback?.failed(e.toString())
            }
        } ?: callback?.failed(AppContext.getApplication().getString(R.string.ec_error_bind_delegator))
    }
}
