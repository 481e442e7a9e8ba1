/*
 * Shows the user's saved mini-programs in a vertical RecyclerView. The list is reloaded from
 * AppListRepository on every resume, on each edit toggle and after a delete. The edit mode has no
 * field of its own: the edit button's label is the state, and the adapter reads that label while
 * binding each row to show or hide the delete button and type label and to set the logo margin.
 * Tapping a row builds an AppBean from the row plus a stored system version and passes it to
 * AppLauncher. Dragging reorders rows: an ItemTouchHelper built on DragItemTouchCallback gets the
 * adapter, which implements ItemDragHandler and swaps entries in its list.
 */
package com.solvodor.miniprog.ui.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.bean.MiniBean;
import com.solvodor.miniprog.config.BitmapCodec;
import com.solvodor.miniprog.config2.BridgeKeys;
import com.solvodor.miniprog.helper.AppLauncher;
import com.solvodor.miniprog.helper.AppListRepository;
import com.solvodor.miniprog.helper.CollectionStore;
import com.bumptech.glide.Glide;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.util.BitmapUtil;
import com.solvodor.miniprog.util.PrefsStore;
import com.solvodor.miniprog.widget.DragItemTouchCallback;
import com.solvodor.miniprog.widget.ItemDragHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的小程序界面
 */
public class WodeListActivity extends BaseActivity {

    /**
     * Holds the activity itself, so the anonymous listeners and refreshList can hand it to the
     * adapter and layout manager.
     */
    private Context context;
    private RelativeLayout titleBar;
    private RecyclerView recyclerView;
    private TextView editButton;
    /**
     * Replaced on every refreshList, and the adapter is given this same list reference, so drag
     * swaps change this list until the next reload.
     */
    private List<MiniBean.DataBean> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.minsdk_act_wodelist);

        editButton = findViewById(R.id.minisdk_wodelist_t1);
        recyclerView = findViewById(R.id.minisdk_wodelist_rv1);

        titleBar = findViewById(R.id.min_wodelist_bj);

        titleBar.setBackgroundColor(AppContext.getColorInvoker().skinColor(this));

        ImageView backView = findViewById(R.id.img_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //编辑
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label doubles as the mode flag: "编辑" means normal mode and any other text
                // means editing. onBindViewHolder compares against the same literal, so both
                // places must change together.
                if (editButton.getText().toString().equals("编辑")) {
                    editButton.setText("完成");
                } else {
                    editButton.setText("编辑");
                }
                // Building a new adapter rebinds every row, so the new mode shows on all rows at
                // once.
                refreshList(); //刷新状态
            }
        });

        //主题适配 start
        editButton.setTextColor(AppContext.getColorInvoker().toolbarFontAndIconColor(getApplicationContext()));

        // The back icon is decoded from the drawable id the app invoker supplies, then tinted with
        // the same toolbar color as the title text.
        backView.setImageBitmap(BitmapUtil.tint(BitmapFactory.decodeResource(getResources(),
                AppContext.getAppInvoker().getGlobalToolbarBackViewDrawable()), AppContext.getColorInvoker().toolbarFontAndIconColor(getApplicationContext())));

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setTextColor(AppContext.getColorInvoker().toolbarFontAndIconColor(getApplicationContext()));
        titleView.setGravity(AppContext.getAppInvoker().getGlobalToolbarTitleViewGravity());

        // A value of -1 means no text appearance is configured, and the layout's own appearance is
        // kept.
        if (AppContext.getAppInvoker().getGlobalToolbarTitleTextAppearance() != -1) {
            titleView.setTextAppearance(this, AppContext.getAppInvoker().getGlobalToolbarTitleTextAppearance());
        }

        //设置 toolbar 高度
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                int height = BitmapCodec.dpToPx(AppContext.application.getApplicationContext(), AppContext.getAppInvoker().getGlobalToolbarHeight());
                ViewGroup.LayoutParams vlp = titleBar.getLayoutParams();
                if (vlp == null) {
                    vlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                }
                vlp.height = height;
                titleBar.setLayoutParams(vlp);
            }
        });
        //主题适配 end
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up items collected or removed elsewhere while this screen
        // was paused.
        refreshList();
    }

    /**
     * When the loaded list is empty the RecyclerView is hidden, so no old rows stay on screen.
     * Each non-empty call also attaches a new ItemTouchHelper to the same RecyclerView.
     */
    private void refreshList() {
        //读取数据
        AppListRepository.getInstance();
        // The returned list becomes both this field and the new adapter's backing list.
        dataList = AppListRepository.loadMiniList();
        if (dataList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // A fresh adapter and layout manager are created on each call instead of updating the
            // old adapter.
            WodeListAdapter wodeListAdapter = new WodeListAdapter(context, dataList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(wodeListAdapter);
            //拖动排序功能
            ItemTouchHelper.Callback callback = new DragItemTouchCallback(wodeListAdapter);
            ItemTouchHelper helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(recyclerView);

        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 我的收藏适配器
     */
    public final class WodeListAdapter extends RecyclerView.Adapter implements ItemDragHandler {
        private Context context;
        /**
         * Same list object as the activity's dataList, so onItemMove swaps are seen through both
         * fields.
         */
        private List<MiniBean.DataBean> dataList;

        public WodeListAdapter(Context context, List<MiniBean.DataBean> dataList) {
            this.context = context;
            this.dataList = dataList;
        }

        //创建 View
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the item root's XML layout_ attributes are not
            // resolved against the RecyclerView.
            View view = View.inflate(context, R.layout.minsdk_act_wodelist_item_rct, null);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Any exception while binding, such as malformed Base64 in the logo, is caught and
            // printed, which leaves that row partly bound instead of crashing the list.
            try {
                final MiniBean.DataBean item = dataList.get(position);
                ItemViewHolder myHolder = (ItemViewHolder) holder;
                //小程序名称
                myHolder.nameView.setText("" + item.getAppnm());
                // String concatenation turns a null description into the text "null". The check
                // below then blanks it, along with empty descriptions.
                myHolder.descView.setText("" + item.getAppdesc());
                //没有描述时置空
                if (TextUtils.isEmpty(item.getAppdesc())) {
                    myHolder.descView.setText("");
                }
                //小程序 LOGO 图标
                ImageView logoImageView = myHolder.logoView;
                if (!TextUtils.isEmpty(item.getLogo())) {
                    // The logo field holds Base64-encoded image bytes, which go straight to Glide.
                    // An empty decode result falls back to the launcher icon.
                    String pageLogo = "" + item.getLogo();
                    byte[] imgBase = Base64.decode(pageLogo, Base64.DEFAULT);
                    if (imgBase != null && imgBase.length > 0) {
                        Glide.with(logoImageView.getContext()).load(imgBase).into(logoImageView);
                    } else { //设置默认LOGO
                        Glide.with(logoImageView.getContext()).load(R.mipmap.minsdk_launcher).into(logoImageView);
                    }
                } else {
                    Glide.with(logoImageView.getContext()).load(R.mipmap.minsdk_launcher).into(logoImageView);
                }

                //编辑状态
                if (!editButton.getText().toString().equals("编辑")) {
                    //删除按钮可见
                    myHolder.deleteButton.setVisibility(View.VISIBLE);
                    myHolder.typeView.setVisibility(View.VISIBLE);
                    //动态设置 ImageView 距离左边间距
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) myHolder.logoView.getLayoutParams();
                    // In edit mode the logo has no left margin. In normal mode it gets a 16 dp
                    // left margin, converted to pixels for the logo's context.
                    layoutParams.setMargins(0, 0, 0, 0);
                    myHolder.logoView.setLayoutParams(layoutParams);
                } else { //非编辑状态
                    //删除按钮不可见
                    myHolder.deleteButton.setVisibility(View.GONE);
                    myHolder.typeView.setVisibility(View.GONE);
                    //动态设置 ImageView 距离左边间距
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) myHolder.logoView.getLayoutParams();
                    layoutParams.setMargins(BitmapCodec.dpToPx(myHolder.logoView.getContext(), 16.0F), 0, 0, 0);
                    myHolder.logoView.setLayoutParams(layoutParams);
                }

                //删除
                myHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal is by app id. The list is then read again from
                        // AppListRepository, so the screen follows the stored data rather than the
                        // adapter's list.
                        CollectionStore.removeById(item.getAppid());
                        // 重新加载数据
                        AppListRepository.getInstance();
                        List<MiniBean.DataBean> dataList = AppListRepository.loadMiniList();
                        // With nothing left only the RecyclerView is hidden.
                        if (dataList == null || dataList.isEmpty()) {
                            recyclerView.setVisibility(View.GONE);
                        } else { //刷新布局
                            // refreshList loads the list a second time and replaces the adapter.
                            refreshList();
                        }
                    }
                });

                //点击打开小程序
                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows with an empty app id do nothing on tap.
                        if (!TextUtils.isEmpty(item.getAppid())) {
                            // The saved system version is stored under the app id followed by
                            // BridgeKeys.sysVersionKey, so each app has its own key.
                            String sysVersionKey = item.getAppid() + BridgeKeys.sysVersionKey;
                            String systemVersion = PrefsStore.getInstance(WodeListAdapter.this.context).getString(sysVersionKey);

                            AppBean appBean = new AppBean();
                            appBean.setAppId(item.getAppid());
                            // Both IsPublic and AppType come from getIs_public, converted to
                            // strings.
                            appBean.setIsPublic("" + item.getIs_public());

                            appBean.setSystemVersion(systemVersion);
                            appBean.setAppType("" + item.getIs_public());
                            // The version read from preferences is set as SystemVersion, and the
                            // row's sys_version as SystemNewVersion.
                            appBean.setSystemNewVersion(item.getSys_version());
                            appBean.setAppLogo(item.getLogo());
                            appBean.setAppName(item.getAppnm());
                            appBean.setIsBank("" + item.getIsbank());
                            appBean.setAppDescription(item.getAppdesc());
                            appBean.setIsCcb("");
                            appBean.setFirstUrl(item.getFirsturl());

                            // 打开容器
                            AppLauncher.launchApp(context, appBean);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        @Override
        public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder dstHolder) {
            // Positions are read from both holders, and the bounds check stops swaps past the list
            // end. For example, dragging row 0 onto row 2 swaps entries 0 and 2 and reports a move
            // from 0 to 2.
            int srcIndex = srcHolder.getAdapterPosition();
            int dstIndex = dstHolder.getAdapterPosition();
            if (srcIndex < dataList.size() && dstIndex < dataList.size()) {
                Collections.swap(dataList, srcIndex, dstIndex);
                notifyItemMoved(srcIndex, dstIndex);
            }
            // After every move, matched or not, the source row's scale is reset to 1.0.
            onItemClear(srcHolder);
        }

        @Override
        public void onItemSelected(RecyclerView.ViewHolder holder) {
            // A row picked up for dragging keeps scale 1.0, the same as when cleared, so dragged
            // rows are never enlarged.
            holder.itemView.setScaleX(1.0f);
            holder.itemView.setScaleY(1.0f);
        }

        @Override
        public void onItemClear(RecyclerView.ViewHolder holder) {
            holder.itemView.setScaleX(1.0f);
            holder.itemView.setScaleY(1.0f);
        }


        /**
         * 我的收藏 Item 类
         */
        public final class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView typeView;
            TextView descView;
            ImageView deleteButton;
            ImageView logoView;
            LinearLayout itemLayout;

            /**
             * Each child view is looked up once, when the holder is created, and reused on every
             * bind.
             */
            public ItemViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.min_wodelist_rey_t11);
                descView = itemView.findViewById(R.id.min_wodelist_rey_t112);
                typeView = itemView.findViewById(R.id.min_wodelist_rey_t12);
                itemLayout = itemView.findViewById(R.id.min_wodelist_rey_l11);
                deleteButton = itemView.findViewById(R.id.min_wodelist_rey_i11);
                logoView = itemView.findViewById(R.id.min_wodelist_rey_i12);
            }
        }
    }
}
