/*
 * Runs the network and local lookups behind a search screen and hands each outcome to ISearchView3
 * callbacks. Each public method first returns if no activity or view is attached, then cancels the
 * shared call and executor fields. Network methods build a parameter map, add a signature, and
 * send it through Retrofit on an io thread. Responses are parsed on that io thread and delivered
 * on the main thread. search turns the server's grouped JSON into a Search model, with capped item
 * lists per category and merged entries for the workflow and alarm sub-types. Only search keeps
 * its Disposable, so a newer search stops an older one from reaching the view.
 */
package com.solvodor.portal.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.SearchType;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.func.AutoLoginAndRetryFunction;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.esafejni.SafeUtil;
import com.solvodor.portal.R;
import com.solvodor.portal.view.iview.ISearchView3;
import com.solvodor.portal.view.ui.main.search.model.Hot;
import com.solvodor.portal.view.ui.main.search.model.Search;
import com.solvodor.portal.view.ui.main.search.model.Tag;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses mActivity and mView from BasePresenter. Every public method returns early while either is
 * null. Callbacks run later on the main thread, so each one checks mView again before touching it.
 * All public methods are synchronized on the presenter, so their cancel-and-replace steps never
 * interleave with each other.
 */
public class SearchPresenter2 extends BasePresenter<ISearchView3> {
    private static final String TAG = SearchPresenter2.class.getSimpleName();
    /**
     * Cancelled and set to null at the start of every public method here, so a new request never
     * starts while an earlier held Call is still active.
     */
    private Call call;
    /**
     * Stopped with shutdownNow and set to null at the start of every public method. shutdownNow
     * interrupts running tasks and discards queued ones, so no scheduled work carries over into a
     * new request.
     */
    private ScheduledExecutorService mExecutorService;
    // Subscription of the current search() only, disposed at the start of the next search().
    private Disposable mSearchDisposable;
    //search：搜索
    public synchronized void search(final String searchText, final int format, final SearchType searchType, final String searchMenuId) {
        // Returns before any cleanup when the presenter is detached, so an earlier search keeps
        // its subscription in that case.
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        // Drops any pending call, stops the executor and disposes the previous search before new
        // work starts. This runs even when the query turns out to be empty, so an empty query still
        // clears earlier work.
        if (call != null) {
            call.cancel();
            call = null;
        }
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        if (mSearchDisposable != null) {
            mSearchDisposable.dispose();
            mSearchDisposable = null;
        }
        // An empty or null query returns only after the cleanup above. The previous search is
        // therefore cancelled and the view gets no onResult call for this one.
        if (TextUtils.isEmpty(searchText)) {
            return;
        }
        try {
            // Used only as the method-name input to the signature. It is not itself placed in the
            // request map.
            final String METHOD_NAME = "search";
            final Map<String, Object> map = new HashMap<>();
            map.put("searchText", searchText);
            // The page number is sent as a string: a format of 2 becomes "2".
            map.put("page", format + "");
            map.put("type", searchType.tagLab);
            map.put("menuId", searchMenuId);
            // Added after every other entry, so the map handed to saltordersign already holds all
            // request parameters when the signature is computed. The signature then becomes one
            // more entry in the same map.
            map.put("saltordersign", CommonUtils.saltordersign(METHOD_NAME, map));
            // Nothing is sent until subscribe at the end of the chain. The request runs on an io
            // thread, and parsing also stays on io so the JSON work is kept off the main thread.
            // retryWhen wraps both, so a parse failure passes through AutoLoginAndRetryFunction
            // before it reaches the observer.
            RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit().create(RetrofitApi.class)
                    .searchMaya(CommonUtils.getRequestBody(map)).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Search>() {
                        @Override
                        public Result<Search> onOther(Result<Search> result, String responseStr) throws Exception {
                            NTLog.i("MAYASEARCH===>", responseStr);
                            JSONObject jsonObject = new JSONObject(responseStr);
                            Search search = new Search();
                            // The top-level "data" object is required; getJSONObject throws if it
                            // is missing or not an object, which fails the whole search.
                            jsonObject = jsonObject.getJSONObject("data");
                            //返回状态
                            if (jsonObject.has("status") && "1".equals(jsonObject.getString("status"))) {
                                JSONObject result_search = jsonObject.getJSONObject("searchResult");
                                //ID
                                if (result_search.isNull("requestId") || !result_search.has("requestId")) {
                                    search.id = "";
                                } else {
                                    search.id = result_search.getString("requestId");
                                }

                                // Taken from the caller's text, not from the response, so the bean
                                // always echoes what was asked.
                                search.keyword = searchText;
                                //查询类型
                                search.searchType = searchType;
                                //分类
                                if (!result_search.isNull("lablist")) {
                                    JSONArray labList = result_search.getJSONArray("lablist");
                                    Tag tag = new Tag();
                                    tag.tags = new ArrayList<>();
                                    for (int i = 0; i < labList.length(); i++) {
                                        JSONObject json = (JSONObject) labList.get(i);
                                        Tag.TagOne tagOne = new Tag.TagOne();
                                        tagOne.tagName = json.getString("typeLabName");
                                        tagOne.tagLab = json.getString("typeLab");
                                        tag.tags.add(tagOne);
                                    }
                                    search.tag = tag;
                                }
                                //详细结果
                                search.result = new ArrayList<>();
                                if (!result_search.isNull("resultlist")) {
                                    JSONArray resultList = result_search.getJSONArray("resultlist");
                                    // Each entry becomes at most one card in search.result. The
                                    // exceptions are the itil and alarm groups, whose sub-type
                                    // entries fold into a single shared card. Cards otherwise keep
                                    // the server's order.
                                    for (int i = 0; i < resultList.length(); i++) {
                                        JSONObject json = resultList.getJSONObject(i);
                                        // typeLab selects the card type. Unknown labels fall to
                                        // default and are skipped. A missing typeLab throws and
                                        // fails the whole parse.
                                        switch (json.getString("typeLab")) {
                                            case "addressBook":
                                                // allCount arrives as a string and is parsed with
                                                // Integer.parseInt, so a non-numeric value fails the
                                                // parse. The labels are fixed here, not read from
                                                // the server.
                                                Search.Yellowpages yellowpages = search.new Yellowpages();
                                                yellowpages.count = Integer.parseInt(json.getString("allCount"));
                                                // light_app_id is optional only for this card; most
                                                // other cards read it with getString and fail if it
                                                // is absent.
                                                if (json.has("light_app_id")) {
                                                    yellowpages.lightAppId = json.getString("light_app_id");
                                                }
                                                yellowpages.typeLab = "addressBook";
                                                yellowpages.type = "addressBook";
                                                yellowpages.typeLabName = "通讯录";
                                                yellowpages.typeName = "通讯录";
                                                // A zero count leaves the switch before the card is
                                                // added, so empty categories never appear. The same
                                                // check follows allCount in every case below.
                                                if (yellowpages.count == 0) {
                                                    break;
                                                }
                                                yellowpages.yellows = new ArrayList<>();
                                                JSONArray typeList_yellowpages = json.getJSONArray("typeList");
                                                // Only the first three people are shown whatever the
                                                // server sends: with five entries, j runs 0 to 2.
                                                for (int j = 0; j < Math.min(typeList_yellowpages.length(), 3); j++) {
                                                    JSONObject data = typeList_yellowpages.getJSONObject(j);
                                                    Search.Yellowpages.YellowOne one = yellowpages.new YellowOne();
                                                    one.jsonJump = data;
                                                    one.name = data.getString("name");
                                                    //账号、别名、电话为Base64编码的RSA密文
                                                    SafeUtil util = new SafeUtil();
                                                    util.verify(mActivity.getApplicationContext());
                                                    // An empty string decodes to a zero-length array,
                                                    // which skips decryption and leaves one.OA unset.
                                                    // Text that is not valid Base64 makes Base64.decode
                                                    // throw IllegalArgumentException.
                                                    byte[] account = Base64.decode(data.getString("account").getBytes(), Base64.DEFAULT);
                                                    if (account != null && account.length > 0) {
                                                        one.OA = new String(util.rsaDecryptByPublicKey(account));
                                                    }
                                                    byte[] alias = Base64.decode(data.getString("alias").getBytes(), Base64.DEFAULT);
                                                    if (alias != null && alias.length > 0) {
                                                        one.alias = new String(util.rsaDecryptByPublicKey(alias));
                                                    }
                                                    // Derived from the decrypted alias, so it has to
                                                    // stay after alias decryption. When alias decodes to
                                                    // nothing, one.alias stays unset here and is what
                                                    // getAvatar receives.
                                                    one.avatar = CommonUtils.getAvatar(one.alias, true);
                                                    // showPhone is stored as given for display. The
                                                    // dialable number comes only from decrypting the
                                                    // phone field into phoneCall.
                                                    one.phone = data.getString("showPhone");
                                                    byte[] phone = Base64.decode(data.getString("phone").getBytes(), Base64.DEFAULT);
                                                    if (phone != null && phone.length > 0) {
                                                        one.phoneCall = new String(util.rsaDecryptByPublicKey(phone));
                                                    }
                                                    one.department = data.getString("orgnm");
                                                    // The alias doubles as the title used by the deal
                                                    // feedback call for this row.
                                                    one.deal_title = one.alias;
                                                    yellowpages.yellows.add(one);
                                                }
                                                // Added only after all rows parse. An exception in
                                                // any row aborts the whole response, not just this
                                                // card.
                                                search.result.add(yellowpages);
                                                break;
                                            // Menu cards show up to six light apps, unlike the
                                            // three-item cap used by the other cards.
                                            case "menu":
                                                Search.Menu menu = search.new Menu();
                                                menu.count = Integer.parseInt(json.getString("allCount"));
                                                if (menu.count == 0) {
                                                    break;
                                                }
                                                menu.menus = new ArrayList<>();
                                                JSONArray typeList = json.getJSONArray("typeList");
                                                for (int j = 0; j < Math.min(typeList.length(), 6); j++) {
                                                    JSONObject data = typeList.getJSONObject(j);
                                                    Search.Menu.MenuOne one = menu.new MenuOne();
                                                    one.jsonJump = data;
                                                    one.name = data.getString("light_app_name");
                                                    one.appId = data.getString("light_app_id");
                                                    // The three jump fields are read only when url_type
                                                    // exists. When it does, url and update_time must
                                                    // also be present, or getString throws.
                                                    if (data.has("url_type")) {
                                                        one.urlType = data.getString("url_type");
                                                        one.url = data.getString("url");
                                                        one.update_time = data.getString("update_time");
                                                    }
                                                    // The icon URL is built from the app id with an
                                                    // empty second argument; the response itself
                                                    // supplies no icon.
                                                    one.icon = CommonUtils.getLightAppIconImageUrl(one.appId, "");
                                                    // The app id, not the display name, serves as the
                                                    // feedback title for menu rows.
                                                    one.deal_title = one.appId;
                                                    menu.menus.add(one);
                                                }
                                                menu.typeLab = "menu";
                                                menu.type = "menu";
                                                menu.typeLabName = "菜单";
                                                menu.typeName = "菜单";
                                                search.result.add(menu);
                                                break;
                                            // light_app_id is read before the count check, so even
                                            // a zero-count entry must carry it or the parse fails.
                                            case "bookingSignet":
                                                Search.Sealappointment sealappointment = search.new Sealappointment();
                                                sealappointment.count = Integer.parseInt(json.getString("allCount"));
                                                sealappointment.lightAppId = json.getString("light_app_id");
                                                sealappointment.typeLabName = "印章预约";
                                                sealappointment.typeLab = "bookingSignet";
                                                sealappointment.type = "bookingSignet";
                                                sealappointment.typeName = "印章预约";
                                                if (sealappointment.count == 0) {
                                                    break;
                                                }
                                                sealappointment.seals = new ArrayList<>();
                                                JSONArray typeList_sealappointment = json.getJSONArray("typeList");
                                                for (int j = 0; j < Math.min(typeList_sealappointment.length(), 3); j++) {
                                                    JSONObject data = typeList_sealappointment.getJSONObject(j);
                                                    Search.Sealappointment.SealOne one = sealappointment.new SealOne();
                                                    one.jsonJump = data;
                                                    // reserveTime, order_number and order_status_name
                                                    // are all required for every listed appointment. The
                                                    // order number becomes the feedback title.
                                                    one.time = data.getString("reserveTime");
                                                    one.code = data.getString("order_number");
                                                    one.state = data.getString("order_status_name");
                                                    one.deal_title = one.code;
                                                    sealappointment.seals.add(one);
                                                }
                                                search.result.add(sealappointment);
                                                break;
                                            // The ATM card keeps the first three terminals. Each
                                            // row records name, organisation, state and terminal
                                            // number, and the terminal number is the feedback
                                            // title.
                                            case "atm":
                                                Search.Atmmonitor atmmonitor = search.new Atmmonitor();
                                                atmmonitor.count = Integer.parseInt(json.getString("allCount"));
                                                atmmonitor.lightAppId = json.getString("light_app_id");
                                                if (atmmonitor.count == 0) {
                                                    break;
                                                }
                                                atmmonitor.ATMs = new ArrayList<>();
                                                JSONArray typeList_atmmonitor = json.getJSONArray("typeList");
                                                for (int j = 0; j < Math.min(typeList_atmmonitor.length(), 3); j++) {
                                                    JSONObject data = typeList_atmmonitor.getJSONObject(j);
                                                    Search.Atmmonitor.ATMOne one = atmmonitor.new ATMOne();
                                                    one.jsonJump = data;
                                                    one.name = data.getString("termName");
                                                    one.department = data.getString("orgNameCn");
                                                    one.state = data.getString("termStateName");
                                                    one.id = data.getString("termNo");
                                                    one.deal_title = one.id;
                                                    atmmonitor.ATMs.add(one);
                                                }
                                                atmmonitor.typeLab = "atm";
                                                atmmonitor.type = "atm";
                                                atmmonitor.typeLabName = "ATM监控";
                                                atmmonitor.typeName = "ATM监控";
                                                search.result.add(atmmonitor);
                                                break;
                                            // Rows keep management IP, environment type and device
                                            // description, and the description serves as the
                                            // title.
                                            case "systemInfo":
                                                Search.Systemquery systemquery = search.new Systemquery();
                                                systemquery.count = Integer.parseInt(json.getString("allCount"));
                                                systemquery.lightAppId = json.getString("light_app_id");
                                                systemquery.typeLabName = "系统信息";
                                                systemquery.typeLab = "systemInfo";
                                                systemquery.type = "systemInfo";
                                                systemquery.typeName = "系统信息";
                                                if (systemquery.count == 0) {
                                                    break;
                                                }
                                                systemquery.systems = new ArrayList<>();
                                                JSONArray typeList_systemquery = json.getJSONArray("typeList");
                                                for (int j = 0; j < Math.min(typeList_systemquery.length(), 3); j++) {
                                                    JSONObject data = typeList_systemquery.getJSONObject(j);
                                                    Search.Systemquery.SystemOne one = systemquery.new SystemOne();
                                                    one.jsonJump = data;
                                                    one.address = data.getString("managementIp");
                                                    one.level = data.getString("environmentType");
                                                    one.title = data.getString("deviceDescription");
                                                    one.deal_title = one.title;
                                                    systemquery.systems.add(one);
                                                }
                                                search.result.add(systemquery);
                                                break;
                                            // total_cnt and total_offset_pct are stored as raw
                                            // strings in index and trend; no numeric conversion
                                            // happens here.
                                            case "runningOverview":
                                                Search.Runningoverview runningoverview = search.new Runningoverview();
                                                runningoverview.count = Integer.parseInt(json.getString("allCount"));
                                                runningoverview.lightAppId = json.getString("light_app_id");
                                                if (runningoverview.count == 0) {
                                                    break;
                                                }
                                                runningoverview.runnings = new ArrayList<>();
                                                JSONArray typeList_runningoverview = json.getJSONArray("typeList");
                                                for (int j = 0; j < Math.min(typeList_runningoverview.length(), 3); j++) {
                                                    JSONObject data = typeList_runningoverview.getJSONObject(j);
                                                    Search.Runningoverview.RunningOne one = runningoverview.new RunningOne();
                                                    one.jsonJump = data;
                                                    one.title = data.getString("systemName");
                                                    one.index = data.getString("total_cnt");
                                                    one.trend = data.getString("total_offset_pct");
                                                    one.deal_title = one.title;
                                                    runningoverview.runnings.add(one);
                                                }
                                                runningoverview.typeLab = "runningOverview";
                                                runningoverview.type = "runningOverview";
                                                runningoverview.typeLabName = "运行总览";
                                                runningoverview.typeName = "运行总览";
                                                search.result.add(runningoverview);
                                                break;
                                            // Field names for these rows include upper-case
                                            // SERVERNAME beside lower-case manage_ip; both must
                                            // match the response exactly.
                                            case "systemToolbox":
                                                Search.Systemtool systemtool = search.new Systemtool();
                                                systemtool.count = Integer.parseInt(json.getString("allCount"));
                                                systemtool.lightAppId = json.getString("light_app_id");
                                                if (systemtool.count == 0) {
                                                    break;
                                                }
                                                systemtool.tools = new ArrayList<>();
                                                JSONArray typeList_systemtool = json.getJSONArray("typeList");
                                                for (int j = 0; j < Math.min(typeList_systemtool.length(), 3); j++) {
                                                    JSONObject data = typeList_systemtool.getJSONObject(j);
                                                    Search.Systemtool.ToolOne one = systemtool.new ToolOne();
                                                    one.jsonJump = data;
                                                    one.title = data.getString("SERVERNAME");
                                                    one.address = data.getString("manage_ip");
                                                    one.deal_title = one.title;
                                                    systemtool.tools.add(one);
                                                }
                                                systemtool.typeLab = "systemToolbox";
                                                systemtool.type = "systemToolbox";
                                                systemtool.typeLabName = "系统工具箱";
                                                systemtool.typeName = "系统工具箱";
                                                search.result.add(systemtool);
                                                break;
                                            // selectName and selectValue map to title and
                                            // department for each application tool row.
                                            case "appToolbox":
                                                Search.Applicationtool applicationtool = search.new Applicationtool();
                                                applicationtool.count = Integer.parseInt(json.getString("allCount"));
                                                applicationtool.lightAppId = json.getString("light_app_id");
                                                if (applicationtool.count == 0) {
                                                    break;
                                                }
                                                applicationtool.tools = new ArrayList<>();
                                                JSONArray typeList_applicationtool = json.getJSONArray("typeList");
                                                for (int j = 0; j < Math.min(typeList_applicationtool.length(), 3); j++) {
                                                    JSONObject data = typeList_applicationtool.getJSONObject(j);
                                                    Search.Applicationtool.ToolOne one = applicationtool.new ToolOne();
                                                    one.jsonJump = data;
                                                    one.title = data.getString("selectName");
                                                    one.department = data.getString("selectValue");
                                                    one.deal_title = one.title;
                                                    applicationtool.tools.add(one);
                                                }
                                                applicationtool.typeLab = "appToolbox";
                                                applicationtool.type = "appToolbox";
                                                applicationtool.typeLabName = "应用工具箱";
                                                applicationtool.typeName = "应用工具箱";
                                                search.result.add(applicationtool);
                                                break;
                                            // Unlike the fixed-label cards, the ci card takes
                                            // typeLab, type, typeLabName and typeName from the
                                            // response itself. All four must be present once the
                                            // count is non-zero.
                                            case "ci":
                                                NTLog.i("CMDB===>", json.toString());
                                                Search.CMDB cmdb = search.new CMDB();
                                                cmdb.count = Integer.parseInt(json.getString("allCount"));
                                                if (cmdb.count == 0) {
                                                    break;
                                                }
                                                cmdb.typeLab = json.getString("typeLab");
                                                cmdb.type = json.getString("type");
                                                cmdb.typeLabName = json.getString("typeLabName");
                                                cmdb.typeName = json.getString("typeName");
                                                cmdb.cmdbs = new ArrayList<>();
                                                JSONArray typeList_cmdb = json.getJSONArray("typeList");
                                                // Rows carry no jsonJump. Navigation uses detailUrl
                                                // kept in goUrl, and blockTitle is the heading.
                                                for (int j = 0; j < Math.min(typeList_cmdb.length(), 3); j++) {
                                                    JSONObject data = typeList_cmdb.getJSONObject(j);
                                                    Search.CMDB.CMDBOne one = cmdb.new CMDBOne();
                                                    one.goUrl = data.getString("detailUrl");
                                                    one.titleMain = data.getString("blockTitle");
                                                    one.titles = new ArrayList<>();
                                                    one.datas = new ArrayList<>();
                                                    JSONArray tags = data.getJSONArray("tagList");
                                                    // At most three label/value pairs per row. Filling
                                                    // titles and datas in the same pass keeps index k
                                                    // aligned: titles.get(1) describes datas.get(1).
                                                    for (int k = 0; k < Math.min(tags.length(), 3); k++) {
                                                        JSONObject titledata = tags.getJSONObject(k);
                                                        one.titles.add(titledata.getString("label"));
                                                        one.datas.add(titledata.getString("label_value"));
                                                    }
                                                    cmdb.cmdbs.add(one);
                                                }
                                                search.result.add(cmdb);
                                                break;
                                            // Several itil entries may arrive, one per sub-type in
                                            // "type". They share a single Workflow card: the first
                                            // one to add items creates it, and later ones attach
                                            // their lists to it.
                                            case "itil":
                                                NTLog.i("itil===>", json.toString());
                                                Search.Workflow workflow = search.new Workflow();
                                                workflow.count = Integer.parseInt(json.getString("allCount"));
                                                workflow.lightAppId = json.getString("light_app_id");
                                                workflow.typeLabName = json.getString("typeLabName");
                                                // The three checks all write workflow.url, so when
                                                // several keys are present the later assignment
                                                // wins. If all three exist, url ends up holding
                                                // light_app_name.
                                                if(json.has("url")){
                                                    workflow.url = json.getString("url");
                                                }
                                                if(json.has("url_type")){
                                                    workflow.url = json.getString("url_type");
                                                }
                                                if(json.has("light_app_name")){
                                                    workflow.url = json.getString("light_app_name");
                                                }
                                                // A zero allCount skips the entry before its type is
                                                // examined, so that sub-type adds nothing to the
                                                // shared card.
                                                if (workflow.count == 0) {
                                                    break;
                                                }
                                                // Handles the to-do sub-type. Its count for display
                                                // comes from itleCount, read with getInt, while
                                                // allCount only gates entry. A type outside the
                                                // three handled values adds nothing.
                                                if ("itilMyTodo".equals(json.getString("type"))) {
                                                    JSONArray typeList_workflow = json.getJSONArray("typeList");
                                                    workflow.typeLab="itil";
                                                    workflow.type="itilMyTodo";
                                                    workflow.typeLabName = json.getString("typeLabName");
                                                    workflow.typeName = json.getString("typeName");
                                                    workflow.agentsCount = json.getInt("itleCount");
                                                    // An empty typeList leaves the switch before any
                                                    // merge, so the sub-type's agentsCount is neither
                                                    // stored on a new card nor copied onto an existing
                                                    // one.
                                                    if (typeList_workflow.length() == 0) {
                                                        break;
                                                    }
                                                    for (int j = 0; j < Math.min(typeList_workflow.length(), 3); j++) {
                                                        JSONObject data = typeList_workflow.getJSONObject(j);
                                                        Search.Workflow.WorkOne one = workflow.new WorkOne();
                                                        one.jsonJump = data;
                                                        one.title = data.getString("tit");
                                                        // To-do rows take their time from ADT, while apply
                                                        // and agency rows use RDT.
                                                        one.time = data.getString("ADT");
                                                        one.state = data.getString("wfstatename");
                                                        one.work_id = data.getString("BillNo");
                                                        one.colorOfState = data.getString("color");
                                                        one.deal_title = one.work_id;
                                                        // Only to-do rows receive the card's light app id.
                                                        // The per-row url is filled from the entry-level
                                                        // keys with the same later-wins order as the card.
                                                        one.lightAppId = workflow.lightAppId;
                                                        if(json.has("url")){
                                                            one.url = json.getString("url");
                                                        }
                                                        if(json.has("url_type")){
                                                            one.url = json.getString("url_type");
                                                        }
                                                        if(json.has("light_app_name")){
                                                            one.url = json.getString("light_app_name");
                                                        }
                                                        // Appends to the agents list on the new Workflow;
                                                        // the list itself is not created in this method.
                                                        workflow.agents.add(one);
                                                    }
                                                    // Searches the cards built so far for one with
                                                    // typeLab "itil". Every element is cast to
                                                    // Search.BaseSearch, which each card type here must
                                                    // extend. Example: if "itilMyApply" created the card
                                                    // at index 2, this to-do entry copies agents and
                                                    // agentsCount into index 2 and index stops at 2. The
                                                    // local workflow is then dropped.
                                                    int index = 0;
                                                    for (; index < search.result.size(); index++) {
                                                        if ("itil".equals(((Search.BaseSearch) search.result.get(index)).typeLab)) {
                                                            ((Search.Workflow) search.result.get(index)).agents = workflow.agents;
                                                            ((Search.Workflow) search.result.get(index)).agentsCount = workflow.agentsCount;
                                                            break;
                                                        }

                                                    }
                                                    // Reaching the end means no itil card exists yet, so
                                                    // this entry's workflow becomes the card, keeping
                                                    // its own labels and type.
                                                    if (index == search.result.size()) {
                                                        search.result.add(workflow);
                                                    }
                                                } else if ("itilMyApply".equals(json.getString("type"))) {
                                                    JSONArray typeList_workflow = json.getJSONArray("typeList");
                                                    workflow.typeLab="itil";
                                                    workflow.type="itilMyApply";
                                                    workflow.typeLabName = json.getString("typeLabName");
                                                    workflow.typeName = json.getString("typeName");
                                                    workflow.appliesCount = json.getInt("itleCount");
                                                    if (typeList_workflow.length() == 0) {
                                                        break;
                                                    }
                                                    for (int j = 0; j < Math.min(typeList_workflow.length(), 3); j++) {
                                                        JSONObject data = typeList_workflow.getJSONObject(j);
                                                        Search.Workflow.WorkOne one = workflow.new WorkOne();
                                                        one.jsonJump = data;
                                                        one.title = data.getString("tit");
                                                        one.time = data.getString("RDT");
                                                        one.state = data.getString("wfstatename");
                                                        one.work_id = data.getString("BillNo");
                                                        one.colorOfState = data.getString("color");
                                                        one.deal_title = one.work_id;
                                                        if(json.has("url")){
                                                            one.url = json.getString("url");
                                                        }
                                                        if(json.has("url_type")){
                                                            one.url = json.getString("url_type");
                                                        }
                                                        if(json.has("light_app_name")){
                                                            one.url = json.getString("light_app_name");
                                                        }
                                                        workflow.applies.add(one);
                                                    }
                                                    // Merges into an existing itil card by copying only
                                                    // applies and appliesCount. That card's labels, type
                                                    // and other lists stay as the first sub-type set
                                                    // them.
                                                    int index = 0;
                                                    for (; index < search.result.size(); index++) {
                                                        if ("itil".equals(((Search.BaseSearch) search.result.get(index)).typeLab)) {
                                                            ((Search.Workflow) search.result.get(index)).applies = workflow.applies;
                                                            ((Search.Workflow) search.result.get(index)).appliesCount = workflow.appliesCount;
                                                            break;
                                                        }

                                                    }
                                                    if (index == search.result.size()) {
                                                        search.result.add(workflow);
                                                    }
                                                } else if ("itilMyAgency".equals(json.getString("type"))) {
                                                    JSONArray typeList_workflow = json.getJSONArray("typeList");
                                                    workflow.typeLab="itil";
                                                    workflow.type="itilMyAgency";
                                                    workflow.typeLabName = json.getString("typeLabName");
                                                    workflow.typeName = json.getString("typeName");
                                                    workflow.handlesCount = json.getInt("itleCount");
                                                    if (typeList_workflow.length() == 0) {
                                                        break;
                                                    }
                                                    for (int j = 0; j < Math.min(typeList_workflow.length(), 3); j++) {
                                                        JSONObject data = typeList_workflow.getJSONObject(j);
                                                        Search.Workflow.WorkOne one = workflow.new WorkOne();
                                                        one.jsonJump = data;
                                                        one.title = data.getString("tit");
                                                        one.time = data.getString("RDT");
                                                        one.state = data.getString("wfstatename");
                                                        one.work_id = data.getString("BillNo");
                                                        one.colorOfState = data.getString("color");
                                                        one.deal_title = one.work_id;
                                                        if(json.has("url")){
                                                            one.url = json.getString("url");
                                                        }
                                                        if(json.has("url_type")){
                                                            one.url = json.getString("url_type");
                                                        }
                                                        if(json.has("light_app_name")){
                                                            one.url = json.getString("light_app_name");
                                                        }
                                                        workflow.handles.add(one);
                                                    }
                                                    // Same merge as above for the agency lists. When
                                                    // none of the three sub-types has rows, no itil card
                                                    // is added at all.
                                                    int index = 0;
                                                    for (; index < search.result.size(); index++) {
                                                        if ("itil".equals(((Search.BaseSearch) search.result.get(index)).typeLab)) {
                                                            ((Search.Workflow) search.result.get(index)).handles = workflow.handles;
                                                            ((Search.Workflow) search.result.get(index)).handlesCount = workflow.handlesCount;
                                                            break;
                                                        }

                                                    }
                                                    if (index == search.result.size()) {
                                                        search.result.add(workflow);
                                                    }
                                                }
                                                break;
                                            // The "alarm" label produces a Coresettle card with
                                            // date, start, end and runtime per row. The date
                                            // serves as the title. The grouped alarm labels are
                                            // handled separately below.
                                            case "alarm":
                                                Search.Coresettle coresettle = search.new Coresettle();
                                                coresettle.count = Integer.parseInt(json.getString("allCount"));
                                                coresettle.lightAppId = json.getString("light_app_id");
                                                if (coresettle.count == 0) {
                                                    break;
                                                }
                                                coresettle.Cores = new ArrayList<>();
                                                JSONArray typeList_Coresettle = json.getJSONArray("typeList");
                                                for (int j = 0; j < Math.min(typeList_Coresettle.length(), 3); j++) {
                                                    JSONObject data = typeList_Coresettle.getJSONObject(j);
                                                    Search.Coresettle.CoreOne one = coresettle.new CoreOne();
                                                    one.jsonJump = data;
                                                    one.date = data.getString("date");
                                                    one.start = data.getString("start_time");
                                                    one.end = data.getString("end_time");
                                                    one.during = data.getString("runtime");
                                                    one.deal_title = one.date;
                                                    coresettle.Cores.add(one);
                                                }
                                                coresettle.typeLab = "alarm";
                                                coresettle.type = "alarm";
                                                coresettle.typeLabName = "核心日结";
                                                coresettle.typeName = "核心日结";
                                                search.result.add(coresettle);
                                                break;
                                            // Duty rows read ScheduleName, Position and
                                            // ScheduleDate, and the schedule name becomes the
                                            // title.
                                            case "duty":
                                                Search.Duty duty = search.new Duty();
                                                duty.count = Integer.parseInt(json.getString("allCount"));
                                                duty.lightAppId = json.getString("light_app_id");
                                                if (duty.count == 0) {
                                                    break;
                                                }
                                                duty.duties = new ArrayList<>();
                                                JSONArray typeList_Duty = json.getJSONArray("typeList");
                                                for (int j = 0; j < Math.min(typeList_Duty.length(), 3); j++) {
                                                    JSONObject data = typeList_Duty.getJSONObject(j);
                                                    Search.Duty.DutyOne one = duty.new DutyOne();
                                                    one.jsonJump = data;
                                                    one.name = data.getString("ScheduleName");
                                                    one.job = data.getString("Position");
                                                    one.time = data.getString("ScheduleDate");
                                                    one.deal_title = one.name;
                                                    duty.duties.add(one);
                                                }
                                                duty.typeLab = "duty";
                                                duty.type = "duty";
                                                duty.typeLabName = "值班";
                                                duty.typeName = "值班";
                                                search.result.add(duty);
                                                break;
                                            // Daily report rows keep the file name and file_date,
                                            // and the name is the title.
                                            case "dailyReport":
                                                Search.Daily daily = search.new Daily();
                                                daily.count = Integer.parseInt(json.getString("allCount"));
                                                daily.lightAppId = json.getString("light_app_id");
                                                if (daily.count == 0) {
                                                    break;
                                                }
                                                daily.dailies = new ArrayList<>();
                                                JSONArray typeList_Daily = json.getJSONArray("typeList");
                                                for (int j = 0; j < Math.min(typeList_Daily.length(), 3); j++) {
                                                    JSONObject data = typeList_Daily.getJSONObject(j);
                                                    Search.Daily.DailyOne one = daily.new DailyOne();
                                                    one.jsonJump = data;
                                                    one.title = data.getString("name");
                                                    one.time = data.getString("file_date");
                                                    one.deal_title = one.title;
                                                    daily.dailies.add(one);
                                                }
                                                daily.typeLab = "dailyReport";
                                                daily.type = "dailyReport";
                                                daily.typeLabName = "日报";
                                                daily.typeName = "日报";
                                                search.result.add(daily);
                                                break;
                                            // Inspection rows carry only a name, which also serves
                                            // as the feedback title.
                                            case "appInspect":
                                                Search.Applicationinspection applicationinspection = search.new Applicationinspection();
                                                applicationinspection.count = Integer.parseInt(json.getString("allCount"));
                                                applicationinspection.lightAppId = json.getString("light_app_id");
                                                if (applicationinspection.count == 0) {
                                                    break;
                                                }
                                                applicationinspection.inspections = new ArrayList<>();
                                                JSONArray typeList_ApplicationInspection = json.getJSONArray("typeList");
                                                for (int j = 0; j < Math.min(typeList_ApplicationInspection.length(), 3); j++) {
                                                    JSONObject data = typeList_ApplicationInspection.getJSONObject(j);
                                                    Search.Applicationinspection.InspectionOne one = applicationinspection.new InspectionOne();
                                                    one.jsonJump = data;
                                                    one.name = data.getString("name");
                                                    one.deal_title = one.name;
                                                    applicationinspection.inspections.add(one);
                                                }
                                                applicationinspection.typeLab = "appInspect";
                                                applicationinspection.type = "appInspect";
                                                applicationinspection.typeLabName = "应用巡检";
                                                applicationinspection.typeName = "应用巡检";
                                                search.result.add(applicationinspection);
                                                break;
                                            // Built the same way as the application inspection
                                            // card but keyed "netInspect", so both can appear side
                                            // by side.
                                            case "netInspect":
                                                Search.Netinspection netinspection = search.new Netinspection();
                                                netinspection.count = Integer.parseInt(json.getString("allCount"));
                                                netinspection.lightAppId = json.getString("light_app_id");
                                                if (netinspection.count == 0) {
                                                    break;
                                                }
                                                netinspection.inspections = new ArrayList<>();
                                                JSONArray typeList_NetInspection = json.getJSONArray("typeList");
                                                for (int j = 0; j < Math.min(typeList_NetInspection.length(), 3); j++) {
                                                    JSONObject data = typeList_NetInspection.getJSONObject(j);
                                                    Search.Netinspection.InspectionOne one = netinspection.new InspectionOne();
                                                    one.jsonJump = data;
                                                    one.name = data.getString("name");
                                                    one.deal_title = one.name;
                                                    netinspection.inspections.add(one);
                                                }
                                                netinspection.typeLab = "netInspect";
                                                netinspection.type = "netInspect";
                                                netinspection.typeLabName = "网络巡检";
                                                netinspection.typeName = "网络巡检";
                                                search.result.add(netinspection);
                                                break;
                                            // Five labels share one Worrning card keyed "alarm2".
                                            // The sub-type is chosen by the entry's "type" field,
                                            // not by the label that matched the case.
                                            case "tradeAlarmBranchBank":
                                            case "tradeAlarmHeadBank":
                                            case "resourceAlarm":
                                            case "netAlarm":
                                            case "alarm2":
                                                Search.Worrning worrning = search.new Worrning();
                                                worrning.count = Integer.parseInt(json.getString("allCount"));
                                                worrning.lightAppId = json.getString("light_app_id");
                                                // A generic label set before the count check. The
                                                // handled sub-types replace it with the server's
                                                // typeLabName.
                                                worrning.typeLabName = "告警";
                                                if (worrning.count == 0) {
                                                    break;
                                                }
                                                // Branch trade alarms store alarmCount as
                                                // dealsCount_branch. isBranch is set to true inside
                                                // the row loop, so it stays at its default when no
                                                // row is read.
                                                if ("tradeAlarmBranchBank".equals(json.getString("type"))) {
                                                    JSONArray typeList_Worrning = json.getJSONArray("typeList");
                                                    worrning.typeLab="alarm2";
                                                    worrning.type="tradeAlarmBranchBank";
                                                    worrning.typeLabName = json.getString("typeLabName");
                                                    worrning.typeName = json.getString("typeName");
                                                    worrning.dealsCount_branch = json.getInt("alarmCount");
                                                    if (typeList_Worrning.length() == 0) {
                                                        break;
                                                    }
                                                    for (int j = 0; j < Math.min(typeList_Worrning.length(), 3); j++) {
                                                        JSONObject data = typeList_Worrning.getJSONObject(j);
                                                        Search.Worrning.WorrningOne_Trades_Branch one = worrning.new WorrningOne_Trades_Branch();
                                                        one.jsonJump = data;
                                                        one.startTime = data.getString("startime");
                                                        one.finishTime = data.getString("endtime");
                                                        one.name = data.getString("systemName");
                                                        one.trend = data.getString("transcode");
                                                        one.response = data.getString("errordesc");
                                                        one.deal_title = one.name;
                                                        worrning.worrnings_trades_branch.add(one);
                                                        worrning.isBranch = true;
                                                    }
                                                    // Unlike the itil merge, this one replaces the
                                                    // existing alarm2 card. The old card's resource and
                                                    // net lists and counts are copied onto the new
                                                    // object, the old card is removed, and the new one
                                                    // is appended. Example: with result [menu, alarm2,
                                                    // duty], the list becomes [menu, duty, alarm2], so
                                                    // the alarm card moves to the end.
                                                    int index = 0;
                                                    for (; index < search.result.size(); index++) {
                                                        if ("alarm2".equals(((Search.BaseSearch) search.result.get(index)).typeLab)) {
                                                            ((Search.Worrning) search.result.get(index)).worrnings_trades_branch = worrning.worrnings_trades_branch;
                                                            worrning.worrnings_resouses = ((Search.Worrning) search.result.get(index)).worrnings_resouses;
                                                            worrning.resouseCount = ((Search.Worrning) search.result.get(index)).resouseCount;
                                                            worrning.worrnings_nets = ((Search.Worrning) search.result.get(index)).worrnings_nets;
                                                            worrning.netCount = ((Search.Worrning) search.result.get(index)).netCount;
                                                            // Removing inside the loop is safe only because the
                                                            // loop breaks at once; continuing would skip the
                                                            // element shifted into this index.
                                                            search.result.remove(index);
                                                            break;
                                                        }

                                                    }
                                                    // Appended whether or not an older alarm2 card was
                                                    // found, so exactly one alarm2 card remains after a
                                                    // non-empty sub-type.
                                                    search.result.add(worrning);
                                                } else if ("tradeAlarmHeadBank".equals(json.getString("type"))) {
                                                    JSONArray typeList_Worrning = json.getJSONArray("typeList");
                                                    worrning.typeLab="alarm2";
                                                    worrning.type="tradeAlarmHeadBank";
                                                    worrning.typeLabName = json.getString("typeLabName");
                                                    worrning.typeName = json.getString("typeName");
                                                    worrning.dealsCount_branch = json.getInt("alarmCount");
                                                    worrning.dealsCount_headquarters = json.getInt("alarmCount");
                                                    if (typeList_Worrning.length() == 0) {
                                                        break;
                                                    }
                                                    for (int j = 0; j < Math.min(typeList_Worrning.length(), 3); j++) {
                                                        JSONObject data = typeList_Worrning.getJSONObject(j);
                                                        Search.Worrning.WorrningOne_Trades_Headquarters one = worrning.new WorrningOne_Trades_Headquarters();
                                                        one.jsonJump = data;
                                                        one.startTime = data.getString("start_time");
                                                        one.finishTime = data.getString("end_time");
                                                        // Rows map qudaocn, branch_cn, sever_cn, code and
                                                        // systemName. The source system name is the feedback
                                                        // title.
                                                        one.way = data.getString("qudaocn");
                                                        one.department = data.getString("branch_cn");
                                                        one.service = data.getString("sever_cn");
                                                        one.code = data.getString("code");
                                                        one.from = data.getString("systemName");
                                                        one.deal_title = one.from;
                                                        worrning.worrnings_trades_headquarters.add(one);
                                                        worrning.isBranch = false;
                                                    }
                                                    // Carries over only the resource and net lists and
                                                    // counts from the card being replaced before
                                                    // removing it.
                                                    int index = 0;
                                                    for (; index < search.result.size(); index++) {
                                                        if ("alarm2".equals(((Search.BaseSearch) search.result.get(index)).typeLab)) {
                                                            worrning.worrnings_resouses = ((Search.Worrning) search.result.get(index)).worrnings_resouses;
                                                            worrning.resouseCount = ((Search.Worrning) search.result.get(index)).resouseCount;
                                                            worrning.worrnings_nets = ((Search.Worrning) search.result.get(index)).worrnings_nets;
                                                            worrning.netCount = ((Search.Worrning) search.result.get(index)).netCount;
                                                            search.result.remove(index);
                                                            break;
                                                        }

                                                    }
                                                    search.result.add(worrning);
                                                } else if ("resourceAlarm".equals(json.getString("type"))) {
                                                    JSONArray typeList_Worrning = json.getJSONArray("typeList");
                                                    worrning.typeLab="alarm2";
                                                    worrning.type="resourceAlarm";
                                                    worrning.typeLabName = json.getString("typeLabName");
                                                    worrning.typeName = json.getString("typeName");
                                                    worrning.dealsCount_branch = json.getInt("alarmCount");
                                                    worrning.resouseCount = json.getInt("alarmCount");
                                                    if (typeList_Worrning.length() == 0) {
                                                        break;
                                                    }
                                                    for (int j = 0; j < Math.min(typeList_Worrning.length(), 3); j++) {
                                                        JSONObject data = typeList_Worrning.getJSONObject(j);
                                                        Search.Worrning.WorrningOne_Resouse one = worrning.new WorrningOne_Resouse();
                                                        one.jsonJump = data;
                                                        one.title = data.getString("system");
                                                        one.datetime = data.getString("ttime");
                                                        one.ip = data.getString("node");
                                                        one.yellowpage = data.getString("contact");
                                                        one.detail = data.getString("summary");
                                                        one.deal_title = one.title;
                                                        worrning.worrnings_resouses.add(one);
                                                    }
                                                    worrning.typeLab="alarm2";
                                                    worrning.type="resourceAlarm";
                                                    worrning.typeLabName = json.getString("typeLabName");
                                                    worrning.typeName = json.getString("typeName");
                                                    // Carries over the head-office, branch and net lists
                                                    // and counts from the card being replaced. A branch
                                                    // count found there overwrites the alarmCount stored
                                                    // a few lines above.
                                                    int index = 0;
                                                    for (; index < search.result.size(); index++) {
                                                        if ("alarm2".equals(((Search.BaseSearch) search.result.get(index)).typeLab)) {
                                                            worrning.worrnings_trades_headquarters = ((Search.Worrning) search.result.get(index)).worrnings_trades_headquarters;
                                                            worrning.dealsCount_headquarters = ((Search.Worrning) search.result.get(index)).dealsCount_headquarters;
                                                            worrning.worrnings_trades_branch = ((Search.Worrning) search.result.get(index)).worrnings_trades_branch;
                                                            worrning.dealsCount_branch = ((Search.Worrning) search.result.get(index)).dealsCount_branch;
                                                            worrning.worrnings_nets = ((Search.Worrning) search.result.get(index)).worrnings_nets;
                                                            worrning.netCount = ((Search.Worrning) search.result.get(index)).netCount;
                                                            search.result.remove(index);
                                                            break;
                                                        }

                                                    }
                                                    search.result.add(worrning);
                                                }else if("网络告警".equals(json.getString("typeName"))){
                                                    worrning.typeLab="alarm2";
                                                    worrning.type="netAlarm";
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                            // The bean is set in every path that reaches here, including a non-"1"
                            // status, before the superclass handles the result.
                            result.bean = search;
                            return super.onOther(result, responseStr);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            mSearchDisposable = disposable;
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
                        public void onLogin(String errorStr) {
                            if (mView != null) {
                                mView.onResult(false, null, errorStr);
                                mView.showToast("请先登录", Toast.LENGTH_LONG);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                mView.onResult(false, null, e.errorMsg);
                                mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                            }
                        }
                    });
        } catch (Exception e) {
            NTLog.e(TAG, e.getMessage(), e);
            if (mView != null) {
                mView.onResult(false, null, e.getMessage());
                mView.showToast(mActivity.getString(R.string.data_parse_error_hint), Toast.LENGTH_LONG);
            }
        }

    }


    /**
     * Requests a list of strings for keyword and returns it with the keyword through onMoreResult.
     * Its subscription is not stored, so search cannot dispose it and a later searchMore does not
     * cancel an earlier one.
     */
    public synchronized void searchMore(final String keyword) {
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        if (call != null) {
            call.cancel();
            call = null;
        }
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        // A null or empty keyword returns after the cleanup, without calling onMoreResult.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        try {
            final String METHOD_NAME = "SearchMore";
            // Sends the platform name, the keyword as query_name, and the signature computed over
            // those two entries.
            final Map<String, Object> param = new HashMap<>();
            param.put("platform", "Android");
            param.put("query_name", keyword);
            param.put("saltordersign", CommonUtils.saltordersign(METHOD_NAME, param));
            RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit().create(RetrofitApi.class)
                    .searchMore(CommonUtils.getRequestBody(param)).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<ArrayList<String>>() {
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<ArrayList<String>>() {
                        @Override
                        public void onNext(Result<ArrayList<String>> result) {
                            if (mView != null) {
                                mView.onMoreResult(true, result.bean, keyword);
                            }
                        }

                        @Override
                        public void onLogin(String errorStr) {
                            if (mView != null) {
                                mView.onMoreResult(false, new ArrayList<String>(), keyword);
                                mView.jumpLogin();
                                mView.showToast("请先登录", Toast.LENGTH_LONG);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                mView.onMoreResult(false, new ArrayList<String>(), keyword);
                                mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                            }
                        }
                    });
        } catch (Exception e) {
            NTLog.e(TAG, e.getMessage(), e);
            if (mView != null) {
                mView.onMoreResult(false, new ArrayList<String>(), keyword);
                mView.showToast(mActivity.getString(R.string.data_parse_error_hint), Toast.LENGTH_LONG);
            }
        }

    }

    //获得热搜
    public synchronized void getHot() {
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        if (call != null) {
            call.cancel();
            call = null;
        }
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        try {
            final String METHOD_NAME = "mayahot";
            final Map<String, Object> map = new HashMap<>();
            // The signature is the only request parameter; the map is empty when saltordersign
            // receives it.
            map.put("saltordersign", CommonUtils.saltordersign(METHOD_NAME, map));
            RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit().create(RetrofitApi.class)
                    .searchHot(CommonUtils.getRequestBody(map)).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        @Override
                        public Result<Object> onOther(Result<Object> result, String responseStr) throws Exception {
                            ArrayList<Hot> hots = new ArrayList<>();
                            ArrayList<String> list = new ArrayList<>();
                            JSONArray json = new JSONObject(responseStr).getJSONObject("data").getJSONArray("hotsearchlist");
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject jsonObject = (JSONObject) json.get(i);
                                Hot hot = new Hot();
                                // order is read with getInt and kept through setOrder, while word
                                // is stored directly on text.
                                hot.setOrder(jsonObject.getInt("order"));
                                hot.text = jsonObject.getString("word");
                                hots.add(hot);
                            }
                            // Sorted using Hot's own comparison, which decides which words survive
                            // the cap.
                            Collections.sort(hots);
                            // The break comes after the add, so indexes 0 through 7 are kept. With
                            // twelve words, eight are returned; with three, all three are. Each
                            // word is trimmed before it is stored.
                            for (int i = 0; i < hots.size(); i++) {
                                list.add(hots.get(i).text.trim());
                                if (i >= 7) {
                                    break;
                                }
                            }
                            result.bean = list;
                            return super.onOther(result, responseStr);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        // The unchecked cast matches the ArrayList of String set as the bean in
                        // onOther above.
                        @Override
                        public void onNext(Result<Object> result) {
                            if (mView != null) {
                                mView.onHotResult(true, (ArrayList<String>) result.bean);
                            }
                        }

                        @Override
                        public void onLogin(String errorStr) {
                            // Login-required and error results still call onHotResult with true
                            // and an empty list, so the view shows no hot words instead of getting
                            // a failure flag.
                            if (mView != null) {
                                mView.onHotResult(true, new ArrayList<String>());
                                mView.showToast("请先登录", Toast.LENGTH_LONG);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                mView.onHotResult(true, new ArrayList<String>());
                                mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                            }
                        }
                    });
        } catch (Exception e) {
            // Synchronous failures also report true with an empty list, after the parse-error
            // toast.
            NTLog.e(TAG, e.getMessage(), e);
            if (mView != null) {
                mView.onHotResult(true, new ArrayList<String>());
                mView.showToast(mActivity.getString(R.string.data_parse_error_hint), Toast.LENGTH_LONG);
            }
        }

    }

    //查询历史记录
    public synchronized void getHistory(Context context) {
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        if (call != null) {
            call.cancel();
            call = null;
        }
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        SharedPreferences sp = context.getSharedPreferences("search_history", context.MODE_PRIVATE);
        // A missing key falls back to "[]", so a fresh install takes the empty branch.
        String json = sp.getString("search_history", "[]");
        // Only the exact text "[]" counts as empty. In that case the view gets false with an empty
        // list.
        if (json.equals("[]")) {
            mView.onHistoryResult(false, new ArrayList<String>());
        } else {
            // Strips the first and last characters and splits on commas, then trims each piece.
            // Example: "[foo, bar]" gives "foo, bar", then "foo" and " bar", then "foo" and "bar".
            // Each stored entry is split wherever it contains a comma.
            String[] list = json.substring(1, json.length() - 1).split(",");
            ArrayList<String> listb = new ArrayList();
            for (int i = 0; i < list.length; i++) {
                listb.add(list[i].trim());
            }
            mView.onHistoryResult(true, listb);
        }
    }


    //获取搜索分类
    public synchronized void getTypelist() {
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        if (call != null) {
            call.cancel();
            call = null;
        }
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        try {
            final String METHOD_NAME = "mayatype";
            final Map<String, Object> map = new HashMap<>();
            map.put("saltordersign", CommonUtils.saltordersign(METHOD_NAME, map));
            RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit().create(RetrofitApi.class)
                    .searchTypelist(CommonUtils.getRequestBody(map)).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        @Override
                        public Result<Object> onOther(Result<Object> result, String responseStr) throws Exception {
                            ArrayList<SearchType> searchTypes = new ArrayList<>();
                            // Each entry's "key" becomes tagLab and its "value" becomes tagName.
                            // Both are required, and the server's order is kept without sorting.
                            JSONArray json = new JSONObject(responseStr).getJSONObject("data").getJSONArray("list");
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject jsonObject = (JSONObject) json.get(i);
                                SearchType searchType = new SearchType();
                                searchType.tagName = jsonObject.getString("value");
                                searchType.tagLab = jsonObject.getString("key");
                                searchTypes.add(searchType);
                            }
                            result.bean = searchTypes;
                            return super.onOther(result, responseStr);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onNext(Result<Object> result) {
                            if (mView != null) {
                                // The unchecked cast matches the ArrayList of SearchType built in
                                // onOther.
                                mView.onTypeResult(true, (ArrayList<SearchType>) result.bean);
                            }
                        }

                        @Override
                        public void onLogin(String errorStr) {
                            if (mView != null) {
                                // As with the hot list, login-required, error and synchronous
                                // failure paths report true with an empty category list.
                                mView.onTypeResult(true, new ArrayList<SearchType>());
                                mView.showToast("请先登录", Toast.LENGTH_LONG);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            if (mView != null) {
                                mView.onTypeResult(true, new ArrayList<SearchType>());
                                mView.showToast(e.errorMsg, Toast.LENGTH_LONG);
                            }
                        }
                    });
        } catch (Exception e) {
            NTLog.e(TAG, e.getMessage(), e);
            if (mView != null) {
                mView.onTypeResult(true, new ArrayList<SearchType>());
                mView.showToast(mActivity.getString(R.string.data_parse_error_hint), Toast.LENGTH_LONG);
            }
        }

    }

    //反馈
    public synchronized void deal(String menuId, String requestId, String searchText, String type, String title, String searchType) {
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        if (call != null) {
            call.cancel();
            call = null;
        }
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        try {
            final String METHOD_NAME = "mayadeal";
            final Map<String, Object> param = new HashMap<>();
            param.put("menuId", menuId);
            // requestId pairs the feedback with the search reply whose searchResult carried it;
            // search stores that value in search.id.
            param.put("requestId", requestId);
            param.put("searchText", searchText);
            param.put("type", type);
            param.put("title", title);
            param.put("searchType", searchType);

            // Added last, so the signature covers all six feedback fields above.
            param.put("saltordersign", CommonUtils.saltordersign(METHOD_NAME, param));
            RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit().create(RetrofitApi.class)
                    .searchDeal(CommonUtils.getRequestBody(param)).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onNext(Result<Object> result) {
                            // Success only logs the bean's string form; nothing is shown to the
                            // user.
                            NTLog.i(TAG, result.bean.toString());
                        }

                        @Override
                        public void onLogin(String errorStr) {
                            // Login-required and error results are logged at info level and
                            // produce no toast or view callback.
                            NTLog.i(TAG, "login:" + errorStr);
                        }

                        @Override
                        public void onError(ApiException e) {
                            NTLog.i(TAG, e.errorCode + ":" + e.errorMsg);
                        }
                    });
        } catch (Exception e) {
            // Synchronous failures are logged only; unlike the other methods, deal shows no error
            // toast.
            NTLog.e(TAG, e.getMessage(), e);
        }

    }

}
