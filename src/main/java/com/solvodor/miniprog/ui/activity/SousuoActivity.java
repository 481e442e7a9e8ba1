/*
 * Runs a mini-program search screen. When the user submits a keyword from the editor, a JSON
 * search request is posted to the server. The reply's "data" object reaches the main-thread
 * Handler as message 101, and a failure or unparseable reply arrives as 102. The Handler either
 * fills the list through SearchResultAdapter2 or shows an empty-state text. Tapping a row turns
 * its item into an AppBean for AppLauncher. The pending request is kept in a field so onDestroy
 * can cancel it, and a cancelled call's failure callback leaves the UI alone.
 */
package com.solvodor.miniprog.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.bean.MiniBean;
import com.solvodor.miniprog.config.BitmapCodec;
import com.solvodor.miniprog.config.SdkConfig;
import com.solvodor.miniprog.config2.BridgeKeys;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.helper.AppLauncher;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.solvodor.miniprog.network.HttpHelper;
import com.solvodor.miniprog.util.BitmapUtil;
import com.solvodor.miniprog.util.JsonUtils;
import com.solvodor.miniprog.util.PrefsStore;
import com.solvodor.miniprog.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SousuoActivity extends BaseActivity {
    private ListView listView;
    private EditText searchInput;
    private RelativeLayout backLayout;
    private String searchKeyword;
    private Context context;
    private SearchResultAdapter2 resultAdapter;
    private TextView emptyView;
    /**
     * Holds the most recently enqueued call; each new search overwrites it, so onDestroy cancels
     * only the latest one.
     */
    private Call request;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.context = this;
        setContentView(R.layout.minsdk_act_sousuolist);
        this.listView = findViewById(R.id.min_sousuolv1);
        this.backLayout = findViewById(R.id.fujinr_back);
        //设置返回按钮图片
        ImageView backImage = findViewById(R.id.img_back);
        // The back icon comes from a drawable resource id supplied by the app invoker and is
        // tinted with the toolbar font/icon colour.
        backImage.setImageBitmap(BitmapUtil.tint(BitmapFactory.decodeResource(getResources(),
                AppContext.getAppInvoker().getGlobalToolbarBackViewDrawable()), AppContext.getColorInvoker().toolbarFontAndIconColor(getApplicationContext())));
        final View toolbar = findViewById(R.id.ll_toolbar);

        // The height change is posted rather than applied inline; the configured height is in dp
        // and is converted to px first. If the toolbar has no layout params, new LinearLayout
        // params centred vertically are created; otherwise the existing params keep their type and
        // only their height changes.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                int toolbarHeight = BitmapCodec.dpToPx(AppContext.application.getApplicationContext(), AppContext.getAppInvoker().getGlobalToolbarHeight());
                ViewGroup.LayoutParams params = toolbar.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight);
                    ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_VERTICAL;
                }
                params.height = toolbarHeight;
                toolbar.setLayoutParams(params);
            }
        });
        // The background colour is applied at once, unlike the posted height.
        toolbar.setBackgroundColor(AppContext.getColorInvoker().skinColor(SousuoActivity.this));

        this.searchInput = findViewById(R.id.minisdk_sousuo_e1);
        this.emptyView = findViewById(R.id.min_sousuot1);
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SousuoActivity.this.finish();
            }
        });
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent ev) {
                boolean handled = false;
                // Only a search action, or an unspecified action that comes with a key-down event,
                // is handled. Any other call returns false, so the editor keeps its default
                // behaviour for it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        && ev != null && ev.getAction() == KeyEvent.ACTION_DOWN)) {
                    Logger.debug("触发====================" + actionId);
                    // The keyword is trimmed, so input made only of spaces counts as empty and
                    // shows the toast instead of sending a request.
                    SousuoActivity.this.searchKeyword = SousuoActivity.this.searchInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(SousuoActivity.this.searchKeyword)) {
                        // The keyboard is hidden before the loading indicator appears; a missing
                        // InputMethodManager just skips this step.
                        InputMethodManager imm = (InputMethodManager) SousuoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(SousuoActivity.this.searchInput.getWindowToken(),
                                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
                        }
                        AppContext.getDialogInvoker().showLoading(SousuoActivity.this);
                        // The body asks for page 1 with 100 rows, so one search returns at most
                        // 100 results.
                        String url = SdkConfig.baseUrl + "txCtrl?txcode=msv008";
                        JSONObject object = new JSONObject();
                        try {
                            object.put("appnm", searchKeyword);//模糊搜索关键字
                            object.put("channel", SdkConfig.versionCode);// 渠道号
                            object.put("page", 1);//当前页
                            object.put("rows", 100);//记录条数
                            object.put("allowplatform", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logger.debug("updateMNS008url:" + url);
                        Logger.debug("updateMNS008参数:" + object.toString());
                        // Kept in the field so onDestroy can cancel it.
                        request = HttpHelper.postJson(url, object.toString());
                        // OkHttp calls these callbacks on a background thread, so every UI change
                        // goes through handler.
                        request.enqueue(new Callback() {
                            @Override
                            public final void onFailure(Call c, IOException e) {
                                // A call cancelled by onDestroy ends here without posting to the
                                // handler, so no view is touched after the screen is destroyed.
                                if (c.isCanceled()) {
                                    Logger.debug("取消请求");
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppContext.getDialogInvoker().hideLoading();
                                        }
                                    });
                                    // Shows the network error text in place of the list.
                                    handler.sendEmptyMessage(102);
                                    Logger.debug("updateMNS008失败===========");
                                    Logger.error(e);
                                }
                            }

                            @Override
                            public final void onResponse(Call call, Response response) throws IOException {
                                // The whole body is read into a string on the background thread
                                // before anything is parsed.
                                String res = response.body().string();
                                Logger.debug("updateMNS008成功=============" + res);
                                // Every reply ends the loading indicator, whichever branch below
                                // handles it.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppContext.getDialogInvoker().hideLoading();
                                    }
                                });
                                // Only a reply that has a "data" object is forwarded, as its JSON
                                // text. A reply without one sends nothing, so the previous list
                                // stays on screen. Text that is not valid JSON sends 102.
                                try {
                                    JSONObject jsonObject = new JSONObject(res);
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data != null) {
                                        Message msg = new Message();
                                        msg.what = 101;
                                        msg.obj = data.toString();
                                        handler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    handler.sendEmptyMessage(102);
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(SousuoActivity.this.context, "输入不能为空", Toast.LENGTH_SHORT).show();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }

    /**
     * Created while the activity is constructed, so it handles messages on the main thread, where
     * the list and empty-state views may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // msg.obj is the serialized "data" object; it is parsed into a MiniBean whose
                // getData list holds the search hits.
                if (msg.what == 101) {
                    MiniBean bean = JsonUtils.fromJson((String) msg.obj, MiniBean.class);
                    // A non-empty list shows the results; a null or empty list shows the "no data"
                    // text and hides the list.
                    if (bean.getData() != null && bean.getData().size()>0) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        List<MiniBean.DataBean> dataBeanList = new ArrayList<>();
                        List<MiniBean.DataBean> apps = bean.getData();
                        if (apps != null && !apps.isEmpty()) {
                            // Both branches add the item, so dataBeanList ends up holding the same
                            // items as apps, in the same order.
                            for (MiniBean.DataBean b : apps) {
                                //有无 whitekey 都加入列表
                                if (TextUtils.isEmpty(b.getWhitekey())) {
                                    dataBeanList.add(b);
                                } else {
                                    dataBeanList.add(b);
                                }
                            }
                        }
                        // Each search builds a new adapter, replacing the previous results instead
                        // of appending to them.
                        resultAdapter = new SearchResultAdapter2(context, dataBeanList);
                        listView.setAdapter(resultAdapter);
                    } else {
                        emptyView.setText("没有搜索到数据");
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    // The loading indicator is hidden on 101 too; every reply and failure has
                    // already posted its own hide, so this one finds it gone.
                    AppContext.getDialogInvoker().hideLoading();
                } else if (msg.what == 102) {
                    emptyView.setText("网络异常");
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                emptyView.setText("网络异常");
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling an OkHttp call makes onFailure run with isCanceled true, which returns
        // without posting to the handler.
        if (request != null) request.cancel();
    }

    /**
     * Binds search hits to rows through a view holder, and launches the tapped mini program.
     */
    public final class SearchResultAdapter2 extends BaseAdapter {

        private List<MiniBean.DataBean> items = new ArrayList<>();
        private Context context;
        /**
         * Shared across getView calls; each call reassigns it before use, so it only ever refers
         * to the row being bound.
         */
        private ViewHolder holder;

        public SearchResultAdapter2(Context context, List<MiniBean.DataBean> items) {
            this.context = context;
            this.items = items;
        }

        final class ViewHolder {
            View rootView;
            TextView titleView;
            TextView descriptionView;
            ImageView logoView;

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its holder stored as the view tag; a recycled row reuses
            // the holder from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.minsdk_activity_listtest_item, parent, false);
                holder.rootView = convertView;
                holder.titleView = (TextView) convertView.findViewById(R.id.min_listtest_t1);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.min_listtest_t12);
                holder.logoView = (ImageView) convertView.findViewById(R.id.logo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MiniBean.DataBean item = items.get(position);
            holder.titleView.setText(item.getAppnm());
            holder.descriptionView.setText(item.getAppdesc());
            // A null or empty description shows as blank text.
            if (TextUtils.isEmpty(item.getAppdesc())) {
                holder.descriptionView.setText("");
            }
            // A new listener is attached on every bind and captures this position's item, so a
            // recycled row launches the item it currently shows.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on items without an appid do nothing.
                    if (!TextUtils.isEmpty(item.getAppid())) {
                        // The locally stored system version, read from prefs under appid plus the
                        // key suffix, is passed as the current version, while the server's
                        // sys_version is passed as the new version.
                        final String systemVersion = PrefsStore.getInstance(context).getString(item.getAppid() + BridgeKeys.sysVersionKey);
                        final AppBean appBean = new AppBean();
                        appBean.setAppId(item.getAppid());
                        // is_public is turned into a string and fills both isPublic and appType;
                        // isCcb is always set to an empty string.
                        appBean.setIsPublic(item.getIs_public() + "");
                        appBean.setSystemVersion(systemVersion);
                        appBean.setAppType(item.getIs_public() + "");
                        appBean.setSystemNewVersion(item.getSys_version());
                        appBean.setAppLogo(item.getLogo());
                        appBean.setAppName(item.getAppnm());
                        appBean.setIsBank(item.getIsbank() + "");
                        appBean.setAppDescription(item.getAppdesc());
                        appBean.setIsCcb("");
                        appBean.setFirstUrl(item.getFirsturl());
                        AppLauncher.launchApp(context, appBean);
                    }
                }
            });
            // The logo is hidden first so a recycled row never keeps the previous item's image
            // when decoding fails; INVISIBLE still keeps the row's layout space.
            holder.logoView.setVisibility(View.INVISIBLE);
            try {
                // Bad base64 throws and is caught below. Bytes that are not an image make
                // decodeByteArray return null. In both cases the logo stays invisible.
                byte[] logoo = Base64.decode(item.getLogo(), Base64.DEFAULT);
                Bitmap logoBitmap = BitmapFactory.decodeByteArray(logoo, 0, logoo.length);
                if (logoBitmap != null) {
                    Bitmap logooo = BitmapUtil.toRoundCorner(logoBitmap);
                    if (logooo != null) {
                        holder.logoView.setVisibility(View.VISIBLE);
                        holder.logoView.setImageBitmap(logooo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
