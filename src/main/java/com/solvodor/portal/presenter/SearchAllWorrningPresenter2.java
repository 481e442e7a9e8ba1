/*
 * Sends a paged alarm search request and turns the JSON reply into one Search bean for the
 * ISearchAllView3 view. search() checks that the presenter is attached, builds and signs the
 * request body, then sends it and parses the reply on RxJava's io scheduler. The outcome reaches
 * the view on the Android main thread through onResult, with a toast on failure. Parsing walks
 * data.searchResult.resultlist. Each recognised alarm type builds a Search.Worrning tagged
 * "alarm2" and merges it with the one already in search.result, so the list ends with at most one
 * entry holding every alarm type's items and counts.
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
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class SearchAllWorrningPresenter2 extends BasePresenter<ISearchAllView3> {
    private static final String TAG = SearchAllWorrningPresenter2.class.getSimpleName();
    private ScheduledExecutorService mExecutorService;
    private Call call;

    /**
     *  发起搜索请求
     *
     * @param searchTxt 搜索文本
     * @param type
     */
    public synchronized void search(String searchTxt, int pageIndex, String type) {
        // The method is synchronized on the presenter, so concurrent calls run this setup one at a
        // time. While no activity or view is attached, it only logs and returns.
        if(null == mActivity || null == mView) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }

        if(null != call) {
            call.cancel();
            call = null;
        }

        if(null != mExecutorService) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }

        // A null or empty searchTxt returns here without sending a request and without calling the
        // view.
        if(TextUtils.isEmpty(searchTxt)) {
            return;
        }
        try {
            // Every value goes in as a String; for example, pageIndex 2 is sent as "2". menuId is
            // always "1".
            Map<String, Object> bodyArgs = new HashMap<>();
            bodyArgs.put("searchText", searchTxt);
            bodyArgs.put("page", pageIndex+"");
            bodyArgs.put("type", type);
            bodyArgs.put("menuId", "1");
            // saltordersign is called with "search" and the map holding the four keys above. Its
            // returned string is added last as a fifth key, so a key put after this line would not
            // be part of what it received.
            bodyArgs.put("saltordersign", CommonUtils.saltordersign("search", bodyArgs));
            Retrofit retrofit = RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit();
            // subscribeOn(io) moves the request off the calling thread, and observeOn(io) keeps
            // the parsing in map on an io thread too. Only the final observeOn moves the callbacks
            // to the main thread, where mView is used.
            retrofit.create(RetrofitApi.class).searchMaya(CommonUtils.getRequestBody(bodyArgs))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Search>() {
                        @Override
                        public Result<Search> onOther(Result<Search> result, String respStr) throws Exception {
                            // Parsing reads the raw respStr rather than result.bean, taking
                            // requestId and the resultlist array from data.searchResult. A missing
                            // data, searchResult or requestId key throws JSONException here on the
                            // io thread. That ends the stream through the observer's error path
                            // rather than the catch at the end of search().
                            NTLog.i("MAYASEARCH===>", respStr);
                            Search search = new Search();
                            JSONObject dataJson = new JSONObject(respStr).getJSONObject("data").getJSONObject("searchResult");
                            search.id = dataJson.getString("requestId");
                            //总数据
                            search.result = new ArrayList();
                            // JSONObject.isNull is true both for an explicit null and for a
                            // missing key. Either way the empty result list is still delivered to
                            // the view as a success.
                            if(!dataJson.isNull("resultlist")) {
                                JSONArray dataList = dataJson.getJSONArray("resultlist");
                                for(int i = 0; i < dataList.length(); i ++) {
                                    JSONObject data = dataList.getJSONObject(i);
                                    // Each resultlist entry starts a fresh Worrning, which is
                                    // stored only if its type matches a branch below and its
                                    // typeList has items. allCount is read as a string and parsed,
                                    // so a non-numeric value throws NumberFormatException. The
                                    // default typeLabName is replaced by the response's value in
                                    // the trade and resource branches.
                                    Search.Worrning worrning = search.new Worrning();
                                    worrning.count = Integer.parseInt(data.getString("allCount"));
                                    worrning.lightAppId = data.getString("light_app_id");
                                    worrning.typeLabName = "告警";
                                    // Each typeList item of a branch trade alarm becomes a
                                    // WorrningOne_Trades_Branch. The whole item is kept in
                                    // jsonJump, and startime, endtime, systemName, transcode and
                                    // errordesc are copied into fields, with systemName also used
                                    // as the deal title.
                                    if("tradeAlarmBranchBank".equals(data.getString("type"))) {//分行交易告警
                                        JSONArray typeList = data.getJSONArray("typeList");
                                        worrning.typeLab = "alarm2";
                                        worrning.type = "tradeAlarmBranchBank";
                                        worrning.typeLabName = data.getString("typeLabName");
                                        worrning.typeName = data.getString("typeName");
                                        worrning.dealsCount_branch = data.getInt("alarmCount");
                                        // an empty list skips this type only
                                        if(0 == typeList.length()) {
                                            // This moves on to the next entry of the resultlist, so
                                            // later alarm types in the response are still parsed.
                                            continue;
                                        }
                                        for(int j = 0; j < typeList.length(); j ++) {
                                            JSONObject data2 = typeList.getJSONObject(j);
                                            Search.Worrning.WorrningOne_Trades_Branch worrningOne = worrning.new WorrningOne_Trades_Branch();
                                            worrningOne.jsonJump = data2;
                                            worrningOne.startTime = data2.getString("startime");
                                            worrningOne.finishTime = data2.getString("endtime");
                                            worrningOne.name = data2.getString("systemName");
                                            worrningOne.trend = data2.getString("transcode");
                                            worrningOne.response = data2.getString("errordesc");
                                            worrningOne.deal_title = worrningOne.name;
                                            worrning.worrnings_trades_branch.add(worrningOne);
                                            worrning.isBranch = true;
                                        }


                                        // When an "alarm2" entry already exists, the new entry
                                        // takes over the old one's resource and network lists and
                                        // their counts. The old entry is then removed, and the new
                                        // one is added in its place below.
                                        if(!(null == search.result || 0 == search.result.size())) {//已有数据
                                            for(int j = 0; j < search.result.size(); j ++) {
                                                if("alarm2".equals(search.result.get(j).typeLab)) {
                                                    Search.Worrning worrning_old = (Search.Worrning) search.result.get(j);

                                                    worrning_old.worrnings_trades_branch = worrning.worrnings_trades_branch;


                                                    worrning.worrnings_resouses = worrning_old.worrnings_resouses;
                                                    worrning.resouseCount = worrning_old.resouseCount;
                                                    worrning.worrnings_nets = worrning_old.worrnings_nets;
                                                    worrning.netCount = worrning_old.netCount;
                                                    search.result.remove(j);
                                                    break;
                                                }
                                            }
                                        }
                                        search.result.add(worrning);

                                    }else if("tradeAlarmHeadBank".equals(data.getString("type"))) {
                                        JSONArray typeList = data.getJSONArray("typeList");
                                        worrning.typeLab = "alarm2";
                                        worrning.type = "tradeAlarmHeadBank";
                                        worrning.typeLabName = data.getString("typeLabName");
                                        worrning.typeName = data.getString("typeName");
                                        worrning.dealsCount_branch = data.getInt("alarmCount");
                                        // Both the branch and the headquarters counts are set from
                                        // alarmCount here; an older "alarm2" entry found below
                                        // gives its branch count instead.
                                        worrning.dealsCount_headquarters = data.getInt("alarmCount");

                                        if(0 == typeList.length()) {
                                            continue;
                                        }
                                        for(int j = 0; j < typeList.length(); j ++) {
                                            JSONObject data2 = typeList.getJSONObject(j);
                                            Search.Worrning.WorrningOne_Trades_Headquarters worrningOne = worrning.new WorrningOne_Trades_Headquarters();
                                            worrningOne.jsonJump = data2;
                                            worrningOne.startTime = data2.getString("start_time");
                                            worrningOne.finishTime = data2.getString("end_time");
                                            worrningOne.way = data2.getString("qudaocn");
                                            worrningOne.department = data2.getString("branch_cn");
                                            worrningOne.service = data2.getString("sever_cn");
                                            worrningOne.code = data2.getString("code");
                                            worrningOne.from = data2.getString("systemName");
                                            worrningOne.deal_title = worrningOne.from;
                                            worrning.worrnings_trades_headquarters.add(worrningOne);
                                            worrning.isBranch = false;
                                        }

                                        // The old entry's branch list and count are carried over
                                        // together with the other alarm types.
                                        if(!(null == search.result || 0 == search.result.size())) {//已有数据
                                            for(int j = 0; j < search.result.size(); j ++) {
                                                if("alarm2".equals(search.result.get(j).typeLab)) {
                                                    Search.Worrning worrning_old = (Search.Worrning) search.result.get(j);
                                                    worrning.worrnings_trades_branch = worrning_old.worrnings_trades_branch;
                                                    worrning.dealsCount_branch = worrning_old.dealsCount_branch;

                                                    worrning.worrnings_resouses = worrning_old.worrnings_resouses;
                                                    worrning.resouseCount = worrning_old.resouseCount;
                                                    worrning.worrnings_nets = worrning_old.worrnings_nets;
                                                    worrning.netCount = worrning_old.netCount;
                                                    search.result.remove(j);
                                                    break;
                                                }
                                            }
                                        }
                                        search.result.add(worrning);
                                        // The logged size is 1 whenever this line runs, because
                                        // any earlier entry was removed just before the add.
                                        // Example: for a reply listing tradeAlarmHeadBank with 2
                                        // items and then resourceAlarm with 3, this pass leaves
                                        // [W1] holding 2 head-office items. The resource pass then
                                        // builds W2, copies W1's head-office list and count,
                                        // removes W1 and adds W2, so both logs print 1.
                                        NTLog.i("MAMA", "H：" + search.result.size());
                                    }else if("resourceAlarm".equals(data.getString("type"))) {//资源告警
                                        JSONArray typeList = data.getJSONArray("typeList");
                                        worrning.typeLab = "alarm2";
                                        worrning.type = "resourceAlarm";

                                        worrning.typeLabName = data.getString("typeLabName");
                                        worrning.typeName = data.getString("typeName");
                                        worrning.dealsCount_branch = data.getInt("alarmCount");
                                        worrning.resouseCount = data.getInt("alarmCount");
                                        if(0 == typeList.length()) {
                                            continue;
                                        }
                                        for(int j = 0; j < typeList.length(); j ++) {
                                            JSONObject data2 = typeList.getJSONObject(j);
                                            Search.Worrning.WorrningOne_Resouse worrningOne = worrning.new WorrningOne_Resouse();
                                            worrningOne.jsonJump = data2;
                                            worrningOne.title = data2.getString("system");
                                            worrningOne.datetime = data2.getString("ttime");
                                            worrningOne.ip = data2.getString("node");
                                            worrningOne.yellowpage = data2.getString("contact");
                                            worrningOne.detail = data2.getString("summary");
                                            worrningOne.deal_title = worrningOne.title;

                                            worrning.worrnings_resouses.add(worrningOne);
                                        }

                                        worrning.typeLab = "alarm2";
                                        worrning.type = "resourceAlarm";
                                        worrning.typeLabName = data.getString("typeLabName");
                                        worrning.typeName = data.getString("typeName");
                                        // A resource pass copies the head-office, branch and
                                        // network lists and counts from the old entry, so every
                                        // type gathered so far survives the replacement.
                                        if(!(null == search.result || 0 == search.result.size())) {//已有数据
                                            for(int j = 0; j < search.result.size(); j ++) {
                                                if("alarm2".equals(search.result.get(j).typeLab)) {
                                                    Search.Worrning worrning_old = (Search.Worrning) search.result.get(j);
                                                    worrning.worrnings_trades_headquarters = worrning_old.worrnings_trades_headquarters;
                                                    worrning.dealsCount_headquarters = worrning_old.dealsCount_headquarters;

                                                    worrning.worrnings_trades_branch = worrning_old.worrnings_trades_branch;
                                                    worrning.dealsCount_branch = worrning_old.dealsCount_branch;

                                                    worrning.worrnings_nets = worrning_old.worrnings_nets;
                                                    worrning.netCount = worrning_old.netCount;
                                                    search.result.remove(j);
                                                    break;
                                                }
                                            }
                                        }
                                        search.result.add(worrning);
                                        NTLog.i("MAMA", "R：" + search.result.size());
                                    }else if("网络告警".equals(data.getString("typeName"))) {//网络告警
                                        data.getJSONArray("typeList");
                                        worrning.typeLab = "alarm2";
                                        worrning.type = "netAlarm";
                                    }
                                }
                            }
                            // The finished Search is stored as result.bean, then the superclass's
                            // onOther receives the same result and response text.
                            result.bean = search;
                            return super.onOther(result, respStr);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<Search>() {
                @Override
                public void onNext(Result<Search> result) {
                    if(null != mView) {
                        mView.onResult(true, result.bean, "success");
                    }
                }

                @Override
                public void onLogin(String respStr) {
                    // A login response gives a failed onResult carrying the raw response text,
                    // plus a long toast asking the user to log in.
                    if(null != mView) {
                        mView.onResult(false, null, respStr);
                        mView.showToast("请先登录", Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // For an API error, errorMsg goes both to onResult and to the toast.
                    if(null != mView) {
                        mView.onResult(false, null, e.errorMsg);
                        mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                    }
                }
            });

        }catch (Exception e) {
            // Only exceptions thrown on the calling thread while setting up the request reach this
            // catch, such as from saltordersign or getRetrofit. The view gets the exception
            // message and a generic parse-error toast from resources.
            NTLog.e(TAG, e.getMessage(), e);
            if(null != mView) {
                mView.onResult(false, null, e.getMessage());
                mView.showToast(mActivity.getString(R.string.data_parse_error_hint), Toast.LENGTH_LONG);
            }
        }
    }
}
