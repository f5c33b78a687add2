package com.talberio.v2pay.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly, so pending messages do not keep the owner
 * alive; messages that arrive after the owner is gone are dropped. An activity is gone once it is
 * destroyed, a fragment once its view is (its bound view fields are then cleared).
 */
public abstract class WeakReferenceHandler<T> extends Handler {

    private final WeakReference<T> mReference;

    public WeakReferenceHandler(T reference) {
        // Uses the main looper, so handleMessage always runs on the UI thread, whatever thread
        // created the handler.
        super(Looper.getMainLooper());
        mReference = new WeakReference<>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        // Taken once as a strong reference, so the owner cannot be collected between the checks
        // and the call.
        T reference = mReference.get();
        if (reference != null && !(reference instanceof Activity && ((Activity) reference).isDestroyed())
                && !(reference instanceof Fragment && ((Fragment) reference).getView() == null)) {
            handleMessage(reference, msg);
        }
    }

    /**
     * Called on the main thread only, and only with an owner that is still live.
     */
    protected abstract void handleMessage(T reference, Message msg);
}
