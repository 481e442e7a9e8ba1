/*
 * Manages the quick-entrance apps shown on the main page. The presenter fills mData with all apps.
 * onAppResult then merges the stored entrances from DBManager into entranceApps, marks the
 * matching apps, adds group headers and requests the other mode's list into mOtherData. Outside
 * edit mode, taps launch an app: AppInfo through TransparentActivity, LightApp through
 * HybridActivityJumpUtils according to url_type. In edit mode, taps move apps between the two
 * grids, with at most 7 entrances. The edit/complete button uploads the LightApp order, and
 * onOrderUpLoadResult saves it locally in customize mode. Most changes post a CommonEvent aimed at
 * MainFragment_20221114.
 */
package com.solvodor.portal.view.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.common.core.CommonRequest;
import com.solvodor.common.customview.GridDecoration;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.AppInfo;
import com.solvodor.common.models.BaseApp;
import com.solvodor.common.models.EntranceApp;
import com.solvodor.common.models.LightApp;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.eventbus.CommonEvent;
import com.solvodor.hybrid.HybridActivityJumpUtils;
import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.AppEntrancePresenter_2022;
import com.solvodor.portal.view.adapter.AppEntranceAdapter;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.IAppEntranceView_2022;
import com.solvodor.portal.view.ui.TransparentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppEntranceActivity_2022 extends BaseActivity<IAppEntranceView_2022, AppEntrancePresenter_2022> implements IAppEntranceView_2022 {
    private static final String TAG = AppEntranceActivity_2022.class.getSimpleName();
    private ImageView chkSuggest;
    private ImageView chkCustomize;
    private TextView tvEntranceHint;
    private RecyclerView mEntranceRecyclerView;
    private RecyclerView mAllAppRecyclerView;//所有应用
    private AppEntranceAdapter mEntranceAdapter;//快捷入口Adapter
    private AppEntranceAdapter mAllAdapter;//全部Adapter
    /**
     * Backing list of mEntranceAdapter. It is only changed in place, never reassigned, so the
     * adapter always sees its contents.
     */
    private List<BaseApp> entranceApps = new ArrayList<>();
    /**
     * Collects entrances removed during editing. They are deleted from the database only after a
     * successful upload in customize mode, and re-adding an app takes it back out of this list.
     */
    private List<BaseApp> deleteEntranceApps = new ArrayList<>();//存储需要删除的应用
    /**
     * Backing list of mAllAdapter, filled by the presenter's getAppListFromServer.
     */
    List<BaseApp> mData = new ArrayList<>();
    /**
     * Entrance list of the mode not currently shown. setSuggest swaps it with entranceApps.
     */
    private List<BaseApp> mOtherData = new ArrayList<>();
    /**
     * true means recommended-apps mode and false means customize mode. It starts from the
     * "isSuggest" intent extra.
     */
    private boolean isSuggest;
    private View appBackgroundEmpty;
    private View mLlEntranceLayout;
    private TextView mTvOperation;
    private View vOperationStyle;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_entrance_2022);
        initToolbar();
        mDialog = CommonUtils.getProgressDialog(this, "加载中...");
        mLlEntranceLayout = findView(R.id.ll_entrance_layout);
        appBackgroundEmpty = (View) findView(R.id.empty_view);
        vOperationStyle = (View) findView(R.id.v_operation_style);
        chkSuggest = (ImageView) findView(R.id.chk_suggest);
        chkCustomize = (ImageView) findView(R.id.chk_customize);
        mEntranceRecyclerView = (RecyclerView) findView(R.id.rv_app_express_entrance);
        mAllAppRecyclerView = (RecyclerView) findView(R.id.rv_all_app_entrance);
        mTvOperation = (TextView) findView(R.id.tv_operation);
        // The empty view stays up until onAppResult reports a successful load.
        appBackgroundEmpty.setVisibility(View.VISIBLE);
        mLlEntranceLayout.setVisibility(View.GONE);
        mTvOperation.setVisibility(View.GONE);
        mEntranceAdapter = new AppEntranceAdapter(this, entranceApps);
        // Both grids use 4 columns, and the header decoration in onAppResult is given the same
        // count.
        mEntranceRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mEntranceRecyclerView.setAdapter(mEntranceAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mAllAppRecyclerView.setLayoutManager(gridLayoutManager);
        mAllAdapter = new AppEntranceAdapter(this, mData);
        mAllAppRecyclerView.setAdapter(mAllAdapter);
        isSuggest = getIntent().getBooleanExtra("isSuggest", false);
        tvEntranceHint = (TextView) findViewById(R.id.tv_express_entrance_hint);
        if (isSuggest) {
            tvEntranceHint.setText("(推荐应用)");
        } else {
            tvEntranceHint.setText("(自定义应用)");
        }
        mEntranceAdapter.setOnItemClickListener((view, position) -> {
            if (mEntranceAdapter.getEdit()) {
                // Clears the desktop flag and weight on the equal app in mData, so the all-apps
                // grid stops marking it as an entrance.
                BaseApp removeBaseApp = entranceApps.get(position);
                entranceApps.remove(removeBaseApp);//移除应用
                deleteEntranceApps.add(removeBaseApp);//存储到需要删除的集合
                for (BaseApp app : mData) {
                    if (removeBaseApp.equals(app)) {
                        app.setInDesktop(false);
                        app.setDesktopWeight(0);
                        break;
                    }
                }
                mAllAdapter.notifyDataSetChanged();
                mEntranceAdapter.notifyDataSetChanged();

            } else {
                try {
                    if (entranceApps.get(position) instanceof AppInfo) {
                        AppInfo appInfo = (AppInfo) entranceApps.get(position);
                        // An id of "add" marks a placeholder tile that opens a new instance of
                        // this screen instead of an app.
                        if (appInfo.getApp_id().equals("add")) {
                            Intent intent = new Intent(AppEntranceActivity_2022.this, AppEntranceActivity_2022.class);
                            startActivity(intent);
                        } else {
                            try {
                                CommonUtils.SearchJumpType="3";
                                TransparentActivity.startActivity(AppEntranceActivity_2022.this,
                                        appInfo.getBundleid(),
                                        appInfo.getApp_enter_name());
                            } catch (Exception e) {
                                NTLog.e(TAG, e.getMessage(), e);
                                showToast("应用打开失败", Toast.LENGTH_SHORT);
                            }
                        }
                    } else if (entranceApps.get(position) instanceof LightApp) {
                        LightApp lightApp = (LightApp) entranceApps.get(position);
                        try {
                            if (lightApp.getLight_app_id().equals("add")) {
                                Intent intent = new Intent(AppEntranceActivity_2022.this, AppEntranceActivity_2022.class);
                                startActivity(intent);
                            } else {
                                // url_type 1 opens the app by id and 2 opens its URL in a web
                                // activity. Any other value launches nothing but still reaches
                                // updateMsgCount.
                                if (lightApp.getUrl_type() == 1) {
                                    try {
                                        CommonUtils.SearchJumpType="3";
                                        HybridActivityJumpUtils.startActivity(this, lightApp.getLight_app_id(), "");
                                        CommonUtils.appRecord(lightApp.getLight_app_id(),this);
                                    } catch (Exception e) {
                                        NTLog.e(TAG, e.getMessage(), e);
                                        showToast("应用打开失败", Toast.LENGTH_SHORT);
                                    }
                                } else if (lightApp.getUrl_type() == 2) {
                                    try {
                                        HybridActivityJumpUtils.startWebActivity(this, lightApp.getUrl(), lightApp.getLight_app_name(),
                                                lightApp.getLight_app_id());
                                        CommonUtils.appRecord(lightApp.getLight_app_id(),this);
                                    } catch (Exception e) {
                                        NTLog.e(TAG, e.getMessage(), e);
                                        showToast("应用打开失败", Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                            // true makes updateMsgCount clear the unread count on the matching app
                            // in mData.
                            updateMsgCount(true, entranceApps.get(position));
                        } catch (IndexOutOfBoundsException e) {
                        }

                    }
                } catch (Exception e) {

                }
            }
            // Posted after every tap, in edit mode or not, so the main fragment refreshes its
            // entrances.
            EventBus.getDefault().post(new CommonEvent(MainFragment_20221114.class));
        });
        mAllAdapter.setOnItemClickListener((view, position) -> {
            // Negative positions are ignored before any mData lookup.
            if (position < 0) return;
            if (!mAllAdapter.getEdit()) {
                try {
                    if (mData.get(position) instanceof AppInfo) {
                        CommonUtils.SearchJumpType="3";
                        TransparentActivity.startActivity(AppEntranceActivity_2022.this,
                                ((AppInfo) (mData.get(position))).getBundleid(),
                                ((AppInfo) (mData.get(position))).getApp_enter_name());
                    } else if (mData.get(position) instanceof LightApp) {
                        if (((LightApp) (mData.get(position))).getUrl_type() == 1) {
                            try {
                                CommonUtils.SearchJumpType="3";
                                HybridActivityJumpUtils.startActivity(this, ((LightApp) (mData.get(position))).getLight_app_id(), "");
                                CommonUtils.appRecord(((LightApp) (mData.get(position))).getLight_app_id(),this);
                            } catch (Exception e) {
                                NTLog.e(TAG, e.getMessage(), e);
                                showToast("应用打开失败", Toast.LENGTH_SHORT);
                            }
                        } else if (((LightApp) (mData.get(position))).getUrl_type() == 2) {
                            try {
                                CommonUtils.SearchJumpType="3";
                                String id = ((LightApp) (mData.get(position))).getLight_app_id();
                                HybridActivityJumpUtils.startWebActivity(this, ((LightApp) (mData.get(position))).getUrl(),
                                        ((LightApp) (mData.get(position))).getLight_app_name(), id);
                                CommonUtils.appRecord(((LightApp) (mData.get(position))).getLight_app_id(), this);
                            } catch (Exception e) {
                                NTLog.e(TAG, e.getMessage(), e);
                                showToast("应用打开失败", Toast.LENGTH_SHORT);
                            }
                        }
                        // Reached only for LightApp items, which matters because updateMsgCount
                        // casts to LightApp. false makes it clear the matching entry in
                        // entranceApps.
                        updateMsgCount(false, mData.get(position));
                    }
                } catch (Exception e) {
                    NTLog.e(TAG, e.getMessage(), e);
                    showToast("应用打开失败", Toast.LENGTH_SHORT);
                }
            } else {
                // In edit mode a tap toggles membership. An app that is already an entrance is
                // located by equals in entranceApps and removed.
                if (mData.get(position).isInDesktop()) {//从快捷入口移除
                    BaseApp delete = null;
                    for (BaseApp app : entranceApps) {
                        if (app.equals(mData.get(position))) {
                            delete = app;
                            break;
                        }
                    }
                    if (delete != null) {
                        entranceApps.remove(delete);//移除应用
                        deleteEntranceApps.add(delete);//存储到需要删除的应用
                        mData.get(position).setDesktopWeight(0);
                        mData.get(position).setInDesktop(false);

                        mAllAdapter.notifyDataSetChanged();
                        mEntranceAdapter.notifyDataSetChanged();
                    }
                } else {//将该应用添加到快捷入口
                    // The entrance grid holds at most 7 apps. Extra adds are rejected without
                    // posting the refresh event.
                    if (entranceApps.size() >= 7) {
                        showToast("快捷入口最多只能添加7个", Toast.LENGTH_LONG);
                        return;
                    }
                    BaseApp temp = mData.get(position);
                    // Weight is 7 minus the current count, so the first entrance gets 7 and a
                    // fourth, added to three, gets 4. This matches clearView's 7 - index
                    // numbering.
                    temp.setDesktopWeight(7 - entranceApps.size());
                    temp.setInDesktop(true);
                    entranceApps.add(temp);
                    // If this app was removed earlier in the session, taking it off the delete
                    // list keeps it from being deleted from the database.
                    deleteEntranceApps.remove(temp);
                    mAllAdapter.notifyDataSetChanged();
                    mEntranceAdapter.notifyDataSetChanged();
                }


            }
            EventBus.getDefault().post(new CommonEvent(MainFragment_20221114.class));
        });
        // The load is asynchronous. The dialog shown next is dismissed in onAppResult.
        mPresenter.getAppListFromServer(mData);
        mDialog.show();
        mTvOperation.setOnClickListener(v -> {
            // The button's text is the only edit state: "edit" enters editing and "complete" ends
            // it and uploads.
            if (mTvOperation.getText().equals(getString(R.string.edit))) {//点击响应编辑功能
                tvEntranceHint.setVisibility(View.INVISIBLE);
                vOperationStyle.setVisibility(View.VISIBLE);
                // onlyCheck true re-applies the current mode without swapping lists. Only
                // customize mode turns on editing and drag; recommended mode leaves editing off.
                setSuggest(isSuggest, true);
                mTvOperation.setText(R.string.complete);
            } else if (mTvOperation.getText().equals(getString(R.string.complete))) {
                tvEntranceHint.setVisibility(View.VISIBLE);
                vOperationStyle.setVisibility(View.GONE);
                mEntranceAdapter.setEdit(false);
                mAllAdapter.setEdit(false);
                mTvOperation.setText(R.string.edit);
                ArrayList<EntranceApp> list = new ArrayList<>();
                for (int i = 0; i < entranceApps.size(); i++) {
                    // Only LightApp entrances carry the fields sent here; other entrances are skipped.
                    if (!(entranceApps.get(i) instanceof LightApp)) continue;
                    EntranceApp temp = new EntranceApp();
                    LightApp app = (LightApp) entranceApps.get(i);
                    temp.light_app_name = app.getLight_app_name();
                    temp.light_app_id = app.getLight_app_id();
                    list.add(temp);
                }

                // Dragging is turned off before the upload. setSuggest(false, …) is what attaches
                // it again.
                itemTouchHelper.attachToRecyclerView(null);
                // The type sent is 0 for recommended and 1 for customize. The dialog stays up
                // until onOrderUpLoadResult.
                mPresenter.uploadNewOrder(list, isSuggest ? 0 : 1);
                mDialog.show();
            }
        });
        // Tapping a check mark switches mode with onlyCheck false, which swaps the entrance lists
        // when the mode actually changes.
        chkCustomize.setOnClickListener(v -> setSuggest(false, false));
        chkSuggest.setOnClickListener(v -> setSuggest(true, false));
        chkCustomize.setOnClickListener(v -> setSuggest(false, false));
        chkSuggest.setOnClickListener(v -> setSuggest(true, false));
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.tb_toolbar);
        TextView title = (TextView) findView(R.id.tv_title);
        title.setText(R.string.all_app);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        // The navigation icon closes the screen.
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    /**
     * Drag-only reordering for the entrance grid. It is attached in customize mode and detached in
     * recommended mode and on complete.
     */
    ItemTouchHelper itemTouchHelper = new
            ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // A grid allows drags in all four directions, a linear list only up and down.
                    // Swiping is off in both cases.
                    int dragFlags = 0, swipeFlags;
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        swipeFlags = 0;
                    } else {
                        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                        swipeFlags = 0;
                    }
                    return makeMovementFlags(dragFlags, swipeFlags);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView,
                                      RecyclerView.ViewHolder viewHolder, //要拖动的对象
                                      RecyclerView.ViewHolder target) { //目标位置的对象
                    // Moves the item one step at a time with adjacent swaps, so the items in
                    // between shift by one. For example, moving from 0 to 3 swaps (0,1), (1,2) and
                    // (2,3), which turns A,B,C,D into B,C,D,A. notifyItemMoved matches this.
                    int fromPosition = viewHolder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(entranceApps, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(entranceApps, i, i - 1);
                        }
                    }
                    mEntranceAdapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    //判断选中状态
                    if (actionState != 0) {
                        viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.black_light_light));
                    }
                    super.onSelectedChanged(viewHolder, actionState);
                }

                @Override
                public void clearView(RecyclerView recyclerView,
                                      RecyclerView.ViewHolder viewHolder) {
                    // When a drag ends, weights are renumbered as 7 - index (index 0 gets 7, index
                    // 6 gets 1). The result is written to the database and announced at once,
                    // before any upload.
                    super.clearView(recyclerView, viewHolder);
                    viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                    for (int i = 0; i < entranceApps.size(); i++) {
                        entranceApps.get(i).setDesktopWeight(7 - i);
                    }
                    DBManager.getInstance().insertOrUpdateExpressEntrances(entranceApps);
                    EventBus.getDefault().post(new CommonEvent(MainFragment_20221114.class));
                }

            });

    /**
     * Casts to LightApp, and the shown callers only reach it from LightApp branches. It always
     * sends a click event. When the unread count is non-zero, it zeroes it, also zeroes the equal
     * app in the other grid's list, refreshes both grids and posts the app id in the event's what
     * field.
     */
    private void updateMsgCount(boolean inDesktop, BaseApp baseApp) {
        LightApp lightApp = (LightApp) baseApp;
        CommonRequest.sendClickEvent(this, 1, lightApp.getLight_app_id(), null);
        if (baseApp.getMsgcount() != 0) {
            baseApp.setMsgcount(0);
            List<BaseApp> temp = inDesktop ? mData : entranceApps;
            for (BaseApp app : temp) {
                if (baseApp.equals(app)) {
                    app.setMsgcount(0);
                    break;
                }
            }
            mEntranceAdapter.notifyDataSetChanged();
            mAllAdapter.notifyDataSetChanged();
            CommonEvent commonEvent = new CommonEvent(AppEntranceActivity_2022.class);
            commonEvent.what = lightApp.getLight_app_id();
            EventBus.getDefault().post(commonEvent);
        }
    }


    @Override
    public AppEntrancePresenter_2022 initPresenter() {
        return new AppEntrancePresenter_2022();
    }

    @Override
    public void onAppResult(boolean isSuccess, boolean isSuggest) {
        runOnUiThread(() -> {
            mDialog.dismiss();
            if (isSuccess) {
                if (mData == null) {
                    entranceApps.clear();
                    appBackgroundEmpty.setVisibility(View.VISIBLE);
                    mLlEntranceLayout.setVisibility(View.GONE);
                    mTvOperation.setVisibility(View.GONE);
                } else {
                    // Stored entrances are appended to entranceApps. The loop then marks each
                    // matching app in mData as an entrance and copies that app's unread count onto
                    // the entrance.
                    List<BaseApp> list = DBManager.getInstance().searchExpressEntrance();
                    entranceApps.addAll(list);//添加从数据库中的查询出来的快捷入口数据集合
                    mEntranceAdapter.notifyDataSetChanged();
                    for (BaseApp entrance : entranceApps) {
                        for (BaseApp app : mData) {
                            if (entrance.equals(app)) {
                                app.setInDesktop(true);
                                //将快捷入口的小红点与全部应用同步
                                entrance.setMsgcount(app.getMsgcount());
                                break;
                            }
                        }
                    }
                    // Headers group the all-apps grid by each app's trimmed type name and are
                    // inflated from item_entrance_hint. The decoration is added on each successful
                    // result.
                    GridDecoration decoration = new GridDecoration(mData.size(), 4) {
                        @Override
                        public String getHeaderName(int pos) {
                            return mData.get(pos).getApp_type_name().trim();
                        }
                    };
                    decoration.setOnDecorationHeadDraw(position -> {
                        View item = LayoutInflater.from(AppEntranceActivity_2022.this).inflate(R.layout.item_entrance_hint, null);
                        ((TextView) item.findViewById(R.id.tv_hint)).setText(decoration.getHeaderName(position));
                        return item;
                    });
                    mAllAppRecyclerView.addItemDecoration(decoration);
                    appBackgroundEmpty.setVisibility(View.GONE);
                    mLlEntranceLayout.setVisibility(View.VISIBLE);
                    mTvOperation.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs outside the UI-thread block, whether or not the load succeeded. The 1/0 value is
        // the reverse of the type uploadNewOrder sends for the same mode, so it fetches the list
        // for the mode not shown.
        mOtherData = new ArrayList<>();
        mPresenter.getOtherLightAppList(mOtherData, isSuggest ? 1 : 0);

    }

    @Override
    public void onOtherAppResult(boolean isSuccess, boolean isSuggest) {

    }

    @Override
    public void onOrderUpLoadResult(boolean isSuccess, String msg) {
        // On success editing ends. Only customize mode saves the entrance list and deletes the
        // removed apps in the database; a recommended list is not stored locally.
        if (isSuccess) {
            EventBus.getDefault().post(new CommonEvent(MainFragment_20221114.class));
            mEntranceAdapter.setEdit(false);
            mAllAdapter.setEdit(false);
            if (!isSuggest) {
                DBManager.getInstance().insertOrUpdateExpressEntrances(entranceApps);
                DBManager.getInstance().deleteExpressEntrances(deleteEntranceApps);
            }
            runOnUiThread(() -> mTvOperation.setText(R.string.edit));
            PortalApplication.justNewOrder = true;
        } else {
            showToast("同步失败，请重试");
        }
        mDialog.dismiss();
        NTLog.i("Other==>", "upload=" + msg);
    }

    /**
     * Switches the check marks, edit mode and drag support. When onlyCheck is false and the mode
     * changes, it also swaps entranceApps with mOtherData, so the two lists trade places on each
     * switch.
     */
    public void setSuggest(boolean isSuggest, boolean onlyCheck) {
        // The old mode is captured before the field is overwritten, so the list swap below happens
        // only on a real mode change.
        boolean wasSuggest = AppEntranceActivity_2022.this.isSuggest;
        if (isSuggest) {
            chkSuggest.setImageResource(R.drawable.icon_entrance_2022_check);
            chkCustomize.setImageResource(R.drawable.icon_entrance_2022_uncheck);
            mEntranceAdapter.setEdit(false);
            mAllAdapter.setEdit(false);
            itemTouchHelper.attachToRecyclerView(null);
            tvEntranceHint.setText("(推荐应用)");
            AppEntranceActivity_2022.this.isSuggest = true;
        } else {
            chkSuggest.setImageResource(R.drawable.icon_entrance_2022_uncheck);
            chkCustomize.setImageResource(R.drawable.icon_entrance_2022_check);
            // Customize mode turns on editing in both grids and drag reordering immediately,
            // without needing the edit button.
            mEntranceAdapter.setEdit(true);
            mAllAdapter.setEdit(true);
            itemTouchHelper.attachToRecyclerView(mEntranceRecyclerView);
            tvEntranceHint.setText("(自定义应用)");
            AppEntranceActivity_2022.this.isSuggest = false;
        }
        if (!onlyCheck && wasSuggest != isSuggest) {
            // The current entrances are copied aside and mOtherData is loaded into entranceApps in
            // place. Desktop flags in mData are then rebuilt from the new entrances, and the copy
            // becomes mOtherData. For example, [A,B] shown with [C] stored becomes [C] shown with
            // [A,B] stored.
            List<BaseApp> temp = new ArrayList<>(entranceApps);
            entranceApps.clear();
            entranceApps.addAll(mOtherData);

            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).setInDesktop(false);
            }
            for (BaseApp entrance : entranceApps) {
                entrance.setInDesktop(true);
                for (BaseApp app : mData) {
                    if (entrance.equals(app)) {
                        app.setInDesktop(true);
                        break;
                    }
                }
            }

            mAllAdapter.notifyDataSetChanged();
            mEntranceAdapter.notifyDataSetChanged();
            mOtherData = new ArrayList<>(temp);
        }
    }
}
