/*
 * Base fragment that, on attach, caches the activity, shared preferences, an editor and the
 * application, then calls the submitData hook. After the activity is created, it looks up an
 * optional progress bar. It reports page start and end to Umeng analytics on resume and pause.
 */
package com.talberio.v2pay.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;
import com.talberio.v2pay.App;
import com.talberio.v2pay.R;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.error.ExceptionHandler;

public class BasicFragment extends Fragment {
    protected Context mContext;

    protected SharedPreferences mSp;
    protected SharedPreferences.Editor mEditor;

    protected App mApp;

    private ProgressBar mProgressBar;

    protected Activity mParentActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered with the attaching activity before any other setup.
        ExceptionHandler.register(activity);
        mContext = activity;
        mSp = ActionUtil.getSharedPreferences(mContext);
        mEditor = mSp.edit();

        mApp = App.getApplication();

        mParentActivity = activity;

        // submitData runs during attach, before onCreateView, so an override can use the fields
        // set above but no views.
        submitData();
    }

    /**
     * 子类重写
     */
    protected void submitData(){}


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initProgressbar();
    }

    private void initProgressbar() {

        View view = getView();
        if (view != null) {
            // Stays null if the layout has no R.id.progress view or there is no root view yet;
            // AccountFragment passes this value on to its requests.
            mProgressBar = view.findViewById(R.id.progress);
        }

    }

    protected ProgressBar getProgressBar(){
        return mProgressBar;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same simple class name as onResume, so each page start is paired with its end.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
