/*
 * Builds three UI pieces: a bottom dialog with two choices, a bottom popup list of strings, and a
 * home panel listing recent and collected mini programs. Choices are reported through
 * ClickCallback, with the chosen text and either a list position or one of the NUM1/NUM2 codes.
 * The home panel reads both lists through AppListRepository once, when getView runs. Each item tap
 * rebuilds an AppBean and hands it to AppLauncher. The single instance returned by getIntance has
 * no instance fields, so state lives only within each call.
 */
package com.solvodor.miniprog.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.bean.MiniBean;
import com.solvodor.miniprog.bean.RecentBean;
import com.solvodor.miniprog.config.BitmapCodec;
import com.solvodor.miniprog.config2.BridgeKeys;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.solvodor.miniprog.ui.activity.WodeListActivity;
import com.solvodor.miniprog.util.BitmapUtil;
import com.solvodor.miniprog.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class MinisdkView {

    private static MinisdkView sMinisdkView = null;

    /**
     * Codes passed as the position argument by startDialogFrombottom: NUM1 for the first option
     * view and NUM2 for the second. They are public and not final, so reassigning them changes
     * what callbacks receive.
     */
    public static int NUM1 = 1000;
    public static int NUM2 = 1001;

    /**
     * selectStr is the chosen text, always "0" from the two-option dialog. position is the list
     * index from the popup or a NUM code from the dialog.
     */
    public interface ClickCallback {
        void back(String selectStr, int position);
    }

    /**
     * Created lazily on the first call and then reused; since it holds no instance fields, sharing
     * it keeps nothing between calls.
     */
    public static MinisdkView getIntance() {
        if (sMinisdkView == null) {
            sMinisdkView = new MinisdkView();
        }
        return sMinisdkView;
    }

    /**
     * Shows a full-width dialog from the save layout. The back key or an outside tap dismisses it
     * without any callback, while each option reports first and then dismisses.
     */
    public void startDialogFrombottom(final Context context, final ClickCallback back) {
        final Dialog dialog = new Dialog(context, R.style.dialog_bottom_full);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // Window gravity places the dialog at the screen bottom, and its window animation uses
        // MiniSdkPopAnimTranslate, the same style as the popup.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.MiniSdkPopAnimTranslate);
        View view = View.inflate(context, R.layout.minisdk_dibutankuang_save, null);
        view.findViewById(R.id.minisdk_dibisave_t1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back.back("0", NUM1);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        view.findViewById(R.id.minisdk_dibisave_t2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back.back("0", NUM2);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // Content and size are set on the window before show. MATCH_PARENT width with WRAP_CONTENT
        // height spans the screen width and keeps the height to the content.
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * 底部弹框
     */
    public void startPopFrombottom(final Activity activity, View anchor, final List<String> items, final ClickCallback callback) {
        // Null or empty items show nothing and never call the callback.
        if (items == null || items.size() == 0) {
            return;
        }
        final PopupWindow popupWindow = new PopupWindow(activity);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(activity).inflate(R.layout.minisdk_dibutankuang, null);
        RelativeLayout r1 = view.findViewById(R.id.minisdk_dibi_r1);
        ListView listView = view.findViewById(R.id.minisdk_dibi_lv1);
        // r1 is a tap area in the inflated layout that closes the popup without a callback.
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // More than five items caps the list at five 56dp rows, and the rest scroll. For example,
        // if dpToPx gives 112px for 56dp, the height becomes 560px. Up to five items keep the
        // layout's own height.
        if (items.size() > 5) {
            int heightPx = BitmapCodec.dpToPx(activity, 56.0F) * 5;
            listView.setMinimumHeight(heightPx);
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = heightPx;
            listView.setLayoutParams(layoutParams);
        }
        listView.setAdapter(new StringListAdapter(items, activity));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // Dismisses first, then reports the item text with its index in items.
                popupWindow.dismiss();
                String item = items.get(position);
                callback.back(item, position);
            }
        });

        popupWindow.setContentView(view);
        // A transparent background with the outside-touchable and focusable settings lets taps
        // outside the popup or the back key close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.MiniSdkPopAnimTranslate);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // Without an anchor the popup is shown over the activity's decor view; either way it sits
        // at the bottom, horizontally centered.
        if (anchor != null) {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Plain text adapter for the popup list. It keeps the caller's list reference, so indices
     * match those passed to the item click.
     */
    final class StringListAdapter extends BaseAdapter {
        private List<String> items = new ArrayList<>();

        /**
         * Shared holder that every getView call reassigns; only a view's tag ties a holder to its
         * row.
         */
        private StringViewHolder holder;

        private Context context;

        public StringListAdapter(List<String> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the holder stored in its tag, skipping inflation and the
            // findViewById lookup.
            if (convertView == null) {
                holder = new StringViewHolder();
                convertView = View.inflate(context, R.layout.minisdk_dibutankuang_item1, null);
                holder.label = convertView.findViewById(R.id.minisdk_dibi_t1);
                convertView.setTag(holder);
            } else {
                holder = (StringViewHolder) convertView.getTag();
            }

            // The label shows the item text as given, one row per item at the same index.
            String item = items.get(position);
            holder.label.setText(item);
            return convertView;
        }

        public final class StringViewHolder {
            TextView label;

        }
    }

    /**
     * Builds the home panel fresh on each call. The lists are read once here, so later storage
     * changes show only after another getView call.
     */
    public View getView(final Context context) {
        View view = View.inflate(context, R.layout.minsdk_view_tohome, null);
        final LinearLayout t1 = view.findViewById(R.id.minisdk_tohome_t1);
        final LinearLayout l1 = view.findViewById(R.id.minisdk_tohome_l1);
        final LinearLayout l2 = view.findViewById(R.id.minisdk_tohome_l2);
        RecyclerView rv1 = view.findViewById(R.id.minisdk_tohome_rv1);
        RecyclerView rv2 = view.findViewById(R.id.minisdk_tohome_rv2);

        // 最近使用
        List<RecentBean> recents = new ArrayList<>();
        AppListRepository mAppListRepository = AppListRepository.getInstance();
        recents = mAppListRepository.loadRecentList();
        RecentAdapter recentAdapter = new RecentAdapter(context, recents);
        LinearLayoutManager recentLayoutManager = new LinearLayoutManager(context);
        recentLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv1.setLayoutManager(recentLayoutManager);
        rv1.setAdapter(recentAdapter);

        // 我的小程序
        List<MiniBean.DataBean> miniList = new ArrayList<>();
        AppListRepository mAppListRepository2 = AppListRepository.getInstance();
        miniList = mAppListRepository2.loadMiniList();
        MiniListAdapter miniListAdapter = new MiniListAdapter(context, miniList);
        LinearLayoutManager miniLayoutManager = new LinearLayoutManager(context);
        miniLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv2.setLayoutManager(miniLayoutManager);
        rv2.setAdapter(miniListAdapter);

        // The recent section hides when empty, the collected section hides when empty, and t1
        // shows only when both are empty. For 0 recents and 2 collected apps, l1 is hidden, l2
        // shown and t1 hidden.
        if (recents.size() == 0) {
            l1.setVisibility(View.GONE);
        } else {
            l1.setVisibility(View.VISIBLE);
        }

        if (miniList.size() == 0) {
            l2.setVisibility(View.GONE);
        } else {
            l2.setVisibility(View.VISIBLE);
        }

        if (recents.size() == 0 && miniList.size() == 0) {
            t1.setVisibility(View.VISIBLE);
        } else {
            t1.setVisibility(View.GONE);
        }

        // Only the collected section opens WodeListActivity on tap; the recent section gets no
        // click handler here.
        l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(v.getContext(), WodeListActivity.class);
                v.getContext().startActivity(intent1);
            }
        });
        return view;
    }


    /**
     * Horizontal row of recently used apps built from the loadRecentList records.
     */
    public final class RecentAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<RecentBean> recents;

        public RecentAdapter(Context context, List<RecentBean> recents) {
            this.context = context;
            this.recents = recents;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the RecyclerView does not supply layout params for the
            // item's root view.
            View view = View.inflate(context, R.layout.minsdk_tohomeview_rec_item, null);
            return new RecentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The record is final so that the listener created on each bind captures this row's
            // record; rebinding replaces the listener.
            final RecentBean recentBean = this.recents.get(position);
            RecentViewHolder mholder = (RecentViewHolder) holder;
            mholder.titleView.setText("" + recentBean.getAppname());
            // An empty logo loads the bundled launcher image through Glide with a center crop.
            // Otherwise the logo is treated as Base64 image bytes, which are decoded and rounded.
            // If decoding yields no bitmap, the view keeps whatever image it already had, and
            // invalid Base64 throws an exception that is caught.
            try {
                if (TextUtils.isEmpty(recentBean.getApplogo())) {
                    Glide.with(this.context).load(R.mipmap.minsdk_launcher).bitmapTransform(new CenterCrop(this.context)).into(mholder.iconView);
                } else {
                    byte[] decode = Base64.decode("" + recentBean.getApplogo(), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    if (bitmap != null) {
                        // toRoundCorner's result replaces the decoded bitmap and is checked for
                        // null again before display.
                        bitmap = BitmapUtil.toRoundCorner(bitmap);
                        if (bitmap != null) {
                            mholder.iconView.setImageBitmap(bitmap);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on records with an empty appid do nothing.
                    if (!TextUtils.isEmpty(recentBean.getAppid())) {
                        // The system version comes from a separate preference keyed by the appid
                        // plus BridgeKeys.sysVersionKey, while the record's own sys_version
                        // becomes SystemNewVersion.
                        String key = recentBean.getAppid() + BridgeKeys.sysVersionKey;
                        PrefsStore prefsStore = PrefsStore.getInstance(context);
                        String sysVersion = prefsStore.getString(key);
                        AppBean appBean = new AppBean();
                        appBean.setAppId(recentBean.getAppid());
                        // ispub fills both IsPublic and AppType. isbank is an int turned into
                        // text, so 1 becomes "1".
                        appBean.setIsPublic(recentBean.getIspub() + "");
                        appBean.setSystemVersion(sysVersion);
                        appBean.setAppType(recentBean.getIspub() + "");
                        appBean.setSystemNewVersion(recentBean.getSys_version());
                        appBean.setAppLogo(recentBean.getApplogo());
                        appBean.setAppName(recentBean.getAppname());
                        appBean.setIsBank(recentBean.getIsbank() + "");
                        appBean.setAppDescription(recentBean.getAppdesc());
                        appBean.setIsCcb("");
                        // IsCcb is always set to an empty string for launches from this panel.
                        appBean.setFirstUrl(recentBean.getFirsturl());
                        AppLauncher.launchApp(context, appBean);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the list held since construction; no method here adds or removes items after
            // getView builds the adapter.
            return recents.size();
        }

        public final class RecentViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            ImageView iconView;

            public RecentViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.min_list_rey_t11);
                iconView = itemView.findViewById(R.id.min_list_rey_i11);
            }
        }
    }

    /**
     * Horizontal row of collected apps from loadMiniList, with the same icon loading and launch
     * steps as RecentAdapter but reading MiniBean field names.
     */
    public final class MiniListAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<MiniBean.DataBean> miniItems;

        public MiniListAdapter(Context context, List<MiniBean.DataBean> miniItems) {
            this.context = context;
            this.miniItems = miniItems;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.minsdk_tohomeview_rec_item, null);
            return new MiniViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final MiniBean.DataBean item = this.miniItems.get(position);
            MiniViewHolder mholder = (MiniViewHolder) holder;
            mholder.titleView.setText("" + item.getAppnm());

            try {
                if (TextUtils.isEmpty(item.getLogo())) {
                    Glide.with(this.context).load(R.mipmap.minsdk_launcher).bitmapTransform(new CenterCrop(this.context)).into(mholder.iconView);
                } else {
                    byte[] decode = Base64.decode("" + item.getLogo(), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    if (bitmap != null) {
                        bitmap = BitmapUtil.toRoundCorner(bitmap);
                        if (bitmap != null) {
                            mholder.iconView.setImageBitmap(bitmap);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.getAppid())) {
                        String key = item.getAppid() + BridgeKeys.sysVersionKey;
                        PrefsStore prefsStore = PrefsStore.getInstance(context);
                        String sysVersion = prefsStore.getString(key);

                        AppBean appBean = new AppBean();
                        appBean.setAppId(item.getAppid());
                        appBean.setIsPublic(item.getIs_public() + "");
                        appBean.setSystemVersion(sysVersion);
                        appBean.setAppType(item.getIs_public() + "");
                        appBean.setSystemNewVersion(item.getSys_version());
                        appBean.setAppLogo(item.getLogo());
                        appBean.setAppName(item.getAppnm());
                        // addToCollection stores isbank as 1 only for IsBank "1", so a bank app
                        // collected that way turns back into "1" here, and any other app into "0".
                        appBean.setIsBank(item.getIsbank() + "");
                        appBean.setAppDescription(item.getAppdesc());
                        appBean.setIsCcb("");
                        appBean.setFirstUrl(item.getFirsturl());
                        AppLauncher.launchApp(context, appBean);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return miniItems.size();
        }

        public final class MiniViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            ImageView iconView;

            public MiniViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.min_list_rey_t11);
                iconView = itemView.findViewById(R.id.min_list_rey_i11);
            }
        }
    }

}
