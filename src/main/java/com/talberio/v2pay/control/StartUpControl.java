/*
 * Keeps the Context and Handler passed to its constructor in private fields for its methods.
 */
package com.talberio.v2pay.control;

import android.content.Context;
import android.os.Handler;

public class StartUpControl {

	private Context mContext;
	private Handler mHandler;

	public StartUpControl(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;

	}

	public void startPushService() {
	}

}
