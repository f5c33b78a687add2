/*
 * Holds screen-level actions for an Activity context: a double-press back exit, and the app update
 * check. checkUpdateRequest hands the check to CheckUpdateRequest together with the stored
 * Handler. dealWithUpdateInf then takes the returned model and decides whether to show the update
 * dialog. A manual check always shows the dialog. An automatic check respects the "ignore_version"
 * preference unless the update tag is "1". That tag makes the update forced: the dialog loses its
 * ignore button and closes the Activity when dismissed.
 */
package com.talberio.v2pay.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talberio.v2pay.R;
import com.talberio.v2pay.model.response.RsCheckUpdateModel;
import com.talberio.v2pay.request.CheckUpdateRequest;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.DownloadTask;
import com.talberio.v2pay.util.ViewUtil;
import com.talberio.v2pay.view.CustomDialog;

public class MainTabControl {

	private Context mContext;
	private Handler mHandler;

	/**
	 * Starts at 0, so the first back press is always more than 2000 ms after it and shows the
	 * toast.
	 */
	private long mExitTime;
	private static DownloadTask mDownloadTask;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	public MainTabControl(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		mSharedPreferences = ActionUtil.getSharedPreferences(mContext);
		mEditor = ActionUtil.getEditor(mContext);
	}

	public void pressBackKey() {
		// a second back press within 2 seconds exits
		if (System.currentTimeMillis() - mExitTime > 2000L) {
			// For example, a first press at time t shows this toast; a second press before t+2000
			// finishes the Activity, while one at t+2500 shows the toast again and restarts the
			// window.
			ViewUtil.showTipsToast(mContext.getString(R.string.check_to_exit));
			mExitTime = System.currentTimeMillis();
		} else {
			((Activity) mContext).finish();
		}
	}

	public void autoCheckUpdate() {
		checkUpdateRequest();
	}

	private void resetUpdateDatabase() {
		mEditor.putString("local_version", ActionUtil.getAppVersion(mContext));
		mEditor.putBoolean("update_force", false);
		mEditor.putString("update_force_inf", null);
		mEditor.commit();
	}

	public void checkUpdateRequest() {
		checkUpdateRequest(null);
	}
	
	public void checkUpdateRequest(View view) {
		// The view is passed through unchanged to the request; the no-argument overload passes
		// null.
		new CheckUpdateRequest(mContext, mHandler).request(view);
	}

	public void dealWithUpdateInf(final boolean isManual, final RsCheckUpdateModel model) {
		// Only a has_new_version value of 0 goes on to a dialog; any other value ends here, with a
		// toast only for manual checks.
		if (model.getHas_new_version() != 0) {
			if (isManual)
				ViewUtil.showTipsToast("it is already the newest version");
			return;
		}

		// A manual check skips the ignore_version test, so it shows even a version the user chose
		// to ignore.
		if (isManual) {
			showUpdateDialog(model);
			return;
		}

		checkShowUpdateDialog(model);
	}

	private void checkShowUpdateDialog(final RsCheckUpdateModel model) {
		String ignoreVersion = mSharedPreferences.getString("ignore_version", "");
		// The dialog is shown when the update is forced or the stored ignore_version differs from
		// this version; an optional update the user ignored stays hidden.
		if (model.getUpdate_tag().equals("1") || !ignoreVersion.equals(model.getVersion())) {
			showUpdateDialog(model);
		}
	}

	public static void openBrowser(Context context, String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// The chooser is started only if some Activity can handle the view intent; otherwise a
		// long toast is shown instead.
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
		} else {
			ViewUtil.showLongTimeTipsToast("请下载浏览器");
		}
	}

	private void showUpdateDialog(final RsCheckUpdateModel info) {
		View view = View.inflate(mContext, R.layout.dlg_update, null);
		TextView tvNewVersionNum = view.findViewById(R.id.tv_new_version_num);
		TextView tvCheckFileSize = view.findViewById(R.id.tv_check_file_size);
		TextView tvUpdateContent = view.findViewById(R.id.tv_update_content);
		tvCheckFileSize.setText(mContext.getString(R.string.file_size) + info.getFile_size());
		tvNewVersionNum.setText(mContext.getString(R.string.version) + info.getVersion());
		tvUpdateContent.setText(Html.fromHtml(info.getUpdate_inf()));
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.update_tips_title)).setWarning().setContentView(view)
				.setPositiveButton(mContext.getString(R.string.download), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						openBrowser(mContext, info.getDownload_url());
					}
				}).beEmphasis();
		// Forced updates (tag "1") get no ignore button, so the user cannot skip them.
		if (!info.getUpdate_tag().equals("1")) {
			builder.setNegativeButton(mContext.getString(R.string.ignore), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Saving the version here makes later automatic checks skip this same version
					// in checkShowUpdateDialog.
					mEditor.putString("ignore_version", info.getVersion());
					mEditor.commit();
				}
			});
		}
		CustomDialog dialog = builder.create();
		dialog.show();
		// The listener fires on every dismissal, including the one in the download button handler,
		// so a forced update closes the Activity even after download is tapped.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// a forced update closes the app when the dialog goes away
				if (info.getUpdate_tag().equals("1"))
					((Activity) mContext).finish();
			}
		});
	}

}
