/*
 * Shows a horizontal strip of recently used apps and launches one when its row is tapped. Each
 * onResume reloads the recent list from AppListRepository and builds a new adapter and layout
 * manager. Each row shows the app name and a logo decoded from a Base64 string through Glide,
 * falling back to the bundled launcher image when the string is empty or cannot be decoded. A tap
 * on a row with an app id builds an AppBean from the recent entry plus a system version read from
 * PrefsStore, then passes it to AppLauncher.launchApp.
 */
package com.solvodor.miniprog.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.config2.BridgeKeys;
import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.bean.RecentBean;
import com.solvodor.miniprog.helper.AppLauncher;
import com.solvodor.miniprog.helper.AppListRepository;
import com.bumptech.glide.Glide;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

    public class HuanCunFragment extends Fragment {

    /**
     * Replaced with a fresh repository list on every resume.
     */
    private List<RecentBean> mMapList;

    private Context mContext;
    private RecyclerView mRecyclerView;
    private String app_id;
    private String is_public;
    private String app_version;
    private String xin_app_version;
    private RecySimAdapter mRecySimAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View main = inflater.inflate(R.layout.minsdk_act_list_xin_huancun, null);

        mRecyclerView = (RecyclerView) main.findViewById(R.id.minsdk_hc_r1);
        mContext = getActivity();

        if (main != null) {
            ViewGroup parent = (ViewGroup) main.getParent();
            if (parent != null) {
                parent.removeView(main);
            }
        }
        return main;
    }

    @Override
    public void onDestroyView() {
        // Looks for a HuanCunFragment in the child manager under misnisdk_hc1 and removes it
        // before the view is torn down.
        HuanCunFragment fragmentById = (HuanCunFragment) getChildFragmentManager().findFragmentById(R.id.misnisdk_hc1);
        if (fragmentById != null) {
            getFragmentManager().beginTransaction().remove(fragmentById).commit();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here, not in onCreateView, makes the strip reflect apps opened while this
        // fragment was in the background.
        gethuancun();
    }

    private void gethuancun() {
        // Any exception while loading or binding the list is only printed; if it happens before
        // setAdapter, the previous adapter stays in place.
        try {
            mMapList = new ArrayList<RecentBean>();
            AppListRepository.getInstance();
            mMapList = AppListRepository.loadRecentList();

            mRecySimAdapter = new RecySimAdapter(mContext, mMapList);

            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            // Horizontal orientation lays the recent apps out in a single scrolling row.
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(mRecySimAdapter);

            mRecyclerView.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public class RecySimAdapter extends RecyclerView.Adapter {

        private Context mContext;
        private List<RecentBean> mComBeanList;

        public RecySimAdapter(Context mContext, List<RecentBean> mComBeanList) {
            this.mContext = mContext;
            this.mComBeanList = mComBeanList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(mContext, R.layout.minsdk_act_list_rec_item, null);
            SimViewHolder simViewHolder = new SimViewHolder(view);
            return simViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Final so the click listener below captures this row's entry rather than whatever the
            // holder shows later.
            final RecentBean recentBean = mComBeanList.get(position);
            SimViewHolder simViewHolder = (SimViewHolder) holder;

            // String concatenation shows a null app name as the text "null" instead of throwing.
            simViewHolder.min_list_rey_t11.setText("" + recentBean.getAppname());

            if (!TextUtils.isEmpty(recentBean.getApplogo())) {
                try {
                    // Base64.decode throws IllegalArgumentException on malformed input; the catch
                    // then loads the launcher image, so every row gets an icon.
                    byte[] decode1 = Base64.decode(recentBean.getApplogo(), Base64.DEFAULT);
                    Glide.with(simViewHolder.min_list_rey_i11.getContext()).load(decode1).into(simViewHolder.min_list_rey_i11);
                } catch (Throwable e) {
                    Logger.log(e);
                    Glide.with(simViewHolder.min_list_rey_i11.getContext()).load(R.mipmap.minsdk_launcher).into(simViewHolder.min_list_rey_i11);
                }
            } else {
                Glide.with(simViewHolder.min_list_rey_i11.getContext()).load(R.mipmap.minsdk_launcher).into(simViewHolder.min_list_rey_i11);
            }

            ((SimViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without an app id ignore taps.
                    if(!TextUtils.isEmpty(recentBean.getAppid())) {


                    // The prefs key is the app id followed by BridgeKeys.sysVersionKey; the
                    // locally stored value becomes SystemVersion, while the entry's sys_version
                    // becomes SystemNewVersion.
                    String mKey = recentBean.getAppid() + BridgeKeys.sysVersionKey;
                    String systemVersion = PrefsStore.getInstance(mContext).getString(mKey);

                    AppBean appBean = new AppBean();
                    appBean.setAppId(recentBean.getAppid());
                    // The same ispub value fills both IsPublic and AppType, converted to a string
                    // by concatenation.
                    appBean.setIsPublic("" + recentBean.getIspub());
                    appBean.setSystemVersion(systemVersion);
                    appBean.setAppType("" + recentBean.getIspub());
                    appBean.setSystemNewVersion(recentBean.getSys_version());
                    appBean.setAppLogo(recentBean.getApplogo());
                    appBean.setAppName(recentBean.getAppname());

                    appBean.setIsBank("" + recentBean.getIsbank());
                    appBean.setAppDescription( recentBean.getAppdesc());
                    // IsCcb is always set to an empty string for apps launched from the recent
                    // list.
                    appBean.setIsCcb("");
                    appBean.setFirstUrl(recentBean.getFirsturl());

                    AppLauncher.launchApp(mContext, appBean);
                }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mComBeanList.size();
        }

        /**
         * Holds the title and icon views found once per inflated row, so binding does not repeat
         * findViewById.
         */
        public class SimViewHolder extends RecyclerView.ViewHolder {

            TextView min_list_rey_t11;
            ImageView min_list_rey_i11;

            public SimViewHolder(View itemView) {
                super(itemView);

                min_list_rey_t11 = (TextView) itemView.findViewById(R.id.min_list_rey_t11);
                min_list_rey_i11 = (ImageView) itemView.findViewById(R.id.min_list_rey_i11);
            }
        }
    }

}
