/*
 * Base fragment mirroring the activity base: it keeps a presenter bound from onCreate to
 * onDestroy, a per-id view cache, a reused centered toast and per-user shared preferences.
 * onAttach captures the host activity, which onCreate then relies on. onDetach asks the fragment
 * recorded with setLastFragment to refresh, then clears the cache and the activity reference.
 */
package com.solvodor.portal.view.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.Constants;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.BasePresenter;
import com.solvodor.portal.view.iview.IBaseView;
import com.solvodor.portal.view.ui.login.LoginActivity;

/**
 * 功能 一些公共方法的抽象
 */
public abstract class BaseFragment<V, T extends BasePresenter<V>> extends Fragment implements IBaseView {

    protected T mPresenter;

    private SparseArray<View> mViews;
    protected BaseFragment lastFragment;
    public FragmentActivity mActivity;
    protected SharedPreferences mSharedPreferences;
    private Toast mToast;
    private TextView mToastTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViews = new SparseArray<>();
        mPresenter = initPresenter();
        // mActivity is already set here because onAttach runs before onCreate.
        mPresenter.bindView((V) this, mActivity);
        mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToastTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.toast, null);
        mToast.setView(mToastTextView);
        // With a logged-in user, the global preference file name becomes the MD5 of their alias,
        // giving each user a separate file. Otherwise the current global name is used as is. The
        // static Constants value stays changed for every later reader.
        if (CommonUtils.mUserInfo != null) {
            Constants.SP.SP_FILE_NAME = CommonUtils.stringMD5(CommonUtils.mUserInfo.getAlias());
        }
        mSharedPreferences = mActivity.getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
    }


    /**
     * Same rule as the activity cache: keyed only by id, misses stored even when null, and a null
     * sourceView returns null.
     */
    protected <E extends View> E findView(View sourceView, int resId) {
        if (sourceView == null) {
            return null;
        } else {
            View view = mViews.get(resId);
            if (view == null) {
                view = sourceView.findViewById(resId);
                mViews.put(resId, view);
            }
            return (E) view;
        }
    }

    public abstract T initPresenter();

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.bindView((V) this, mActivity);
    }

    @Override
    public void showToast(String message, int duration) {
        // Toasts are dropped while the fragment is not attached, since mActivity is null then;
        // unlike the activity version, empty messages are shown.
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(() -> {
            mToastTextView.setText(message);
            mToast.setView(mToastTextView);
            mToast.setDuration(duration);
            mToast.show();
        });
    }

    @Override
    public void jumpLogin() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        CommonUtils.inneruser = "1";
        startActivity(intent);
    }

    public void setLastFragment(BaseFragment lastFragment) {
        this.lastFragment = lastFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        // Lets the fragment shown before this one reload when this one goes away; the link is then
        // dropped so neither keeps the other.
        if (lastFragment != null) {
            lastFragment.refresh();
        }
        this.lastFragment = null;
        mViews.clear();
        mViews = null;
        this.mActivity = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Empties the cache so views of a recreated layout are looked up fresh; onDetach later
        // sets it to null.
        if (mViews != null) {
            mViews.clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mPresenter.unBindView();
        super.onDestroy();
    }

    /**
     * Empty hook called from the next fragment's onDetach; subclasses override it to reload their
     * data.
     */
    public void refresh() {
        //用于回退刷新
    }
}
