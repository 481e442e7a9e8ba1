/*
 * Builds a horizontal list of recently used mini-programs and exposes it as the view of a refresh
 * header. The list is filled from RecentAppManager at construction and refilled on each
 * AppCacheRecord event, delivered on the main thread through EventBus2. A tap launches the app
 * through AppLauncher. A long press opens a three-entry dialog whose choice removes the app from
 * the recent list, or adds it to or removes it from the collection in CollectionStore. Most
 * refresh-header callbacks are empty. onInitialized calls the kernel's e(), and onFinish returns
 * Integer.MAX_VALUE.
 */
package com.solvodor.miniprog.ui.recent;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.bean.DialogItemBean;
import com.solvodor.miniprog.event.EventBus2;
import com.solvodor.miniprog.event.model.AppCacheRecord;
import com.solvodor.miniprog.helper.AppLauncher;
import com.solvodor.miniprog.helper.CollectionStore;
import com.solvodor.miniprog.helper.RecentAppManager;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.constant.RefreshState;
import com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.solvodor.miniprog.listener.ItemClickListener2;
import com.solvodor.miniprog.ui.adapter.RecentlyAdapter;
import com.solvodor.miniprog.util.DialogUtil;
import com.solvodor.miniprog.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新使用列表
 */
public final class RecentlyView implements ItemClickListener2, RefreshHeader {

    /**
     * Inflated once. It is returned by getView and supplies the context for launches and dialogs.
     */
    private View rootView;
    private RecentlyAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Holds the dialog last shown by onItemLongClick, so that dialog's own item listener can
     * dismiss it.
     */
    public Dialog menuDialog;

    /**
     * @param context 上下文
     */
    public RecentlyView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.minsdk_view_recently, null, false);
        recyclerView = rootView.findViewById(R.id.view_recentyly_rcy_list);
        LinearLayoutManager manager = new LinearLayoutManager(rootView.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // The adapter starts with an empty list, and reloadList fills it.
        adapter = new RecentlyAdapter(rootView.getContext(), new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // Taps and long presses on items come back to onItemClick and onItemLongClick below.
        adapter.setListener(this);
        reloadList();
        // Registered last so no change event arrives before the adapter exists. WholeListFragment,
        // which builds it, unregisters it in onDestroy.
        EventBus2.register(this);
    }

    /**
     * 最近使用增加或者删除事件侦听
     *
     * @param event 侦听事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecentlyChange(AppCacheRecord event) {
        Logger.debug(event);
        // The event is only logged. The whole list is reread whatever changed.
        reloadList();
    }


    /**
     * 数据改变重新加载列表
     */
    public void reloadList() {
        List<AppBean> list = RecentAppManager.getRecentApps();
        // Clearing before adding leaves the adapter holding exactly the manager's current list. A
        // null list leaves it empty.
        adapter.clear();
        if (list != null) adapter.addAll(list);
        else adapter.addAll(new ArrayList<>());
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(int position, Object value) {
        AppBean appBean = (AppBean) value;
        Logger.trace();
        // 启动
        AppLauncher.launchApp(rootView.getContext(), appBean);
    }

    @Override
    public boolean onItemLongClick(int position, Object value) {
        AppBean appBean = (AppBean) value;
        Logger.trace();

        //是否在我的小程序中存在
        boolean isathe = CollectionStore.isCollected(appBean);

        // The remove-from-recent entry uses the red_text color, and the other two entries use
        // sub_text.
        int f1gd = rootView.getContext().getResources().getColor(R.color.red_text);
        int f2gd = rootView.getContext().getResources().getColor(R.color.sub_text);
        DialogItemBean menu1 = new DialogItemBean();
        menu1.setName("从最近使用中移除");
        menu1.setId("ITEM_REMOVE_FROM_RECENTLY");
        menu1.setColor(f1gd);

        DialogItemBean menu2 = new DialogItemBean();
        if (isathe) {
            menu2.setName("从我的小程序中移除");
            menu2.setId("ITEM_REMOVE_FROM_COLLECTION");
            menu2.setColor(f2gd);
        } else {
            menu2.setName("添加到我的小程序");
            menu2.setId("ITEM_ADD_TO_COLLECTION");
            menu2.setColor(f2gd);
        }

        DialogItemBean menu3 = new DialogItemBean();
        menu3.setName("取消");
        menu3.setId("ITEM_CANCEL");
        menu3.setColor(f2gd);

        // Entries are fixed in this order: remove from recent, the collection entry, cancel.
        List<DialogItemBean> list = new ArrayList<>();
        list.add(menu1);
        list.add(menu2);
        list.add(menu3);

        menuDialog = DialogUtil.showListDialog(rootView.getContext(), list, new ItemClickListener2() {
            @Override
            public void onItemClick(int position1, Object value) {
                DialogItemBean itemBean = (DialogItemBean) value;
                Logger.debug(itemBean.getId());
                // The dialog is dismissed before acting. ITEM_CANCEL matches none of the ids
                // below, so choosing it only closes the dialog.
                menuDialog.dismiss();
                if ("ITEM_REMOVE_FROM_RECENTLY".equals(itemBean.getId())) {
                    // 删除
                    RecentAppManager.removeRecentApp(appBean);
                } else if ("ITEM_ADD_TO_COLLECTION".equals(itemBean.getId())) {
                    // 添加到我的小程序
                    CollectionStore.addToCollection(appBean);
                } else if ("ITEM_REMOVE_FROM_COLLECTION".equals(itemBean.getId())) {
                    // 从我的小程序中移除
                    CollectionStore.toggleCollection(appBean);
                }
            }

            @Override
            public boolean onItemLongClick(int position, Object value) {
                return false;
            }
        });
        return false;
    }


    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void a(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onInitialized(RefreshKernel refreshKernel, int height, int maxDragHeight) {
        // Initialization calls the kernel's e(). The later drag and refresh callbacks here do
        // nothing.
        refreshKernel.e();
    }

    @Override
    public void a(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void b(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void b(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return true;
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        return Integer.MAX_VALUE;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }
}
