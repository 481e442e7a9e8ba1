/*
 * Builds the home screen as a single RecyclerView whose rows come from a stack of vlayout
 * sub-adapters joined by one DelegateAdapter. These are the personal workbench, the app grid, the
 * portal list, the banner, the employee-only cards and a load-more footer. onCreateView adds the
 * sub-adapters to `adapters` in display order and starts the presenter requests. The presenter
 * answers through the IMainView_2022 callbacks, which post their view work to the UI thread and
 * take the fragment lock. Most callbacks bump countResult, and freeRefreshing stops the
 * pull-to-refresh spinner once enough have arrived. EventBus CommonEvents either reload the app
 * list or clear one tile's badge.
 */
package com.solvodor.portal.view.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solvodor.common.core.CommonRequest;
import com.solvodor.common.database.DBLogManager;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.AppInfo;
import com.solvodor.common.models.BannerAD;
import com.solvodor.common.models.BaseApp;
import com.solvodor.common.models.EntranceApp;
import com.solvodor.common.models.LightApp;
import com.solvodor.common.models.Portal;
import com.solvodor.common.models.TopApp;
import com.solvodor.common.models.mainlist.FaultGraph;
import com.solvodor.common.models.mainlist.FirstTodayEvent;
import com.solvodor.common.models.mainlist.ThirdOnline;
import com.solvodor.common.models.mainlist2022.Duties;
import com.solvodor.common.models.mainlist2022.SubItil;
import com.solvodor.common.models.mainlist2022.SuggestApp;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.eventbus.CommonEvent;
import com.solvodor.hybrid.HybridActivityJumpUtils;
import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.MainPresenter_2022;
import com.solvodor.portal.view.adapter.GapAdapter;
import com.solvodor.portal.view.adapter.LoadMoreAdapter2;
import com.solvodor.portal.view.adapter.MainBannerAdapter;
import com.solvodor.portal.view.adapter.MainGridAdapter;
import com.solvodor.portal.view.adapter.MainStanderAdapter;
import com.solvodor.portal.view.adapter.NewPortalAdapter3;
import com.solvodor.portal.view.adapter.StanderBelowAdapter;
import com.solvodor.portal.view.adapter.main5.Main3OnlineAdapter;
import com.solvodor.portal.view.adapter.main_20221118.SubAdapter_duty_simple;
import com.solvodor.portal.view.adapter.main_20221118.SubAdapter_itil;
import com.solvodor.portal.view.adapter.main_20221118.SubAdapter_online;
import com.solvodor.portal.view.adapter.main_20221118.SubAdapter_suggest_parent;
import com.solvodor.portal.view.adapter.main_20221118.SubAdapter_today_branch;
import com.solvodor.portal.view.adapter.main_20221118.SubAdapter_today_headoffice;
import com.solvodor.portal.view.base.BaseFragment;
import com.solvodor.portal.view.iview.IMainView_2022;
import com.solvodor.portal.view.ui.TransparentActivity;
import com.solvodor.portal.view.ui.main.iva2023.IVAActivity2023;
import com.solvodor.portal.view.ui.main.search.SearchActivity;
import com.solvodor.portal.view.ui.main.search.utils.BlurUtils;
import com.solvodor.portal.view.ui.main.toolbox.ToolboxDialog;
import com.solvodor.portal.view.ui.my.safety.SafetyActivity2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment_20221114 extends BaseFragment<IMainView_2022, MainPresenter_2022> implements IMainView_2022, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private static final String TAG = "MainFragment";
    /**
     * File paths of the current banners. The list is cleared and rebuilt on each banner result,
     * then handed to bannerAdapter.
     */
    private ArrayList<String> bannersFile = new ArrayList<>();
    private MainBannerAdapter bannerAdapter;
    /**
     * Tools shown by dialogToolbox. The same list object is given to the dialog in initStander and
     * refilled in place by onTopappResult, so the dialog keeps seeing current data.
     */
    private ArrayList<TopApp.ToolApp> tApps;
    private MainStanderAdapter mainStanderAdapter;
    private View mainToolbar;
    private TextView mTvTitleSearch;
    private ImageView mImgTitleRight;
    private ImageView mImgTitleLeft;
    private ImageView mImgScanQR;
    private RecyclerView mMainRecyclerView;
    private DelegateAdapter mainAdapter;
    /**
     * Ordered sub-adapters handed to mainAdapter. The order of the add calls decides the row order
     * on screen. Failure callbacks remove a card from both this list and mainAdapter, which keeps
     * the two in step.
     */
    private List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
    /**
     * The list the grid displays. lightAppAdapter receives this very object in its constructor, so
     * the list is changed in place and never reassigned.
     */
    private List<BaseApp> apps = new ArrayList<>();
    /** The list the presenter fills on its worker thread; the grid's apps are taken from it on the UI thread. */
    private final List<BaseApp> loadedApps = new ArrayList<>();
    private boolean hasLoadingAppInfo = false;
    private boolean hasLoadingPortal = false;
    private boolean moreRefeash = false;

    /**
     * Spacer rows, one after each employee card. When that card's request fails, its spacer is
     * removed with it.
     */
    private GapAdapter justAGap_itil;
    private GapAdapter justAGap_today;
    private GapAdapter justAGap_fg;
    private GapAdapter justAGap_DQZB;
    private GapAdapter justAGap_online;

    private SubAdapter_duty_simple adapterDuty;
    private SubAdapter_itil adapterItil;
    private SubAdapter_today_headoffice adapterTodayHeadoffice;
    private SubAdapter_today_branch adapterTodayBranch;
    private SubAdapter_suggest_parent adapterSuggest;
    private SubAdapter_online adapterOnline;
    /**
     * Last flag reported by onEntranceResult. It is forwarded as the "isSuggest" extra when the
     * "More" tile opens AppEntranceActivity_2022.
     */
    private boolean isSuggestEntrance;

    private ImageView ivIVA;
    /**
     * Set after the IVA screen is launched so repeated taps do not start it again. onResume clears
     * it.
     */
    private boolean bIVA;
    private NewPortalAdapter3 portalAdapter3;
    private ToolboxDialog dialogToolbox;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MainGridAdapter lightAppAdapter;
    /**
     * Set once a banner tap starts an activity, so further banner taps are ignored until onResume
     * clears it.
     */
    private boolean isBannerlong;
    private AlertDialog alertDialog;
    private Main3OnlineAdapter adapter3;
    /**
     * Constant true, so every failure branch below removes its card and spacer.
     */
    private static final boolean needRemove = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public MainPresenter_2022 initPresenter() {
        return new MainPresenter_2022();
    }

    @Override
    public void onRefresh() {

        // Shows the spinner and dims the toolbar to 0.3 while loading. It then starts the
        // 15-second backstop timer. freeRefreshing or that timer restores full opacity.
        swipeRefreshLayout.setRefreshing(true);
        timerRefresh.start();
        if (mainToolbar != null) {
            mainToolbar.setAlpha(0.3f);
        }
        mPresenter.getBanner();
        // The presenter fills loadedApps. The grid's `apps` is refilled later from
        // onEntranceResult.
        mPresenter.getAppListFromServer(loadedApps);
        getPortalMain();
        // Re-requests each employee card. Each init method reuses its adapter object if one
        // already exists, instead of constructing a new one.
        initSub();
    }

    private void getPortalMain() {

        // The result comes back through onPortalResult.
        mPresenter.getPortalList(1, 2);
    }

    @Override
    public synchronized void onPortalResult(ArrayList<Portal> portals, boolean entry) {
        // If the fragment has no activity, it returns before counting. With a null list the result
        // is still counted, but nothing is posted, so freeRefreshing is not checked for it.
        if (mActivity == null) {
            return;
        }
        countResult++;
        if (portals == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (MainFragment_20221114.this) {
                    hasLoadingPortal = false;
                    freeRefreshing();
                    // The grid is redrawn along with the portal list because both share the
                    // screen's row positions under mainAdapter.
                    portalAdapter3.setList(portals);
                    lightAppAdapter.notifyDataSetChanged();
                    portalAdapter3.notifyDataSetChanged();

                }
            }
        });
    }

    /**
     * Counts a result and redraws the portal rows and the whole list, whatever `success` is. It
     * does not call freeRefreshing, so the spinner waits for a later callback or the timer.
     */
    @Override
    public void onPortalRedResult(boolean success, String msg) {
        countResult++;

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                synchronized (MainFragment_20221114.this) {
                    portalAdapter3.notifyDataSetChanged();
                    mainAdapter.notifyDataSetChanged();
                }
            }
        });
        NTLog.i("resultFail==>", "onPortalRedResult==>");
    }

    @Override
    public synchronized void onAppResult(boolean notify) {

        if (mActivity == null) return;
        countResult++;

        // Clears the flags that onResume checks, so a cache clear or new ordering triggers a
        // single reload rather than one on every resume.
        if (PortalApplication.justCleanCache) {
            PortalApplication.justCleanCache = false;
        }

        if (PortalApplication.justNewOrder) {
            PortalApplication.justNewOrder = false;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (MainFragment_20221114.this) {

                    hasLoadingAppInfo = false;
                    freeRefreshing();
                    // When notify is true, the grid is handed `apps` again through setData.
                    // Otherwise the existing data is only redrawn.
                    if (notify) {

                        lightAppAdapter.setData(apps);
                    }
                    lightAppAdapter.notifyDataSetChanged();
                    portalAdapter3.notifyDataSetChanged();


                }
            }
        });
    }

    @Override
    public void onEntranceResult(boolean success, ArrayList<EntranceApp> entranceApps, boolean isSuggestEntrance) {

        this.isSuggestEntrance = isSuggestEntrance;
        countResult++;
        if (success) {
            // Each entrance ID is resolved through the local database. IDs with no stored LightApp
            // are dropped, so 5 entrances with 1 unknown ID give 4 tiles before "More" is added.
            ArrayList<BaseApp> appsEntrance = new ArrayList<>();
            for (int i = 0; i < entranceApps.size(); i++) {
                LightApp app = DBManager.getInstance().searchLightAppById(entranceApps.get(i).light_app_id);
                if (app != null) {
                    appsEntrance.add(app);
                }

            }

            // This marks each shown app as on the desktop in the loaded list and copies its message
            // count across before apps is replaced, so unread badges survive the swap.
            for (BaseApp app : appsEntrance) {
                for (int i = 0; i < loadedApps.size(); i++) {
                    if (app.equals(loadedApps.get(i))) {
                        loadedApps.get(i).setInDesktop(true);
                        app.setMsgcount(loadedApps.get(i).getMsgcount());
                        break;
                    }
                }
            }
            //把热门应用信息插入到数据库
            DBManager.getInstance().deleteExpressEntrance();
            DBManager.getInstance().insertOrUpdateExpressEntrances(appsEntrance);
            //在最后面添加更多，打开应用入口activity
            AppInfo moreApp = new AppInfo();
            moreApp.setApp_id("add");
            moreApp.setApp_name("更多");
            appsEntrance.add(moreApp);
            // apps is shared with lightAppAdapter. It is cleared and refilled in place under the
            // fragment lock, so the adapter's reference stays valid, on the UI thread right before
            // the grid is told (this result comes on a worker thread).
            synchronized (this) {
                // The swap runs 200 ms later on a Timer thread, then moves to the UI thread
                // through runOnUiThread before touching `apps`.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (MainFragment_20221114.this) {
                                    apps.clear();
                                    apps.addAll(appsEntrance);
                                }
                                lightAppAdapter.notifyDataSetChanged();
                                // 通知刷新结束
                                freeRefreshing();
                            }
                        });
                    }
                }, 200);

            }
        } else {
            // On failure the result is only logged. The grid keeps its previous tiles, and
            // freeRefreshing is not called for this result.
            NTLog.i("resultFail==>", "onEntranceResult");
        }
    }

    @Override
    public void onBannerResult(Object result) {
        // The result is counted before any null check. A null result, or one with no banners, is
        // still counted, but the spinner check is skipped because nothing is posted.
        countResult++;
        BannerAD ad = (BannerAD) result;
        if (result == null) return;
        if (ad.getBanners() == null) return;
        // bannersFile is rebuilt even when the list turns out empty. The return below then leaves
        // the adapter showing its older data.
        bannersFile.clear();
        for (BannerAD.AD ad1 : ad.getBanners()) {
            bannersFile.add(ad1.getFilePath());
        }
        if (ad.getBanners().size() < 1) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (MainFragment_20221114.this) {

                    freeRefreshing();
                    bannerAdapter.setList(bannersFile);
                    // The listener captures this result's `ad`, so taps use the banner list
                    // delivered with it. Positions past the end of that list are ignored.
                    bannerAdapter.setOnItemClickListener((v, position) -> {
                        if (!isBannerlong && !ad.getBanners().isEmpty()) {
                            if (position >= ad.getBanners().size()) {
                                return;
                            }

                            isBannerlong = true;

                            // Banners without a URL open BannerIconActivity5 with the icon name,
                            // show flag, long-icon path and carousel time. Banners with a URL open
                            // BannerWebActivity with that URL.
                            if (!ad.getBanners().get(position).isUrl()) {
                                Intent intent = new Intent(mActivity, BannerIconActivity5.class);
                                intent.putExtra("iconName", ad.getBanners().get(position).getIconShort());
                                intent.putExtra("showFlag", ad.getShowFlag());
                                intent.putExtra("filePathLong", ad.getBanners().get(position).getLongIconpath(getActivity()));
                                intent.putExtra("carouseltime", ad.getBanners().get(position).getIconCarouseltime());
                                startActivity(intent);

                            } else {
                                Intent intent = new Intent(mActivity, BannerWebActivity.class);
                                intent.putExtra("url", ad.getBanners().get(position).getUrl());
                                startActivity(intent);

                            }
                        }

                    });
                    bannerAdapter.notifyDataSetChanged();

                }
            }
        });
    }


    /**
     * Backstop for the pull-to-refresh spinner, in milliseconds.
     */
    private static final int TIME_BEGIN = 15000;
    /**
     * Restarted by each onRefresh. onFinish turns the spinner off and restores the toolbar even if
     * too few results arrived for freeRefreshing. It does not reset countResult.
     */
    CountDownTimer timerRefresh = new CountDownTimer(TIME_BEGIN, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {

            swipeRefreshLayout.setRefreshing(false);
            mainToolbar.setAlpha(1f);
        }

    };
    /**
     * Callbacks counted since the last reset. Only freeRefreshing resets it, and only once it
     * reaches the threshold.
     */
    int countResult = 0;

    /**
     * Stops the spinner only after enough results. The threshold is 4 results for non-employees
     * and 9 for employees. For an employee, the first 8 calls do nothing, and the 9th turns the
     * spinner off, sets the toolbar alpha to 1 and resets the count to 0. With no user info it
     * returns at once, leaving the timer to end the spinner.
     */
    private void freeRefreshing() {
        if (CommonUtils.mUserInfo == null) {
            return;
        }
        int reaCount = 4;
        if (CommonUtils.mUserInfo.isEmployee()) {
            reaCount = 9;
        }
        if (countResult >= reaCount) {
            swipeRefreshLayout.setRefreshing(false);
            mainToolbar.setAlpha(1f);
            countResult = 0;
        }
    }

    @Override
    public void on1TodayResult(boolean success, FirstTodayEvent event, String msg) {
        countResult++;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success, the headquarters or branch adapter is filled according to
                // CommonUtils.isZH. This matches the one initSub added for the same flag.
                if (success) {
                    synchronized (MainFragment_20221114.this) {
                        if (CommonUtils.isZH) {
                            adapterTodayHeadoffice.setList(event.todays);
                        } else {
                            adapterTodayBranch.setList(event.todays);
                        }

                        notifyAllAdapter();
                    }

                } else {
                    NTLog.i("resultFail==>", "on1TodayResult==>" + (((msg == null) || msg.isEmpty()) ? "no message" : msg));
                    // On failure, the same isZH choice picks which adapter to drop. The shared
                    // today spacer is removed in both cases.
                    if (CommonUtils.isZH) {
                        if (needRemove) {
                            adapters.remove(adapterTodayHeadoffice);
                            mainAdapter.removeAdapter(adapterTodayHeadoffice);
                        }

                    } else {
                        if (needRemove) {
                            adapters.remove(adapterTodayBranch);
                            mainAdapter.removeAdapter(adapterTodayBranch);
                        }

                    }
                    if (needRemove) {
                        adapters.remove(justAGap_today);
                        mainAdapter.removeAdapter(justAGap_today);
                    }

                    mainAdapter.notifyDataSetChanged();

                }
                // Called after both success and failure, so a failed card still moves the count
                // toward the threshold.
                freeRefreshing();
            }
        });
    }

    @Override
    public void on2DutyResult(boolean success, Duties sd, String msg) {
        countResult++;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success, the duty data goes to adapterDuty. On failure, the card and its
                // spacer are removed from both `adapters` and mainAdapter.
                if (success) {

                    synchronized (MainFragment_20221114.this) {
                        adapterDuty.setSd(sd);

                        notifyAllAdapter();
                    }

                } else {
                    NTLog.i("resultFail==>", "on2DutyResult==>" + (((msg == null) || msg.isEmpty()) ? "no message" : msg));
                    if (needRemove) {
                        adapters.remove(adapterDuty);
                        mainAdapter.removeAdapter(adapterDuty);
                    }

                    if (needRemove) {
                        adapters.remove(justAGap_DQZB);
                        mainAdapter.removeAdapter(justAGap_DQZB);
                    }

                    mainAdapter.notifyDataSetChanged();

                }
                freeRefreshing();
            }
        });

    }

    @Override
    public void on3OnlineResult(boolean success, ThirdOnline online, String msg) {
        countResult++;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success, adapterOnline gets the new data. On failure, the online card and its
                // spacer are removed.
                if (success) {

                    synchronized (MainFragment_20221114.this) {
                        adapterOnline.setData(online);
                        notifyAllAdapter();
                    }

                } else {
                    NTLog.i("resultFail==>", "on3OnlineResult==>" + (((msg == null) || msg.isEmpty()) ? "no message" : msg));
                    if (needRemove) {
                        adapters.remove(adapterOnline);
                        mainAdapter.removeAdapter(adapterOnline);
                    }

                    if (needRemove) {
                        adapters.remove(justAGap_online);
                        mainAdapter.removeAdapter(justAGap_online);
                    }

                    mainAdapter.notifyDataSetChanged();

                }
                freeRefreshing();
            }
        });

    }

    @Override
    public void onTopappResult(boolean success, ArrayList<TopApp> topApps, String msg) {
        countResult++;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    synchronized (MainFragment_20221114.this) {
                        // The entry whose lightAppId is "0000" supplies the toolbox tools. tApps
                        // is cleared and refilled in place so dialogToolbox's reference stays
                        // valid. Every entry, that one included, also goes to mainStanderAdapter.
                        for (int i = 0; i < topApps.size(); i++) {
                            if (topApps.get(i).lightAppId.equals("0000")) {
                                tApps.clear();
                                tApps.addAll(topApps.get(i).apps);
                                dialogToolbox.setData(tApps);
                            }
                            NTLog.i("TopApps==>", topApps.get(i).lightAppName);
                        }

                        mainStanderAdapter.setData(topApps);
                        notifyAllAdapter();
                    }

                } else {
                    // Unlike the employee cards, the workbench is not removed on failure. It keeps
                    // its earlier data.
                    NTLog.i("resultFail==>", "onTopappResult==>" + (((msg == null) || msg.isEmpty()) ? "no message" : msg));

                }
                freeRefreshing();
            }
        });
    }

    @Override
    public void onSuggestappResult(boolean success, ArrayList<SuggestApp> sgApp, String msg) {
        countResult++;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failure, only adapterSuggest is removed. initSub adds no spacer after it.
                if (success) {

                    synchronized (MainFragment_20221114.this) {
                        adapterSuggest.setData(sgApp);

                        notifyAllAdapter();
                    }

                } else {
                    NTLog.i("resultFail==>", "onSuggestappResult==>" + (((msg == null) || msg.isEmpty()) ? "no message" : msg));
                    if (needRemove) {
                        adapters.remove(adapterSuggest);
                        mainAdapter.removeAdapter(adapterSuggest);
                    }



                    mainAdapter.notifyDataSetChanged();

                }
                freeRefreshing();
            }
        });
    }

    @Override
    public void onUplogResult(boolean success, String msg) {

        // Every upload result, success or not, starts another upload with whatever findAction
        // returns at that moment. The result is not counted toward the spinner.
        NTLog.i("upLog2023===>", msg);
        mPresenter.uploadLog(DBLogManager.getLogDB().findAction());
    }

    @Override
    public void onSubResult_itil(boolean success, SubItil data, String msg) {
        countResult++;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success, the itil card is filled. On failure, it is removed together with its
                // spacer.
                if (success) {

                    synchronized (MainFragment_20221114.this) {
                        adapterItil.setData(data);

                        notifyAllAdapter();
                    }

                } else {
                    NTLog.i("resultFail==>", "onSubResult_itil==>" + (((msg == null) || msg.isEmpty()) ? "no message" : msg));
                    if (needRemove) {
                        adapters.remove(adapterItil);
                        mainAdapter.removeAdapter(adapterItil);
                    }

                    if (needRemove) {
                        adapters.remove(justAGap_itil);
                        mainAdapter.removeAdapter(justAGap_itil);
                    }

                    mainAdapter.notifyDataSetChanged();

                }
                freeRefreshing();
            }
        });
    }

    /**
     * Fault graph results are ignored and are not counted toward countResult.
     */
    @Override
    public void onSubResult_faultgraph(boolean success, FaultGraph data, String msg) {

    }


    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup mViewGroup, Bundle savedInstanceState) {

        // Starts the log upload before the view is built. Later upload results chain through
        // onUplogResult.
        mPresenter.uploadLog_con(DBLogManager.getLogDB().findAction());
        mSharedPreferences.getString("MFPToken", "");

        View view = mInflater.inflate(R.layout.fragment_main, mViewGroup, false);

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // Must run before initMainAdapter, because it looks up mMainRecyclerView and
        // swipeRefreshLayout.
        initView(view);// bar部分

        // Creates mainAdapter before any sub-adapter request is made, because the result callbacks
        // call into it.
        initMainAdapter();//recycle 初始
        VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // The call order here is the row order on screen: workbench and its lower part, app grid,
        // portal list, then banner. initIVA adds no row.
        initStander();
        initLightappView(layoutParams);
        initNewPortalView(layoutParams);
        initBannerView();
        initIVA(view);

        //gap
        justAGap_itil = new GapAdapter(mActivity);
        justAGap_today = new GapAdapter(mActivity);
        justAGap_fg = new GapAdapter(mActivity);
        justAGap_DQZB = new GapAdapter(mActivity);
        justAGap_online = new GapAdapter(mActivity);


        initSub();


        // The load-more footer is added last, so it sits below every other row.
        LoadMoreAdapter2 moreAdapter3 = new LoadMoreAdapter2(mActivity, new LinearLayoutHelper());

        adapters.add(moreAdapter3);

        // From here on, mainAdapter shows the sub-adapters in the order they were added to
        // `adapters`.
        mainAdapter.setAdapters(adapters);


        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner is turned on for the first load. timerRefresh is not started here, so
        // freeRefreshing has to turn it off.
        swipeRefreshLayout.setRefreshing(true);


        boolean not_remind = mSharedPreferences.getBoolean("not_remind", false);
        boolean open_fp_state = mSharedPreferences.getBoolean("fingerprint_switch", false);
        boolean gesture = mSharedPreferences.getBoolean("gesture_switch", false);
        // The login-method prompt appears only when the user has not chosen "不再提示" and neither
        // fingerprint nor gesture login is switched on.
        if (!not_remind && !open_fp_state && !gesture) {


            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            dialog.setTitle("提示");//标题
            dialog.setMessage("我们提供了手势、指纹等多种登录方式，你可以在我的-账号与安全中设置喜欢的登录方式以方便今后的登录，是否设置？");//内容
            dialog.setPositiveButton("去设置", new DialogInterface.OnClickListener() {//按钮
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    Intent intent = new Intent(mActivity, SafetyActivity2.class);
                    startActivity(intent);
                }
            });

            // This button stores not_remind as true, which stops the condition above from showing
            // the prompt again.
            dialog.setNeutralButton("不再提示", new DialogInterface.OnClickListener() {//按钮
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putBoolean("not_remind", true);
                    editor.apply();
                }
            });
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {//按钮
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            // Kept in a field so onDestroy can dismiss it.
            alertDialog = dialog.create();
            alertDialog.show();
        }
        return view;
    }

    /**
     * Adds the employee-only cards. Without user info it calls jumpLogin and adds nothing. For
     * non-employees it adds nothing. Employees get itil first, then, depending on isZH, either
     * headquarters today, duty and online, or online, branch today and duty. Each card is followed
     * by its spacer, and the suggestion card comes last with no spacer.
     */
    private void initSub() {

        if (CommonUtils.mUserInfo == null) {
            jumpLogin();
            return;
        }
        if (CommonUtils.mUserInfo.isEmployee() == false) {
            // 仅员工显示
            return;
        }
        initSubadapter_itil();
        adapters.add(justAGap_itil);

        if (CommonUtils.isZH) {
            initSubadapter_today_headoffice();
            adapters.add(justAGap_today);

            init_DANG_QIAN_ZHI_BAN();
            adapters.add(justAGap_DQZB);
            initSubadapter_online();
            adapters.add(justAGap_online);

        } else {

            initSubadapter_online();
            adapters.add(justAGap_online);
            initSubadapter_today_branch();
            adapters.add(justAGap_today);
            init_DANG_QIAN_ZHI_BAN();
            adapters.add(justAGap_DQZB);

        }

        init_Subadapter_suggestApp();

    }

    /**
     * The adapter is built once. Its doNoti callback reloads the app list into loadedApps, and the
     * data request goes out on every call.
     */
    private void init_Subadapter_suggestApp() {
        if (adapterSuggest == null) {
            adapterSuggest = new SubAdapter_suggest_parent(mActivity, new LinearLayoutHelper
                    ()) {
                @Override
                public void doNoti() {
                    MainFragment_20221114.this.mPresenter.getAppListFromServer(MainFragment_20221114.this.loadedApps);
                }
            };
        }
        mPresenter.getSub_Suggest();
        adapters.add(adapterSuggest);
    }

    /**
     * Tapping an online entry opens that light app, with click type 3.
     */
    private void initSubadapter_online() {
        if (adapterOnline == null) {
            adapterOnline = new SubAdapter_online(mActivity, new LinearLayoutHelper()) {

                @Override
                public View.OnClickListener onClick(String lightId) {
                    return v -> {
                        gotoLightapp(lightId, 3);
                    };
                }
            };
        }
        mPresenter.get3Online();
        adapters.add(adapterOnline);
    }

    /**
     * Each of the three link handlers opens a web page taken from the tapped SubItil item: its
     * apply URL, its to-do URL or its own-requests URL.
     */
    private void initSubadapter_itil() {
        if (adapterItil == null) {
            adapterItil = new SubAdapter_itil(mActivity, new LinearLayoutHelper()) {

                @Override
                public View.OnClickListener doAskforClick(SubItil topapp) {

                    return v -> {
                        HybridActivityJumpUtils.startWebActivity(MainFragment_20221114.this.mActivity, topapp.getApplyUrl(), topapp.getName());
                    };
                }

                @Override
                public View.OnClickListener doTodoClick(SubItil topapp) {
                    return v -> {
                        HybridActivityJumpUtils.startWebActivity(MainFragment_20221114.this.mActivity, topapp.getMyTodo().getUrl(), topapp.getName());
                    };
                }

                @Override
                public View.OnClickListener doMineClick(SubItil topapp) {
                    return v -> {
                        HybridActivityJumpUtils.startWebActivity(MainFragment_20221114.this.mActivity, topapp.getMyAsk().getUrl(), topapp.getName());
                    };
                }
            };
        }
        mPresenter.getSub_itil();
        adapters.add(adapterItil);
    }


    /**
     * 个人工作台
     */
    private void initStander() {
        // The dialog and tApps are created here so the click handler and onTopappResult have a
        // list to fill and a dialog to show.
        mPresenter.getTopApp();

        dialogToolbox = new ToolboxDialog(mActivity);
        tApps = new ArrayList<>();
        dialogToolbox.setData(tApps);

        mainStanderAdapter = new MainStanderAdapter(mActivity, new LinearLayoutHelper()) {
            @Override
            public View.OnClickListener doClick(TopApp topapp) {
                // The entry "0000" opens the toolbox dialog. urlType "1" launches a hybrid app by
                // ID, and "2" opens the entry's URL in a web view. Any other urlType does nothing.
                return v -> {

                    if ("0000".equals(topapp.lightAppId)) {
                        dialogToolbox.show();
                        return;
                    }


                    if ("1".equals(topapp.urlType)) {
                        HybridActivityJumpUtils.startActivity(MainFragment_20221114.this.getContext(), topapp.lightAppId, "");
                    } else if ("2".equals(topapp.urlType)) {
                        HybridActivityJumpUtils.startWebActivity(MainFragment_20221114.this.getContext(), topapp.url, topapp.lightAppName, topapp.lightAppId);
                    }

                };
            }
        };

        adapters.add(mainStanderAdapter);
        // Added right after the workbench, so it always sits directly beneath it.
        StanderBelowAdapter standerBelowAdapter = new StanderBelowAdapter(mActivity, new LinearLayoutHelper
                ());
        adapters.add(standerBelowAdapter);
    }

    private void initIVA(View view) {
        ivIVA = view.findViewById(R.id.iv_iva);
        ivIVA.setVisibility(View.VISIBLE);
        // Below Android Q the drawable is loaded as a still bitmap. On Q and above it is loaded as
        // an animated GIF.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Glide.with(this).load(R.drawable.iva_gif_on_main).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivIVA);

        } else {
            Glide.with(this).load(R.drawable.iva_gif_on_main).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivIVA);
        }
        // Taps are handled in onClick under R.id.iv_iva.
        ivIVA.setOnClickListener(this);
    }

    private void initNewPortalView(VirtualLayoutManager.LayoutParams layoutParams) {
        LinearLayoutHelper helper0 = new LinearLayoutHelper();
        portalAdapter3 = new NewPortalAdapter3(mActivity, helper0, false);
        adapters.add(portalAdapter3);
        // Any portal tap opens PortalActivity, whatever the position.
        portalAdapter3.setOnItemClickListener((v, pos) -> {
            Intent intent = new Intent(mActivity, PortalActivity.class);
            startActivity(intent);
        });
        getPortalMain();
    }

    private void initBannerView() {
        // The request goes out before the adapter exists. onBannerResult fills the adapter later
        // on the UI thread.
        mPresenter.getBanner();
        bannerAdapter = new MainBannerAdapter(mActivity, new LinearLayoutHelper());
        adapters.add(bannerAdapter);
    }

    /**
     * The grid has 4 columns, margins of 0, a white background and no auto-expand. The adapter
     * gets the `apps` list itself, so changes to that list show after a notify.
     */
    private void initLightappView(VirtualLayoutManager.LayoutParams layoutParams) {

        //推荐应用
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(4);
        gridLayoutHelper.setMargin(0, 0, 0, 0);
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setBgColor(mActivity.getResources().getColor(R.color.white));
        lightAppAdapter = new MainGridAdapter(mActivity, gridLayoutHelper, apps, layoutParams);
        adapters.add(lightAppAdapter);

        lightAppAdapter.setOnItemClickListener((v, pos) -> {
            // The click position runs two ahead of the tile's index in `apps`, so position 5 maps
            // to apps.get(3).
            NTLog.i("mainBz===>", "position=" + (pos - 2));
            try {

                // AppInfo tiles either open the entrance list (id "add") or launch through
                // TransparentActivity with their bundle ID and entry name.
                if (apps.get(pos - 2) instanceof AppInfo) {
                    AppInfo appInfo = (AppInfo) apps.get(pos - 2);
                    if (appInfo.getApp_id().equals("add")) { // 更多
                        Intent intent = new Intent(mActivity, AppEntranceActivity_2022.class);
                        intent.putExtra("isSuggest", isSuggestEntrance);
                        startActivity(intent);
                    } else {
                        try {
                            CommonUtils.SearchJumpType = "3";
                            TransparentActivity.startActivity
                                    (mActivity, appInfo.getBundleid(), appInfo.getApp_enter_name());
                        } catch (Exception e) {
                            NTLog.e(TAG, e.getMessage(), e);
                            showToast("应用打开失败", Toast.LENGTH_SHORT);
                        }
                    }

                } else {
                    // Other tiles are treated as LightApp. url_type 1 launches a hybrid app and
                    // url_type 2 opens a web view. Both record the usage and post a CommonEvent
                    // tagged with this class. onDesktopChange answers that event by reloading the
                    // app list.
                    final LightApp app = (LightApp) apps.get(pos - 2);
                    try {
                        if (app.getLight_app_id().equals("add")) { // 更多
                            Intent intent = new Intent(mActivity, AppEntranceActivity_2022.class);
                            intent.putExtra("isSuggest", isSuggestEntrance);
                            startActivity(intent);
                        } else {
                            if (app.getUrl_type() == 1) {
                                try {
                                    CommonUtils.SearchJumpType = "3";
                                    HybridActivityJumpUtils.startActivity(mActivity, app.getLight_app_id(), "");
                                    CommonUtils.appRecord(app.getLight_app_id(), getActivity());
                                    EventBus.getDefault().post(new CommonEvent(MainFragment_20221114.class));
                                } catch (Exception e) {
                                    NTLog.e(TAG, e.getMessage(), e);
                                    showToast("应用打开失败", Toast.LENGTH_SHORT);
                                }
                            } else if (app.getUrl_type() == 2) {
                                try {
                                    HybridActivityJumpUtils.startWebActivity(mActivity, app.getUrl(), app.getLight_app_name(), app.getLight_app_id());
                                    CommonUtils.appRecord(app.getLight_app_id(), getActivity());
                                    EventBus.getDefault().post(new CommonEvent(MainFragment_20221114.class));
                                } catch (Exception e) {
                                    NTLog.e(TAG, e.getMessage(), e);
                                    showToast("应用打开失败", Toast.LENGTH_SHORT);
                                }
                            }
                        }
                        // The click event is sent with type 1 for every LightApp tile, including
                        // the "More" tile. A non-zero badge is then cleared locally and the grid
                        // redrawn.
                        CommonRequest.sendClickEvent(mActivity, 1, app.getLight_app_id(), null);
                        if (app.getMsgcount() != 0) {
                            apps.get(pos - 2).setMsgcount(0);
                            lightAppAdapter.notifyDataSetChanged();
                        }
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
            } catch (Exception e) {
            }
        });
    }

    /**
     * Attaches the vlayout manager and the DelegateAdapter to the list, then starts the first app
     * list load into loadedApps.
     */
    private void initMainAdapter() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mActivity);
        mMainRecyclerView.setLayoutManager(layoutManager);
        mainAdapter = new DelegateAdapter(layoutManager, true);


        mMainRecyclerView.setAdapter(mainAdapter);
        //首次进来加载 appinfo
        mPresenter.getAppListFromServer(loadedApps);

    }

    private void initView(View view) {
        /*这是bar的效果*/
        mainToolbar = view.findViewById(R.id.main_toolbar);

        mTvTitleSearch = view.findViewById(R.id.tv_title_search);
        mImgTitleRight = view.findViewById(R.id.img_title_right);

        // While this switch flag is set, the feedback icon is hidden.
        if (CommonUtils.switch_HU_WANG.HU_WANG_feedback) {
            // 护网期间隐藏
            mImgTitleRight.setVisibility(View.GONE);
        }
        mImgTitleLeft = view.findViewById(R.id.img_title_left);
        mImgScanQR = view.findViewById(R.id.img_scan_qr);
        mTvTitleSearch.setOnClickListener(this);
        mImgTitleRight.setOnClickListener(this);
        mImgTitleLeft.setOnClickListener(this);
        mImgScanQR.setOnClickListener(this);

        /*这是下面的recycleview*/
        swipeRefreshLayout = (SwipeRefreshLayout) findView(view, R.id.refresh_layout);
        mMainRecyclerView = (RecyclerView) findView(view, R.id.rv_main);

    }

    /**
     * The duty adapter is built once and reused. Its taps open the light app with click type 3,
     * and get2Duty is requested on every call.
     */
    private void init_DANG_QIAN_ZHI_BAN() {
        if (adapterDuty == null) {
            adapterDuty = new SubAdapter_duty_simple(mActivity, new LinearLayoutHelper()) {

                @Override
                public void doDutyClick(String lightId, int type) {
                    gotoLightapp(lightId, 3);
                }
            };

        }

        mPresenter.get2Duty();

        adapters.add(adapterDuty);
    }

    private void initSubadapter_today_headoffice() {
        if (adapterTodayHeadoffice == null) {
            adapterTodayHeadoffice = new SubAdapter_today_headoffice(mActivity, new LinearLayoutHelper()) {
                @Override
                public View.OnClickListener onTodayClick(String lightId, int index) {
                    // The light app opens first, when an ID is present. The switch then sets
                    // SearchJumpType by index: 0→"14", 1→"15", 2→"13", 3→"10", 4→"11", 5→"12".
                    // Other indices leave it alone. gotoLightapp sets "1" before launching, so the
                    // index value is what remains afterwards.
                    return v -> {

                        if (lightId != null && (!lightId.isEmpty())) {
                            gotoLightapp(lightId, 3);
                        }

                        switch (index) {

                            case 0:

                                CommonUtils.SearchJumpType = "14";
                                break;
                            case 1:

                                CommonUtils.SearchJumpType = "15";
                                break;
                            case 2:
                                CommonUtils.SearchJumpType = "13";

                                break;
                            case 3:
                                CommonUtils.SearchJumpType = "10";

                                break;
                            case 4:
                                CommonUtils.SearchJumpType = "11";

                                break;
                            case 5:
                                CommonUtils.SearchJumpType = "12";

                                break;
                        }

                    };
                }
            };

        }

        mPresenter.get1Today();

        adapters.add(adapterTodayHeadoffice);

    }

    /**
     * The branch variant opens the tapped light app but does not set SearchJumpType afterwards.
     */
    private void initSubadapter_today_branch() {
        if (adapterTodayBranch == null) {
            adapterTodayBranch = new SubAdapter_today_branch(mActivity, new LinearLayoutHelper()) {


                @Override
                public View.OnClickListener onTodayClick(String lightId, int index) {
                    return v -> {

                        if (lightId != null && (!lightId.isEmpty())) {
                            gotoLightapp(lightId, 3);
                        }

                    };
                }
            };

        }

        // The same today request serves both variants. on1TodayResult uses isZH to pick the
        // adapter to fill.
        mPresenter.get1Today();


        adapters.add(adapterTodayBranch);
    }

    /**
     * Opens a light app by ID. Empty or null IDs do nothing. An ID missing from the database is
     * first saved as a stub LightApp holding only the ID and a fixed zip version, so the launch
     * finds a row. The click event with `index` is sent even when the launch throws.
     */
    private void gotoLightapp(String lightappId, int index) {
        if (lightappId == null || lightappId.isEmpty()) {
            return;
        }
        LightApp app = DBManager.getInstance().searchLightAppById(lightappId);
        if (app == null) {
            app = new LightApp();
            app.setLight_app_id(lightappId);
            app.setZip_version("0.02");
            DBManager.getInstance().insertOrUpdateLightApp(app);
        }
        try {
            CommonUtils.SearchJumpType = "1";
            HybridActivityJumpUtils.startActivity(mActivity, lightappId, "");

        } catch (Exception e) {
            NTLog.e(TAG, e.getMessage(), e);
            showToast("应用打开失败", Toast.LENGTH_SHORT);
        }
        CommonRequest.sendClickEvent(mActivity, index, lightappId, null);

    }

    @Override
    public void onClick(View v) {
        // The left icon opens the hybrid page myInfoCode.html in this app's package. The right
        // icon opens opinionContent.html, for employees only. The IVA icon opens IVAActivity2023
        // once until the next resume. Search takes a blurred snapshot of the screen before
        // starting SearchActivity.
        switch (v.getId()) {
            case R.id.img_title_left:
                // 我的页面

                HybridActivityJumpUtils.startActivity(mActivity, mActivity.getPackageName(), "myInfoCode.html");
                break;
            case R.id.img_title_right:

                // 反馈页面
                if (CommonUtils.mUserInfo.isEmployee()) {
                    HybridActivityJumpUtils.startActivity(mActivity, mActivity.getPackageName(), "opinionContent.html");
                } else {
                    showToast("没有权限", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.iv_iva:

                if (!bIVA) {
                    Intent i = new Intent(mActivity, IVAActivity2023.class);
                    startActivity(i);
                    bIVA = true;
                }
                break;
            case R.id.tv_title_search:

                BlurUtils.BlurBuilder.snapShotWithoutStatusBar(getActivity());
                Intent searchIntent = new Intent(mActivity, SearchActivity.class);
                startActivity(searchIntent);

                // 出入场动画
                mActivity.overridePendingTransition(-1, -1);
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the tap guards so banners and the IVA icon respond again after returning to this
        // screen.
        isBannerlong = false;

        // A reload is needed after a cache clear or a new ordering. onAppResult clears both flags
        // once the reload answers.
        if (PortalApplication.justCleanCache || PortalApplication.justNewOrder) {
            hasLoadingAppInfo = true;
            mPresenter.getAppListFromServer(loadedApps);
        }
        bIVA = false;

    }

    @Override
    public void onDestroy() {

        EventBus.getDefault().unregister(this);
        // Dismisses the login-method prompt if it was created, so it is not left showing after the
        // fragment is destroyed.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Redraws every non-null sub-adapter, then the outer DelegateAdapter, so a card that changed
     * size is laid out again.
     */
    private void notifyAllAdapter() {
        if (adapters == null) {
            NTLog.i("notifyAllAdapter", "adapters == null");
            return;
        }
        for (int i = 0; i < adapters.size(); i++) {
            if (adapters.get(i) != null) {
                adapters.get(i).notifyDataSetChanged();
            }

        }
        mainAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDesktopChange(CommonEvent needUpdate) {
        // Events tagged with this class, which the grid posts after launching an app, or with
        // CommonUtils reload the app list. Portal events are ignored. Events from
        // AppEntranceActivity_2022 clear the badge of the first LightApp whose ID equals `what`.
        // Any other tag does nothing.
        if (!needUpdate.getTag().equals(MainFragment_20221114.class) &&
                !needUpdate.getTag().equals(CommonUtils.class)) {
            if (needUpdate.getTag().equals(Portal.class)) {
                // 门户变化时无需处理
            } else if (needUpdate.getTag().equals(AppEntranceActivity_2022.class)) {

                for (BaseApp app : apps) {
                    if (app instanceof LightApp) {
                        LightApp app1 = (LightApp) app;
                        if (needUpdate.what.equals(app1.getLight_app_id())) {
                            app.setMsgcount(0);
                            lightAppAdapter.notifyDataSetChanged();
                            break;
                        }

                    }

                }
            }

        } else {
            hasLoadingAppInfo = true;
            mPresenter.getAppListFromServer(loadedApps);
        }
    }


}
