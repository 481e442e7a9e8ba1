/*
 * Runs a signed global search and converts the raw reply into a Search whose workflow-approval
 * entries are merged into a single result item. Each call to search first cancels whatever an
 * earlier search left running, then builds and signs the parameters and sends them on an IO
 * thread. The reply is parsed inside the pre-treatment step, and the Search or an error is handed
 * to the view on the main thread. The Disposable captured at subscription is the shared state that
 * lets the next call stop a stale search, so an older reply is not delivered after a newer search
 * has started.
 */
package com.solvodor.portal.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.func.AutoLoginAndRetryFunction;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.view.iview.ISearchAllView3;
import com.solvodor.portal.view.ui.main.search.model.Search;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 包含了流程审批数据的全局搜索
 */
public class SearchAllWorkflowPresenter2 extends BasePresenter<ISearchAllView3> {
    private static final String TAG = SearchAllWorkflowPresenter2.class.getSimpleName();
    /**
     * Cancelled and set to null at the start of every search call when present.
     */
    private Call call;
    /**
     * Shut down with shutdownNow and cleared at the start of every search call when present.
     */
    private ScheduledExecutorService mExecutorService;
    /**
     * Subscription of the latest search; the next call disposes it so that a stale reply does not
     * reach the view.
     */
    private Disposable mDisposable;

    /**
     * Starts a search for keywords. type2 is sent as the page number in string form and returnType
     * as the type field. When the activity or view is missing, the only effect is a log entry.
     */
    public synchronized void search(final String keywords, int type2, String returnType) {
        if (mActivity != null && mView != null) {
            if (call != null) {
                call.cancel();
                call = null;
            }

            if (mDisposable != null) {
                mDisposable.dispose();
                mDisposable = null;
            }

            if (mExecutorService != null) {
                mExecutorService.shutdownNow();
                mExecutorService = null;
            }

            // Returns only after the cleanup above, so an empty or null keyword cancels the
            // previous search and the view gets no callback at all.
            if (TextUtils.isEmpty(keywords)) return;

            try {
                Map<String, Object> params = new HashMap<>();
                params.put("searchText", keywords);
                // The page is sent as a string (2 becomes "2"), while menuId is always "1".
                params.put("page", "" + type2);// 页码
                params.put("type", returnType);
                params.put("menuId", "1");
                // The signature covers the four fields above and is computed before it is added
                // itself, so a new parameter must be put into the map before this line.
                String signStr = CommonUtils.saltordersign("search", params);   //得到签名串
                params.put("saltordersign", signStr);   //将签名加入请求体
                /**
                 * 将网络请求的结果，先在pretreatmentFunction中首先进行解析。
                 */
                RetrofitUtils.getInstance(mActivity.getApplicationContext(), false)
                        .getRetrofit()
                        .create(RetrofitApi.class)
                        .searchMaya(CommonUtils.getRequestBody(params))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(new PretreatmentFunction<Search>() {
                            @Override
                            public Result<Search> onOther(Result<Search> result, String resultStr) throws Exception {
                                NTLog.i("MAYASEARCH===>", resultStr);
                                Search search = new Search();
                                JSONObject json = new JSONObject(resultStr).getJSONObject("data").getJSONObject("searchResult");
                                search.id = json.getString("requestId");
                                search.result = new ArrayList<>();
                                // An absent or null resultlist leaves search.result as an empty
                                // list rather than null.
                                if ((!json.isNull("resultlist"))) {
                                    JSONArray arr = json.getJSONArray("resultlist");
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject ob = arr.getJSONObject(i);
                                        if ("itil".equals(ob.getString("typeLab"))) {
                                            Search.Workflow res = search.new Workflow();
                                            // allCount arrives as a string and is parsed. Entries
                                            // whose count is 0 are dropped without reading
                                            // typeName or typeList.
                                            res.count = Integer.parseInt(ob.getString("allCount"));
                                            res.lightAppId = ob.getString("light_app_id");
                                            res.typeLabName = "流程审批";
                                            if (res.count != 0) {
                                                // typeName decides which list the items fill. 我的待办
                                                // fills agents and takes ADT as the time; 我的申请 fills
                                                // applies and 我的经办 fills handles, both taking RDT.
                                                // Any other typeName adds nothing.
                                                if ("我的待办".equals(ob.getString("typeName"))) {
                                                    JSONArray agents = ob.getJSONArray("typeList");
                                                    res.typeLab = "itil";
                                                    res.type = "itilMyTodo";
                                                    res.typeLabName = "流程审批";
                                                    res.typeName = "我的待办";
                                                    // The per-category count comes from itleCount,
                                                    // separate from the allCount used for the zero check
                                                    // above.
                                                    res.agentsCount = ob.getInt("itleCount");
                                                    // An empty typeList discards res entirely, so a
                                                    // category with a count but no items neither appears
                                                    // nor replaces an earlier merged entry.
                                                    if (agents.length() != 0) {
                                                        for (int j = 0; j < agents.length(); j++) {
                                                            // ob is reassigned to each list item, so any field
                                                            // of the category entry itself must be read before
                                                            // this loop.
                                                            ob = agents.getJSONObject(j);
                                                            Search.Workflow.WorkOne detail = res.new WorkOne();
                                                            // The whole item object is kept as jsonJump
                                                            // alongside the display fields extracted from it.
                                                            detail.jsonJump = ob;
                                                            detail.title = ob.getString("tit");
                                                            detail.time = ob.getString("ADT");
                                                            detail.state = ob.getString("wfstatename");
                                                            detail.work_id = ob.getString("BillNo");
                                                            detail.colorOfState = ob.getString("color");
                                                            res.agents.add(detail);
                                                        }
                                                        // If an itil Workflow was already added for an
                                                        // earlier category, its other two lists and counts
                                                        // are copied into res, the old item is removed and
                                                        // res is appended, so search.result never holds more
                                                        // than one itil item. For example, a 我的待办 entry with
                                                        // 2 items followed by a 我的申请 entry with 3 items ends
                                                        // as one Workflow with 2 agents and 3 applies. Its
                                                        // type is itilMyApply because the labels of the
                                                        // latest category win.
                                                        for (int m = 0; m < search.result.size(); m++) {
                                                            if ("itil".equals(search.result.get(m).typeLab)) {
                                                                Search.Workflow old = (Search.Workflow) search.result.get(m);
                                                                res.applies = old.applies;
                                                                res.appliesCount = old.appliesCount;
                                                                res.handles = old.handles;
                                                                res.handlesCount = old.handlesCount;
                                                                // Stopping at the first match is enough, because the
                                                                // merge keeps at most one itil item in the list.
                                                                search.result.remove(m);
                                                                break;
                                                            }
                                                        }
                                                        search.result.add(res);
                                                    }
                                                } else if ("我的申请".equals(ob.getString("typeName"))) {
                                                    JSONArray applies = ob.getJSONArray("typeList");
                                                    res.typeLab = "itil";
                                                    res.type = "itilMyApply";
                                                    res.typeLabName = "流程审批";
                                                    res.typeName = "我的申请";
                                                    res.appliesCount = ob.getInt("itleCount");
                                                    if (applies.length() != 0) {
                                                        for (int j = 0; j < applies.length(); j++) {
                                                            ob = applies.getJSONObject(j);
                                                            Search.Workflow.WorkOne detail = res.new WorkOne();
                                                            detail.jsonJump = ob;
                                                            detail.title = ob.getString("tit");
                                                            detail.time = ob.getString("RDT");
                                                            detail.state = ob.getString("wfstatename");
                                                            detail.work_id = ob.getString("BillNo");
                                                            detail.colorOfState = ob.getString("color");
                                                            res.applies.add(detail);
                                                        }
                                                        for (int m = 0; m < search.result.size(); m++) {
                                                            if ("itil".equals(search.result.get(m).typeLab)) {
                                                                Search.Workflow old = (Search.Workflow) search.result.get(m);
                                                                // Same merge as above: the earlier agents and
                                                                // handles are kept, and only applies comes from this
                                                                // entry.
                                                                res.agents = old.agents;
                                                                res.agentsCount = old.agentsCount;
                                                                res.handles = old.handles;
                                                                res.handlesCount = old.handlesCount;
                                                                search.result.remove(m);
                                                                break;
                                                            }
                                                        }
                                                        search.result.add(res);
                                                    }
                                                } else if ("我的经办".equals(ob.getString("typeName"))) {
                                                    JSONArray agencies = ob.getJSONArray("typeList");
                                                    res.typeLab = "itil";
                                                    res.type = "itilMyAgency";
                                                    res.typeLabName = "流程审批";
                                                    res.typeName = "我的经办";
                                                    res.handlesCount = ob.getInt("itleCount");
                                                    if (agencies.length() != 0) {
                                                        for (int j = 0; j < agencies.length(); j++) {
                                                            ob = agencies.getJSONObject(j);
                                                            Search.Workflow.WorkOne detail = res.new WorkOne();
                                                            detail.jsonJump = ob;
                                                            detail.title = ob.getString("tit");
                                                            detail.time = ob.getString("RDT");
                                                            detail.state = ob.getString("wfstatename");
                                                            detail.work_id = ob.getString("BillNo");
                                                            detail.colorOfState = ob.getString("color");
                                                            res.handles.add(detail);
                                                        }
                                                        for (int m = 0; m < search.result.size(); m++) {
                                                            if ("itil".equals(search.result.get(m).typeLab)) {
                                                                Search.Workflow old = (Search.Workflow) search.result.get(m);
                                                                // Same merge again: the earlier agents and applies
                                                                // are kept, and only handles comes from this entry.
                                                                res.agents = old.agents;
                                                                res.agentsCount = old.agentsCount;
                                                                res.applies = old.applies;
                                                                res.appliesCount = old.appliesCount;
                                                                search.result.remove(m);
                                                                break;
                                                            }
                                                        }
                                                        search.result.add(res);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // The hand-built Search replaces result.bean before the result is
                                // passed on to the base onOther.
                                result.bean = search;
                                return super.onOther(result, resultStr);
                            }
                        }) //解析不同的字符串
                        .retryWhen(new AutoLoginAndRetryFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                // The handle is captured here because ApiObserver is subscribed as
                                // an Observer, and in RxJava 2 that form of subscribe returns
                                // nothing.
                                mDisposable = disposable;
                            }
                        })
                        .subscribe(new ApiObserver<Search>() {
                            @Override
                            public void onNext(Result<Search> result) {
                                if (mView != null) {
                                    mView.onResult(true, result.bean, "success");
                                }
                            }

                            @Override
                            public void onLogin(String msg) {
                                if (mView != null) {
                                    // Unlike PortalPresenter, a login prompt here only reports the
                                    // failure and shows a toast; it does not navigate to login.
                                    mView.onResult(false, null, msg);
                                    mView.showToast("请先登录", Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onError(ApiException apiException) {
                                if (mView != null) {
                                    mView.onResult(false, null, apiException.errorMsg);
                                    mView.showToast(apiException.errorMsg, Toast.LENGTH_LONG);
                                }
                            }
                        });
            } catch (Exception e) {
                // Reached only for failures while building or subscribing the request, such as
                // signing. The view receives the exception message, while the toast shows the
                // generic parse-error text.
                NTLog.e(TAG, e.getMessage(), e);
                if (mView != null) {
                    mView.onResult(false, null, e.getMessage());
                    mView.showToast(mActivity.getString(R.string.data_parse_error_hint), Toast.LENGTH_LONG);
                }
            }
        } else {
            NTLog.e(TAG, "mActivity or mView is null object");
        }
    }
}
