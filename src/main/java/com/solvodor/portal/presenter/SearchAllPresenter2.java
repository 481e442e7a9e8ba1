/*
 * Runs the portal-wide search: it stops any search still in flight, posts the query with a
 * signature over its parameters, turns the raw JSON reply into one Search object holding a list of
 * per-module result groups, and hands that object or an error message to the attached view on the
 * main thread. search() is the only entry point, and the subscription it starts is kept in
 * mDisposable so the next call can drop the earlier reply. Parsing runs inside a map step on an io
 * thread, with one switch branch per module label. Blocks whose count is zero add no group.
 */
package com.solvodor.portal.presenter;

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
 * Presenter for an ISearchAllView3. mActivity and mView are inherited from BasePresenter and can
 * be null, so every path that touches them checks first, including the callbacks that arrive after
 * the network reply.
 */
public class SearchAllPresenter2 extends BasePresenter<ISearchAllView3> {

    /**
     * Log tag for the errors logged below; the parser also logs under its own literal tags.
     */
    private static final String TAG = SearchAllPresenter2.class.getSimpleName();

    /**
     * Shut down with shutdownNow and set to null at the start of every search, which interrupts
     * any task it is still running.
     */
    private ScheduledExecutorService mExecutorService;
    /**
     * OkHttp call cancelled and cleared at the start of every search; cancelling a call that has
     * already finished has no effect, so the reset is harmless when nothing is pending.
     */
    private Call call;
    /**
     * Subscription of the current search, disposed and cleared at the start of each search.
     */
    private Disposable mDisposable;

    /**
     * 点击查询时逻辑
     *
     * @param searchText 查询内容
     * @param page       页码
     * @param type       查询类型
     */
    public synchronized void search(String searchText, int page, String type) {
        // Both references are needed: the request is built from the activity's application context
        // and every outcome goes to mView. When either is missing the method only logs and
        // returns, so the view gets no callback at all.
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        // The previous call, subscription and executor are all stopped before the empty-text check
        // below. So even a call with empty text clears the last search, and a slow old reply can
        // no longer reach the view after the user has cleared the query.
        if (call != null) {
            call.cancel();
            call = null;
        }
        // Disposing the old subscription stops its onNext, onLogin and onError from reaching the
        // view, and through the Rx chain it also unsubscribes from the old network request.
        // mDisposable is filled again by doOnSubscribe further down.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        // Null or empty text ends the method here with no callback to the view; the earlier search
        // has already been stopped by the steps above.
        if (TextUtils.isEmpty(searchText)) {
            return;
        }
        // Only the synchronous part is inside this try: building the map, signing it and
        // subscribing. Anything thrown later inside the map step runs on an io thread and travels
        // down the Rx chain to the observer, not to this catch.
        try {
            // Request parameters; each value is a String, so numbers are converted before they go
            // in.
            Map<String, String> map = new HashMap<>();
            map.put("searchText", searchText);
            // The page number is sent as text, for example page 2 becomes "2".
            map.put("page", page + "");
            map.put("type", type);
            // The menuId parameter is always sent as the fixed value "1", whatever the search
            // type.
            map.put("menuId", "1");
            // The signature is computed from the four entries already in the map and only then
            // added, so it is not part of its own input. A parameter put into the map after this
            // line would be sent but would not be covered by the signature.
            map.put("saltordersign", CommonUtils.saltordersign("search", map));
            // Builds the API from the shared Retrofit instance and sends the map as a request
            // body. The first observeOn keeps the map step on an io thread, so the heavy JSON
            // parsing and decryption stay off the main thread. Only after retryWhen does the
            // second observeOn move the result to the main thread for the observer.
            RetrofitUtils.getInstance(mActivity.getApplicationContext(), false).getRetrofit()
                    .create(RetrofitApi.class)
                    .searchMaya(CommonUtils.getRequestBody(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Search>() {
                        // Override that receives the Result and the raw response body string. It
                        // builds a fresh Search directly from the body text with org.json, stores
                        // it in searchResult.bean and then defers to super.onOther. Any
                        // JSONException, NumberFormatException or decoding error thrown here ends
                        // the stream with an error, so one malformed block throws away the whole
                        // reply, not just that module.
                        @Override
                        public Result<Search> onOther(Result<Search> searchResult, String body) throws Exception {

                            // The raw body is logged before any parsing, so a reply that fails to
                            // parse still leaves its full payload in the log.
                            NTLog.i("MAYASEARCH==>", body);

                            // One new Search per response; it is never reused across searches, so
                            // results from an earlier query cannot leak into this one.
                            Search search = new Search();
                            // getJSONObject throws when "data" or "searchResult" is missing or is
                            // not an object, which aborts the parse before any group is built.
                            JSONObject arroot = new JSONObject(body);
                            JSONObject jo_data = arroot.getJSONObject("data");
                            //此套接口返回值实在不好解析
                            //先封装requestId
                            JSONObject jo_searchResult = jo_data.getJSONObject("searchResult");
                            // isNull is true both for a missing key and for a JSON null, so in
                            // either case id becomes the empty string, never null.
                            if (!jo_searchResult.isNull("requestId") && jo_searchResult.has("requestId")) {
                                search.id = jo_searchResult.getString("requestId");
                            } else {
                                search.id = "";
                            }
                            // The type argument of search() is captured here, so the result
                            // records the type that was requested, not a value read from the
                            // reply.
                            search.searchType = new SearchType(null, type);
                            // Groups are appended in the order their blocks appear in resultlist.
                            // The alarm groups are the exception: each replacement removes the old
                            // alarm group and appends the new one at the end.
                            search.result = new ArrayList<>();
                            //各模块的结果列表
                            if (!jo_searchResult.isNull("resultlist")) {
                                // When resultlist is missing or null the loop is skipped, and the
                                // bean still carries an empty result list, which the observer
                                // reports as a success.
                                JSONArray ar_result = jo_searchResult.getJSONArray("resultlist");
                                for (int i = 0; i < ar_result.length(); i++) {
                                    // The block's typeLab chooses the branch below. A label that
                                    // matches no case falls out of the switch and the block is
                                    // skipped without error; a block with no typeLab at all makes
                                    // getString throw.
                                    JSONObject jo_block = ar_result.getJSONObject(i);
                                    //根据不同返回类型走不同分支
                                    switch (jo_block.getString("typeLab")) {
                                        //通讯录
                                        case "addressBook":
                                            // Yellowpages is an inner class of Search, so it is
                                            // created through this Search instance.
                                            Search.Yellowpages yellowpages = search.new Yellowpages();
                                            //获取总数
                                            yellowpages.count = Integer.parseInt(jo_block.getString("allCount"));
                                            // addressBook is the only module whose light_app_id is
                                            // optional; the other modules read it with getString,
                                            // which throws when the key is absent.
                                            if (jo_block.has("light_app_id")) {
                                                yellowpages.lightAppId = jo_block.getString("light_app_id");
                                            }
                                            yellowpages.typeLab = "addressBook";
                                            yellowpages.type = "addressBook";
                                            // Both the section label and the type name are fixed
                                            // constants here, not values read from the block.
                                            yellowpages.typeLabName = "\u901a\u8baf\u5f55";
                                            yellowpages.typeName = "\u901a\u8baf\u5f55";
                                            //根据总数确定是否做进一步解析
                                            if (yellowpages.count == 0) {
                                                // allCount comes back as a string and is parsed with
                                                // Integer.parseInt, which throws on non-numeric
                                                // text. A count of zero leaves the switch before the
                                                // group is added, so for example allCount "0" gives
                                                // no address book group at all, while "3" goes on to
                                                // read typeList. The entries read are those in
                                                // typeList, whatever their number compared with
                                                // allCount.
                                                break;
                                            }
                                            // The entry list is created only when the count is
                                            // non-zero; a zero-count group never reaches the
                                            // result list.
                                            yellowpages.yellows = new ArrayList<>();
                                            JSONArray ar_yellowpages = jo_block.getJSONArray("typeList");
                                            for (int j = 0; j < ar_yellowpages.length(); j++) {
                                                JSONObject jo_yellowpages = ar_yellowpages.getJSONObject(j);
                                                Search.Yellowpages.YellowOne yellowOne = yellowpages.new YellowOne();
                                                // The raw JSON of each entry is kept in jsonJump
                                                // next to the parsed fields, so later code can still
                                                // reach keys that are not copied out here.
                                                yellowOne.jsonJump = jo_yellowpages;
                                                //姓名
                                                yellowOne.name = jo_yellowpages.getString("name");
                                                // A new SafeUtil is created and verify is called
                                                // with the application context for every entry,
                                                // always before the first decrypt call on it.
                                                SafeUtil safeUtil = new SafeUtil();
                                                safeUtil.verify(mActivity.getApplicationContext());
                                                //解密工号
                                                byte[] decLong = Base64.decode(jo_yellowpages.getString("account").getBytes(), Base64.DEFAULT);
                                                if (decLong != null && decLong.length > 0) {
                                                    // The decrypted bytes become a String using the
                                                    // platform default charset.
                                                    yellowOne.OA = new String(safeUtil.rsaDecryptByPublicKey(decLong));
                                                }
                                                // alias goes through the same decode, check and
                                                // decrypt steps as account; an empty decode leaves
                                                // alias unset.
                                                byte[] decShort = Base64.decode(jo_yellowpages.getString("alias").getBytes(), Base64.DEFAULT);
                                                if (decShort != null && decShort.length > 0) {
                                                    // alias has to be decrypted before the avatar line
                                                    // just below, because the avatar is derived from it.
                                                    // If alias was skipped, getAvatar receives whatever
                                                    // alias already held instead of a decrypted value.
                                                    yellowOne.alias = new String(safeUtil.rsaDecryptByPublicKey(decShort));
                                                }
                                                //头像
                                                yellowOne.avatar = CommonUtils.getAvatar(yellowOne.alias, true);
                                                //匿名电话 - 显示用
                                                yellowOne.phone = jo_yellowpages.getString("showPhone");
                                                //真实电话 - 打电话用
                                                byte[] decPhone = Base64.decode(jo_yellowpages.getString("phone").getBytes(), Base64.DEFAULT);
                                                // The phone value goes through the same decode and
                                                // decrypt as account and alias, while the display
                                                // number is read as plain text from showPhone.
                                                if (decPhone != null && decPhone.length > 0) {
                                                    yellowOne.phoneCall = new String(safeUtil.rsaDecryptByPublicKey(decPhone));
                                                }
                                                //部门
                                                yellowOne.department = jo_yellowpages.getString("orgnm");
                                                // Entries keep the order in which they appear in
                                                // typeList.
                                                yellowpages.yellows.add(yellowOne);
                                            }
                                            // Each addressBook block with a non-zero count adds
                                            // its own group; two such blocks in one reply would
                                            // give two separate address book groups.
                                            search.result.add(yellowpages);
                                            break;
                                        //流程审批
                                        case "itil":
                                            // One Workflow object is built per itil block. The
                                            // block's typeName picks which of three lists it
                                            // fills, and the merge loops that follow fold later
                                            // itil blocks into the first itil group already in the
                                            // result.
                                            Search.Workflow workflow = search.new Workflow();
                                            //获取总数
                                            workflow.count = Integer.parseInt(jo_block.getString("allCount"));
                                            // Read unconditionally and copied into every entry
                                            // below, so an itil block without light_app_id makes
                                            // getString throw.
                                            workflow.lightAppId = jo_block.getString("light_app_id");
                                            // typeLabName is set before the count check, but
                                            // typeLab stays unset until a typeName branch runs;
                                            // the merge loops look for typeLab "itil", so only
                                            // branches that set it can be found later.
                                            workflow.typeLabName = "\u6d41\u7a0b\u5ba1\u6279";
                                            //根据总数确定是否做进一步解析
                                            if (workflow.count == 0) {
                                                // A zero count leaves the switch with nothing added
                                                // and nothing merged, so an earlier itil group keeps
                                                // its lists unchanged.
                                                break;
                                            }
                                            // 具体大类
                                            if ("\u6211\u7684\u5f85\u529e".equals(jo_block.getString("typeName"))) {
                                                // typeList is read before any field is set, so a
                                                // block without it throws before the counts are
                                                // recorded.
                                                JSONArray ar_workflows = jo_block.getJSONArray("typeList");
                                                workflow.typeLab = "itil";
                                                workflow.type = "itilMyTodo";
                                                workflow.typeLabName = "\u6d41\u7a0b\u5ba1\u6279";
                                                workflow.typeName = "\u6211\u7684\u5f85\u529e";
                                                // agentsCount comes from itleCount, a count separate
                                                // from allCount, which only gates whether the block
                                                // is parsed.
                                                workflow.agentsCount = jo_block.getInt("itleCount");
                                                // An empty typeList leaves the switch before the
                                                // merge, so this block's agentsCount never reaches
                                                // the result, even when an itil group already
                                                // exists.
                                                if (ar_workflows.length() == 0) {
                                                    break;
                                                }
                                                // Every entry in typeList is kept; unlike the alarm
                                                // branches there is no cap of three.
                                                for (int j = 0; j < ar_workflows.length(); j++) {
                                                    // In this branch the time is read from "ADT"; the
                                                    // apply and agency branches read "RDT" instead, so
                                                    // copying one branch into another must keep that
                                                    // difference.
                                                    JSONObject jo_workflow = ar_workflows.getJSONObject(j);
                                                    Search.Workflow.WorkOne work = workflow.new WorkOne();
                                                    work.jsonJump = jo_workflow;
                                                    //标题
                                                    work.title = jo_workflow.getString("tit");
                                                    //时间
                                                    work.time = jo_workflow.getString("ADT");
                                                    //状态
                                                    work.state = jo_workflow.getString("wfstatename");
                                                    //流程号
                                                    work.work_id = jo_workflow.getString("BillNo");
                                                    //状态颜色
                                                    work.colorOfState = jo_workflow.getString("color");
                                                    // Each entry carries the block's lightAppId so a
                                                    // single entry can be opened without looking up its
                                                    // group.
                                                    work.lightAppId = workflow.lightAppId;
                                                    // The agents list is appended to without being
                                                    // created here, so this relies on Workflow providing
                                                    // a list already.
                                                    workflow.agents.add(work);
                                                }
                                                //合并到已有的同类结果，没有则新增
                                                int k = 0;
                                                // Looks for an itil group already in the result and
                                                // copies only this block's agents list and
                                                // agentsCount into it. For example, with result
                                                // [addressBook group, itil group] the loop stops at
                                                // k = 1, updates that group and leaves k = 1, which
                                                // is not equal to size 2, so nothing is added. The
                                                // first group keeps its own type and typeName.
                                                for (; k < search.result.size(); k++) {
                                                    if ("itil".equals(search.result.get(k).typeLab)) {
                                                        ((Search.Workflow) search.result.get(k)).agents = workflow.agents;
                                                        ((Search.Workflow) search.result.get(k)).agentsCount = workflow.agentsCount;
                                                        break;
                                                    }
                                                }
                                                // k reaches size only when the loop found no itil
                                                // group, so this block's Workflow becomes the group
                                                // for every later itil block.
                                                if (k == search.result.size()) {
                                                    search.result.add(workflow);
                                                }
                                            } else if ("\u6211\u7684\u7533\u8bf7".equals(jo_block.getString("typeName"))) {
                                                // Same flow as the branch above, but it fills the
                                                // applies list and appliesCount, and takes the entry
                                                // time from "RDT".
                                                JSONArray ar_workflows = jo_block.getJSONArray("typeList");
                                                workflow.typeLab = "itil";
                                                workflow.type = "itilMyApply";
                                                workflow.typeLabName = "\u6d41\u7a0b\u5ba1\u6279";
                                                workflow.typeName = "\u6211\u7684\u7533\u8bf7";
                                                workflow.appliesCount = jo_block.getInt("itleCount");
                                                if (ar_workflows.length() == 0) {
                                                    break;
                                                }
                                                for (int j = 0; j < ar_workflows.length(); j++) {
                                                    // Entries here read their time from "RDT", not
                                                    // "ADT"; the other fields use the same keys as the
                                                    // branch above.
                                                    JSONObject jo_workflow = ar_workflows.getJSONObject(j);
                                                    Search.Workflow.WorkOne work = workflow.new WorkOne();
                                                    work.jsonJump = jo_workflow;
                                                    //标题
                                                    work.title = jo_workflow.getString("tit");
                                                    //时间
                                                    work.time = jo_workflow.getString("RDT");
                                                    //状态
                                                    work.state = jo_workflow.getString("wfstatename");
                                                    //流程号
                                                    work.work_id = jo_workflow.getString("BillNo");
                                                    //状态颜色
                                                    work.colorOfState = jo_workflow.getString("color");
                                                    work.lightAppId = workflow.lightAppId;
                                                    // As with agents, the applies list is appended to
                                                    // without being created in this code.
                                                    workflow.applies.add(work);
                                                }
                                                //合并到已有的同类结果，没有则新增
                                                int j = 0;
                                                for (; j < search.result.size(); j++) {
                                                    if ("itil".equals(search.result.get(j).typeLab)) {
                                                        ((Search.Workflow) search.result.get(j)).applies = workflow.applies;
                                                        ((Search.Workflow) search.result.get(j)).appliesCount = workflow.appliesCount;
                                                        break;
                                                    }
                                                }
                                                // Added only when no itil group existed yet, which
                                                // happens when this is the first non-empty itil
                                                // block in the reply.
                                                if (j == search.result.size()) {
                                                    search.result.add(workflow);
                                                }
                                            } else if ("\u6211\u7684\u7ecf\u529e".equals(jo_block.getString("typeName"))) {
                                                // Third itil flavour: fills the handles list and
                                                // handlesCount, with the time from "RDT".
                                                JSONArray ar_workflows = jo_block.getJSONArray("typeList");
                                                workflow.typeLab = "itil";
                                                workflow.type = "itilMyAgency";
                                                workflow.typeLabName = "\u6d41\u7a0b\u5ba1\u6279";
                                                workflow.typeName = "\u6211\u7684\u7ecf\u529e";
                                                // handlesCount comes from itleCount, as agentsCount
                                                // and appliesCount do in the other branches.
                                                workflow.handlesCount = jo_block.getInt("itleCount");
                                                if (ar_workflows.length() == 0) {
                                                    break;
                                                }
                                                // All entries of typeList are kept, in order, with
                                                // no cap.
                                                for (int j = 0; j < ar_workflows.length(); j++) {
                                                    JSONObject jo_workflow = ar_workflows.getJSONObject(j);
                                                    Search.Workflow.WorkOne work = workflow.new WorkOne();
                                                    work.jsonJump = jo_workflow;
                                                    //标题
                                                    work.title = jo_workflow.getString("tit");
                                                    //时间
                                                    work.time = jo_workflow.getString("RDT");
                                                    //状态
                                                    work.state = jo_workflow.getString("wfstatename");
                                                    //流程号
                                                    work.work_id = jo_workflow.getString("BillNo");
                                                    //状态颜色
                                                    work.colorOfState = jo_workflow.getString("color");
                                                    work.lightAppId = workflow.lightAppId;
                                                    // The handles list is appended to without being
                                                    // created in this code.
                                                    workflow.handles.add(work);
                                                }
                                                //合并到已有的同类结果，没有则新增
                                                int j = 0;
                                                // Copies only handles and handlesCount into an
                                                // existing itil group, so the three flavours can
                                                // arrive in any order and still end up on one group.
                                                for (; j < search.result.size(); j++) {
                                                    if ("itil".equals(search.result.get(j).typeLab)) {
                                                        ((Search.Workflow) search.result.get(j)).handles = workflow.handles;
                                                        ((Search.Workflow) search.result.get(j)).handlesCount = workflow.handlesCount;
                                                        break;
                                                    }
                                                }
                                                // Added only when no earlier itil block produced a
                                                // group.
                                                if (j == search.result.size()) {
                                                    search.result.add(workflow);
                                                }
                                            }
                                            // When typeName matches none of the three labels the
                                            // block adds nothing, although its counts were already
                                            // parsed.
                                            break;
                                        //印章预约
                                        case "bookingSignet":
                                            // Seal booking group; unlike addressBook, light_app_id
                                            // is read with getString and must be present.
                                            Search.Sealappointment sealappointment = search.new Sealappointment();
                                            //获取总数
                                            sealappointment.count = Integer.parseInt(jo_block.getString("allCount"));
                                            sealappointment.lightAppId = jo_block.getString("light_app_id");
                                            sealappointment.typeLabName = "\u5370\u7ae0\u9884\u7ea6";
                                            sealappointment.typeLab = "bookingSignet";
                                            sealappointment.type = "bookingSignet";
                                            sealappointment.typeName = "\u5370\u7ae0\u9884\u7ea6";
                                            //根据总数确定是否做进一步解析
                                            if (sealappointment.count == 0) {
                                                // A zero count skips typeList completely, so a
                                                // zero-count block may omit it.
                                                break;
                                            }
                                            // The list exists only for non-zero counts, and every
                                            // entry of typeList is copied, with no cap.
                                            sealappointment.seals = new ArrayList<>();
                                            JSONArray ar_sealappointments = jo_block.getJSONArray("typeList");
                                            for (int j = 0; j < ar_sealappointments.length(); j++) {
                                                JSONObject jo_sealappointment = ar_sealappointments.getJSONObject(j);
                                                Search.Sealappointment.SealOne sealOne = sealappointment.new SealOne();
                                                // The raw entry is kept in jsonJump alongside the
                                                // three parsed fields.
                                                sealOne.jsonJump = jo_sealappointment;
                                                //预约时间
                                                sealOne.time = jo_sealappointment.getString("reserveTime");
                                                //工单号
                                                sealOne.code = jo_sealappointment.getString("order_number");
                                                //工单状态
                                                sealOne.state = jo_sealappointment.getString("order_status_name");
                                                sealappointment.seals.add(sealOne);
                                            }
                                            // One group per bookingSignet block, appended in reply
                                            // order.
                                            search.result.add(sealappointment);
                                            break;
                                        //系统查询
                                        case "systemInfo":
                                            // System lookup group; its labels are fixed constants
                                            // and light_app_id must be present.
                                            Search.Systemquery systemquery = search.new Systemquery();
                                            //获取总数
                                            systemquery.count = Integer.parseInt(jo_block.getString("allCount"));
                                            systemquery.lightAppId = jo_block.getString("light_app_id");
                                            systemquery.typeLabName = "\u7cfb\u7edf\u4fe1\u606f";
                                            systemquery.typeLab = "systemInfo";
                                            systemquery.type = "systemInfo";
                                            systemquery.typeName = "\u7cfb\u7edf\u4fe1\u606f";
                                            //根据总数确定是否做进一步解析
                                            if (systemquery.count == 0) {
                                                // Zero count ends the branch with no group added.
                                                break;
                                            }
                                            systemquery.systems = new ArrayList<>();
                                            JSONArray ar_systems = jo_block.getJSONArray("typeList");
                                            for (int j = 0; j < ar_systems.length(); j++) {
                                                JSONObject jo_system = ar_systems.getJSONObject(j);
                                                Search.Systemquery.SystemOne systemOne = systemquery.new SystemOne();
                                                // Each entry keeps its raw JSON, and its address,
                                                // level and title are copied from three required
                                                // keys; a missing key throws and aborts the whole
                                                // reply.
                                                systemOne.jsonJump = jo_system;
                                                //ip
                                                systemOne.address = jo_system.getString("managementIp");
                                                //环境类型
                                                systemOne.level = jo_system.getString("environmentType");
                                                //标题
                                                systemOne.title = jo_system.getString("deviceDescription");
                                                systemquery.systems.add(systemOne);
                                            }
                                            // One group per systemInfo block, appended in reply
                                            // order.
                                            search.result.add(systemquery);
                                            break;
                                        //告警
                                        case "alarm2":
                                        // Five labels share this branch. Which sub-branch runs is
                                        // decided by the block's own "type" field, or by a fixed
                                        // typeName for the last one, not by the typeLab that
                                        // selected the case; every sub-branch sets typeLab to
                                        // "alarm2" so the replace loops can find one alarm group.
                                        case "resourceAlarm":
                                        case "tradeAlarmBranchBank":
                                        case "tradeAlarmHeadBank":
                                        case "netAlarm":
                                            // A fresh alarm group is built per block; if an alarm
                                            // group already exists, the replace loops carry over
                                            // its other categories and swap it out.
                                            Search.Worrning worrning = search.new Worrning();
                                            //获取总数
                                            worrning.count = Integer.parseInt(jo_block.getString("allCount"));
                                            worrning.lightAppId = jo_block.getString("light_app_id");
                                            // This constant is a placeholder: the three main
                                            // sub-branches overwrite typeLabName with the value
                                            // read from the block.
                                            worrning.typeLabName = "\u544a\u8b66";
                                            // Zero count leaves the switch with no group added, so
                                            // any alarm group already in the result is left as it
                                            // was.
                                            if (worrning.count == 0) {
                                                break;
                                            }
                                            // 具体大类
                                            if ("tradeAlarmBranchBank".equals(jo_block.getString("type"))) {
                                                // The whole branch-bank alarm block is logged before
                                                // parsing.
                                                NTLog.i("ALAMR22222", "B===>" + jo_block.toString());
                                                JSONArray ar_worrnings = jo_block.getJSONArray("typeList");
                                                worrning.typeLab = "alarm2";
                                                worrning.type = "tradeAlarmBranchBank";
                                                worrning.typeLabName = jo_block.getString("typeLabName");
                                                worrning.typeName = jo_block.getString("typeName");
                                                // alarmCount is kept as this category's count;
                                                // allCount only decides whether the block is parsed.
                                                worrning.dealsCount_branch = jo_block.getInt("alarmCount");
                                                if (ar_worrnings.length() == 0) {
                                                    break;
                                                }
                                                // At most three entries are kept: a typeList of 5
                                                // gives j = 0, 1, 2, and one of 2 gives j = 0, 1.
                                                for (int j = 0; j < (ar_worrnings.length() > 3 ? 3 : ar_worrnings.length()); j++) {
                                                    JSONObject jo_worrning = ar_worrnings.getJSONObject(j);
                                                    Search.Worrning.WorrningOne_Trades_Branch worrningOne = worrning.new WorrningOne_Trades_Branch();
                                                    worrningOne.jsonJump = jo_worrning;
                                                    //开始日期
                                                    worrningOne.startTime = jo_worrning.getString("startime");
                                                    //结束日期
                                                    worrningOne.finishTime = jo_worrning.getString("endtime");
                                                    //系统名称
                                                    worrningOne.name = jo_worrning.getString("systemName");
                                                    //交易码
                                                    worrningOne.trend = jo_worrning.getString("transcode");
                                                    //响应
                                                    worrningOne.response = jo_worrning.getString("errordesc");
                                                    worrningOne.deal_title = worrningOne.name;
                                                    worrning.worrnings_trades_branch.add(worrningOne);
                                                    // isBranch is set on every pass, always to true
                                                    // here; since the empty check above returns first,
                                                    // the loop runs at least once and the flag is always
                                                    // set.
                                                    worrning.isBranch = true;
                                                }
                                                //替换已有的告警结果，并保留其中其他类别的数据
                                                int k = 0;
                                                // Replaces an existing alarm group with this one.
                                                // The branch-trade list is written into the old
                                                // group, and the resource and net lists and counts
                                                // are copied from the old group into the new one;
                                                // the old group's head-office trade list is not
                                                // copied. For example, [atm, alarm group, menu]
                                                // becomes [atm, menu, new alarm group].
                                                for (; k < search.result.size(); k++) {
                                                    if ("alarm2".equals(search.result.get(k).typeLab)) {
                                                        Search.Worrning search_worring = (Search.Worrning) search.result.get(k);
                                                        search_worring.worrnings_trades_branch = worrning.worrnings_trades_branch;
                                                        worrning.worrnings_resouses = search_worring.worrnings_resouses;
                                                        worrning.resouseCount = search_worring.resouseCount;
                                                        worrning.worrnings_nets = search_worring.worrnings_nets;
                                                        worrning.netCount = search_worring.netCount;
                                                        // The break right after remove ends the loop, so the
                                                        // indexes shifted by the removal are never read.
                                                        search.result.remove(k);

                                                        break;
                                                    }
                                                }
                                                // Appended whether or not an old alarm group was
                                                // found, so the alarm group always moves to the end
                                                // of the result list.
                                                search.result.add(worrning);
                                            } else if ("tradeAlarmHeadBank".equals(jo_block.getString("type"))) {
                                                JSONArray ar_worrnings = jo_block.getJSONArray("typeList");
                                                worrning.typeLab = "alarm2";
                                                worrning.type = "tradeAlarmHeadBank";
                                                worrning.typeLabName = jo_block.getString("typeLabName");
                                                worrning.typeName = jo_block.getString("typeName");
                                                // Both the branch and the head-office counts are set
                                                // from the same alarmCount value of this block.
                                                worrning.dealsCount_branch = jo_block.getInt("alarmCount");
                                                worrning.dealsCount_headquarters = jo_block.getInt("alarmCount");
                                                if (ar_worrnings.length() == 0) {
                                                    break;
                                                }
                                                // Same cap of three entries as the branch-bank
                                                // sub-branch.
                                                for (int j = 0; j < (ar_worrnings.length() > 3 ? 3 : ar_worrnings.length()); j++) {
                                                    JSONObject jo_worrning = ar_worrnings.getJSONObject(j);
                                                    Search.Worrning.WorrningOne_Trades_Headquarters worrningOne = worrning.new WorrningOne_Trades_Headquarters();
                                                    worrningOne.jsonJump = jo_worrning;
                                                    //开始时间
                                                    worrningOne.startTime = jo_worrning.getString("start_time");
                                                    //结束时间
                                                    worrningOne.finishTime = jo_worrning.getString("end_time");
                                                    //渠道
                                                    worrningOne.way = jo_worrning.getString("qudaocn");
                                                    //分行
                                                    worrningOne.department = jo_worrning.getString("branch_cn");
                                                    //服务
                                                    worrningOne.service = jo_worrning.getString("sever_cn");
                                                    //状态
                                                    worrningOne.code = jo_worrning.getString("code");
                                                    //系统
                                                    worrningOne.from = jo_worrning.getString("systemName");
                                                    // deal_title reuses the system name just read into
                                                    // from.
                                                    worrningOne.deal_title = worrningOne.from;
                                                    worrning.worrnings_trades_headquarters.add(worrningOne);
                                                    // isBranch is set to false on every pass, marking
                                                    // the group as showing head-office trades.
                                                    worrning.isBranch = false;
                                                }
                                                //替换已有的告警结果，并保留其中其他类别的数据
                                                int k = 0;
                                                // Carries over only the resource and net lists and
                                                // counts from the old alarm group; its branch-trade
                                                // list is not copied into this one.
                                                for (; k < search.result.size(); k++) {
                                                    if ("alarm2".equals(search.result.get(k).typeLab)) {
                                                        Search.Worrning search_worring = (Search.Worrning) search.result.get(k);
                                                        worrning.worrnings_resouses = search_worring.worrnings_resouses;
                                                        worrning.resouseCount = search_worring.resouseCount;
                                                        worrning.worrnings_nets = search_worring.worrnings_nets;
                                                        worrning.netCount = search_worring.netCount;
                                                        search.result.remove(k);

                                                        break;
                                                    }
                                                }
                                                // Appended at the end after any old alarm group has
                                                // been removed.
                                                search.result.add(worrning);
                                            } else if ("resourceAlarm".equals(jo_block.getString("type"))) {
                                                JSONArray ar_worrnings = jo_block.getJSONArray("typeList");
                                                worrning.typeLab = "alarm2";
                                                worrning.type = "resourceAlarm";
                                                worrning.typeLabName = jo_block.getString("typeLabName");
                                                worrning.typeName = jo_block.getString("typeName");
                                                worrning.dealsCount_branch = jo_block.getInt("alarmCount");
                                                // alarmCount sets both resouseCount and
                                                // dealsCount_branch; dealsCount_branch is replaced
                                                // below when an older alarm group exists.
                                                worrning.resouseCount = jo_block.getInt("alarmCount");
                                                if (ar_worrnings.length() == 0) {
                                                    break;
                                                }
                                                // Math.min gives the same cap of three as the
                                                // ternary used in the trade sub-branches: 7 entries
                                                // give j = 0, 1, 2.
                                                for (int j = 0; j < Math.min(ar_worrnings.length(), 3); j++) {
                                                    JSONObject jo_worrning = ar_worrnings.getJSONObject(j);
                                                    Search.Worrning.WorrningOne_Resouse worrningOne = worrning.new WorrningOne_Resouse();
                                                    worrningOne.jsonJump = jo_worrning;
                                                    //系统
                                                    worrningOne.title = jo_worrning.getString("system");
                                                    //时间
                                                    worrningOne.datetime = jo_worrning.getString("ttime");
                                                    //节点
                                                    worrningOne.ip = jo_worrning.getString("node");
                                                    //联系人
                                                    worrningOne.yellowpage = jo_worrning.getString("contact");
                                                    //详情
                                                    worrningOne.detail = jo_worrning.getString("summary");
                                                    // deal_title reuses the system value just read into
                                                    // title.
                                                    worrningOne.deal_title = worrningOne.title;
                                                    // The resource list is appended to without being
                                                    // created in this code.
                                                    worrning.worrnings_resouses.add(worrningOne);
                                                }
                                                worrning.typeLab = "alarm2";
                                                worrning.type = "resourceAlarm";
                                                worrning.typeLabName = jo_block.getString("typeLabName");
                                                worrning.typeName = jo_block.getString("typeName");
                                                //替换已有的告警结果，并保留其中其他类别的数据
                                                int k = 0;
                                                // When an older alarm group exists, both trade lists
                                                // and their counts plus the net list and count are
                                                // copied from it, so a resource block arriving after
                                                // a trade block keeps the trade data.
                                                // dealsCount_branch is overwritten with the old
                                                // group's value here.
                                                for (; k < search.result.size(); k++) {
                                                    if ("alarm2".equals(search.result.get(k).typeLab)) {
                                                        Search.Worrning search_worring = (Search.Worrning) search.result.get(k);
                                                        worrning.worrnings_trades_headquarters = search_worring.worrnings_trades_headquarters;
                                                        worrning.dealsCount_headquarters = search_worring.dealsCount_headquarters;
                                                        worrning.worrnings_trades_branch = search_worring.worrnings_trades_branch;
                                                        worrning.dealsCount_branch = search_worring.dealsCount_branch;
                                                        worrning.worrnings_nets = search_worring.worrnings_nets;
                                                        worrning.netCount = search_worring.netCount;
                                                        // Removed just before the break, so the loop never
                                                        // reads past the shifted index.
                                                        search.result.remove(k);

                                                        break;
                                                    }
                                                }
                                                // The group goes to the end of the result list, as
                                                // in the other alarm sub-branches.
                                                search.result.add(worrning);
                                            } else if ("\u7f51\u7edc\u544a\u8b66".equals(jo_block.getString("typeName"))) {
                                                jo_block.getJSONArray("typeList");
                                                worrning.typeLab = "alarm2";
                                                worrning.type = "netAlarm";
                                            }
                                            // A typeName or type matching none of the sub-branches
                                            // adds nothing.
                                            break;
                                        //运行总览
                                        case "runningOverview":
                                            // Runtime overview group; its labels are set after the
                                            // loop but before the add, so the order has no effect
                                            // on the result.
                                            Search.Runningoverview runningoverview = search.new Runningoverview();
                                            //获取总数
                                            runningoverview.count = Integer.parseInt(jo_block.getString("allCount"));
                                            runningoverview.lightAppId = jo_block.getString("light_app_id");
                                            //根据总数确定是否做进一步解析
                                            if (runningoverview.count == 0) {
                                                // Zero count ends the branch with no group added.
                                                break;
                                            }
                                            runningoverview.runnings = new ArrayList<>();
                                            JSONArray ar_pageoverviews = jo_block.getJSONArray("typeList");
                                            for (int j = 0; j < ar_pageoverviews.length(); j++) {
                                                // Each entry keeps its raw JSON and copies its
                                                // title, index and trend from required keys; trend
                                                // is kept as the raw string read from the reply.
                                                JSONObject jo_overview = ar_pageoverviews.getJSONObject(j);
                                                Search.Runningoverview.RunningOne runnin = runningoverview.new RunningOne();
                                                runnin.jsonJump = jo_overview;
                                                //标题
                                                runnin.title = jo_overview.getString("systemName");
                                                //指数
                                                runnin.index = jo_overview.getString("total_cnt");
                                                //趋势
                                                runnin.trend = jo_overview.getString("total_offset_pct");
                                                runningoverview.runnings.add(runnin);
                                            }
                                            runningoverview.typeLab = "runningOverview";
                                            runningoverview.type = "runningOverview";
                                            runningoverview.typeLabName = "\u8fd0\u884c\u603b\u89c8";
                                            runningoverview.typeName = "\u8fd0\u884c\u603b\u89c8";
                                            // One group per runningOverview block, appended in
                                            // reply order.
                                            search.result.add(runningoverview);
                                            break;
                                        //Atm监控
                                        case "atm":
                                            // ATM group built the same way: count check, then
                                            // every typeList entry, then fixed labels, then add.
                                            Search.Atmmonitor atmmonitor = search.new Atmmonitor();
                                            //获取总数
                                            atmmonitor.count = Integer.parseInt(jo_block.getString("allCount"));
                                            atmmonitor.lightAppId = jo_block.getString("light_app_id");
                                            //根据总数确定是否做进一步解析
                                            if (atmmonitor.count == 0) {
                                                break;
                                            }
                                            atmmonitor.ATMs = new ArrayList<>();
                                            JSONArray ar_atms = jo_block.getJSONArray("typeList");
                                            for (int j = 0; j < ar_atms.length(); j++) {
                                                JSONObject jo_atm = ar_atms.getJSONObject(j);
                                                Search.Atmmonitor.ATMOne atmOne = atmmonitor.new ATMOne();
                                                // The raw entry is kept in jsonJump; the four copied
                                                // fields each use getString and throw when the key
                                                // is absent.
                                                atmOne.jsonJump = jo_atm;
                                                //ATM名称
                                                atmOne.name = jo_atm.getString("termName");
                                                //分行
                                                atmOne.department = jo_atm.getString("orgNameCn");
                                                //状态
                                                atmOne.state = jo_atm.getString("termStateName");
                                                //编号
                                                atmOne.id = jo_atm.getString("termNo");
                                                atmmonitor.ATMs.add(atmOne);
                                            }
                                            atmmonitor.typeLab = "atm";
                                            atmmonitor.type = "atm";
                                            atmmonitor.typeLabName = "ATM\u76d1\u63a7";
                                            atmmonitor.typeName = "ATM\u76d1\u63a7";
                                            // Added only when allCount was non-zero.
                                            search.result.add(atmmonitor);
                                            break;
                                        //日报
                                        case "dailyReport":
                                            // Daily report group; light_app_id must be present
                                            // even though the entries do not use it.
                                            Search.Daily daily = search.new Daily();
                                            //获取总数
                                            daily.count = Integer.parseInt(jo_block.getString("allCount"));
                                            daily.lightAppId = jo_block.getString("light_app_id");
                                            //根据总数确定是否做进一步解析
                                            if (daily.count == 0) {
                                                break;
                                            }
                                            daily.dailies = new ArrayList<>();
                                            JSONArray ar_dailys = jo_block.getJSONArray("typeList");
                                            for (int j = 0; j < ar_dailys.length(); j++) {
                                                JSONObject jo_dailys = ar_dailys.getJSONObject(j);
                                                Search.Daily.DailyOne dailyone = daily.new DailyOne();
                                                // Each entry keeps its raw JSON and only title and
                                                // time are copied out.
                                                dailyone.jsonJump = jo_dailys;
                                                //标题
                                                dailyone.title = jo_dailys.getString("name");
                                                //时间
                                                dailyone.time = jo_dailys.getString("file_date");
                                                daily.dailies.add(dailyone);
                                            }
                                            daily.typeLab = "dailyReport";
                                            daily.type = "dailyReport";
                                            daily.typeLabName = "\u65e5\u62a5";
                                            daily.typeName = "\u65e5\u62a5";
                                            // One group per dailyReport block.
                                            search.result.add(daily);
                                            break;
                                        //值班
                                        case "duty":
                                            // Duty group, same shape as the other list modules:
                                            // count gate, full copy of typeList, fixed labels.
                                            Search.Duty duty = search.new Duty();
                                            //获取总数
                                            duty.count = Integer.parseInt(jo_block.getString("allCount"));
                                            duty.lightAppId = jo_block.getString("light_app_id");
                                            //根据总数确定是否做进一步解析
                                            if (duty.count == 0) {
                                                break;
                                            }
                                            duty.duties = new ArrayList<>();
                                            JSONArray ar_duties = jo_block.getJSONArray("typeList");
                                            for (int j = 0; j < ar_duties.length(); j++) {
                                                JSONObject jo_duty = ar_duties.getJSONObject(j);
                                                Search.Duty.DutyOne dutyOne = duty.new DutyOne();
                                                // Each entry keeps its raw JSON; name, job and time
                                                // come from three required keys.
                                                dutyOne.jsonJump = jo_duty;
                                                //姓名
                                                dutyOne.name = jo_duty.getString("ScheduleName");
                                                //职位
                                                dutyOne.job = jo_duty.getString("Position");
                                                //时间
                                                dutyOne.time = jo_duty.getString("ScheduleDate");
                                                duty.duties.add(dutyOne);
                                            }
                                            duty.typeLab = "duty";
                                            duty.type = "duty";
                                            duty.typeLabName = "\u503c\u73ed";
                                            duty.typeName = "\u503c\u73ed";
                                            // One group per duty block.
                                            search.result.add(duty);
                                            break;
                                        //系统工具箱
                                        case "systemToolbox":
                                            // System toolbox group; every entry keeps both a
                                            // displayed address and a second address read from
                                            // manage_ip_real.
                                            Search.Systemtool systemtool = search.new Systemtool();
                                            //获取总数
                                            systemtool.count = Integer.parseInt(jo_block.getString("allCount"));
                                            systemtool.lightAppId = jo_block.getString("light_app_id");
                                            //根据总数确定是否做进一步解析
                                            if (systemtool.count == 0) {
                                                break;
                                            }
                                            systemtool.tools = new ArrayList<>();
                                            JSONArray ar_tools = jo_block.getJSONArray("typeList");
                                            for (int j = 0; j < ar_tools.length(); j++) {
                                                JSONObject jo_tool = ar_tools.getJSONObject(j);
                                                Search.Systemtool.ToolOne toolOne = systemtool.new ToolOne();
                                                // The raw entry is kept for later use, next to the
                                                // title and both addresses.
                                                toolOne.jsonJump = jo_tool;
                                                //主机名
                                                toolOne.title = jo_tool.getString("SERVERNAME");
                                                //ip
                                                toolOne.address = jo_tool.getString("manage_ip");
                                                //真实地址
                                                toolOne.addressReal = jo_tool.getString("manage_ip_real");
                                                systemtool.tools.add(toolOne);
                                            }
                                            systemtool.typeLab = "systemToolbox";
                                            systemtool.type = "systemToolbox";
                                            systemtool.typeLabName = "\u7cfb\u7edf\u5de5\u5177\u7bb1";
                                            systemtool.typeName = "\u7cfb\u7edf\u5de5\u5177\u7bb1";
                                            // One group per systemToolbox block.
                                            search.result.add(systemtool);
                                            break;
                                        //应用工具箱
                                        case "appToolbox":
                                            // Application toolbox group; its entry type is a
                                            // separate inner class from the system toolbox
                                            // entries.
                                            Search.Applicationtool applicationtool = search.new Applicationtool();
                                            //获取总数
                                            applicationtool.count = Integer.parseInt(jo_block.getString("allCount"));
                                            applicationtool.lightAppId = jo_block.getString("light_app_id");
                                            //根据总数确定是否做进一步解析
                                            if (applicationtool.count == 0) {
                                                break;
                                            }
                                            applicationtool.tools = new ArrayList<>();
                                            JSONArray ar_apps = jo_block.getJSONArray("typeList");
                                            for (int j = 0; j < ar_apps.length(); j++) {
                                                JSONObject jo_app = ar_apps.getJSONObject(j);
                                                Search.Applicationtool.ToolOne toolOne = applicationtool.new ToolOne();
                                                // Each entry keeps its raw JSON, and title and
                                                // department come from selectName and selectValue.
                                                toolOne.jsonJump = jo_app;
                                                //应用名
                                                toolOne.title = jo_app.getString("selectName");
                                                //分行
                                                toolOne.department = jo_app.getString("selectValue");
                                                applicationtool.tools.add(toolOne);
                                            }
                                            applicationtool.typeLab = "appToolbox";
                                            applicationtool.type = "appToolbox";
                                            applicationtool.typeLabName = "\u5e94\u7528\u5de5\u5177\u7bb1";
                                            applicationtool.typeName = "\u5e94\u7528\u5de5\u5177\u7bb1";
                                            // One group per appToolbox block.
                                            search.result.add(applicationtool);
                                            break;
                                        //应用巡检
                                        case "appInspect":
                                            // Application inspection group; only a name is copied
                                            // from each entry.
                                            Search.Applicationinspection applicationinspection = search.new Applicationinspection();
                                            //获取总数
                                            applicationinspection.count = Integer.parseInt(jo_block.getString("allCount"));
                                            applicationinspection.lightAppId = jo_block.getString("light_app_id");
                                            //根据总数确定是否做进一步解析
                                            if (applicationinspection.count == 0) {
                                                break;
                                            }
                                            applicationinspection.inspections = new ArrayList<>();
                                            JSONArray ar_appchecks = jo_block.getJSONArray("typeList");
                                            for (int j = 0; j < ar_appchecks.length(); j++) {
                                                JSONObject jo_appcheck = ar_appchecks.getJSONObject(j);
                                                Search.Applicationinspection.InspectionOne inspectionOne = applicationinspection.new InspectionOne();
                                                // The raw entry is kept so fields beyond the name
                                                // remain reachable.
                                                inspectionOne.jsonJump = jo_appcheck;
                                                //巡检名称
                                                inspectionOne.name = jo_appcheck.getString("name");
                                                applicationinspection.inspections.add(inspectionOne);
                                            }
                                            applicationinspection.typeLab = "appInspect";
                                            applicationinspection.type = "appInspect";
                                            applicationinspection.typeLabName = "\u5e94\u7528\u5de1\u68c0";
                                            applicationinspection.typeName = "\u5e94\u7528\u5de1\u68c0";
                                            // One group per appInspect block.
                                            search.result.add(applicationinspection);
                                            break;
                                        //网络巡检
                                        case "netInspect":
                                            // Network inspection group with the same shape as
                                            // application inspection but its own inner entry
                                            // class.
                                            Search.Netinspection netinspection = search.new Netinspection();
                                            //获取总数
                                            netinspection.count = Integer.parseInt(jo_block.getString("allCount"));
                                            netinspection.lightAppId = jo_block.getString("light_app_id");
                                            //根据总数确定是否做进一步解析
                                            if (netinspection.count == 0) {
                                                break;
                                            }
                                            netinspection.inspections = new ArrayList<>();
                                            JSONArray ar_netchecks = jo_block.getJSONArray("typeList");
                                            for (int j = 0; j < ar_netchecks.length(); j++) {
                                                JSONObject jo_netcheck = ar_netchecks.getJSONObject(j);
                                                Search.Netinspection.InspectionOne inspectionOne = netinspection.new InspectionOne();
                                                // The raw entry is kept alongside the copied name.
                                                inspectionOne.jsonJump = jo_netcheck;
                                                //巡检名称
                                                inspectionOne.name = jo_netcheck.getString("name");
                                                netinspection.inspections.add(inspectionOne);
                                            }
                                            netinspection.typeLab = "netInspect";
                                            netinspection.type = "netInspect";
                                            netinspection.typeLabName = "\u7f51\u7edc\u5de1\u68c0";
                                            netinspection.typeName = "\u7f51\u7edc\u5de1\u68c0";
                                            // One group per netInspect block.
                                            search.result.add(netinspection);
                                            break;
                                        //菜单
                                        case "menu":
                                            // Menu group. Unlike the other modules it reads no
                                            // light_app_id for the group; each entry carries its
                                            // own app id instead.
                                            Search.Menu menu = search.new Menu();
                                            //获取总数
                                            menu.count = Integer.parseInt(jo_block.getString("allCount"));
                                            //根据总数确定是否做进一步解析
                                            if (menu.count == 0) {
                                                break;
                                            }
                                            menu.menus = new ArrayList<>();
                                            JSONArray ar_menus = jo_block.getJSONArray("typeList");
                                            for (int j = 0; j < ar_menus.length(); j++) {
                                                JSONObject jo_menu = ar_menus.getJSONObject(j);
                                                Search.Menu.MenuOne menuOne = menu.new MenuOne();
                                                // Each entry keeps its raw JSON; its app id also
                                                // drives the icon URL built just below, so the id
                                                // must be read first.
                                                menuOne.jsonJump = jo_menu;
                                                //模块名称
                                                menuOne.name = jo_menu.getString("light_app_name");
                                                //模块id
                                                menuOne.appId = jo_menu.getString("light_app_id");
                                                //模块icon
                                                menuOne.icon = CommonUtils.getLightAppIconImageUrl(menuOne.appId, "");
                                                // url_type is optional, but when it is present url
                                                // and update_time must also be present, or getString
                                                // throws and the reply is lost.
                                                if (jo_menu.has("url_type")) {
                                                    menuOne.urlType = jo_menu.getString("url_type");
                                                    menuOne.url = jo_menu.getString("url");
                                                    menuOne.update_time = jo_menu.getString("update_time");
                                                }
                                                menu.menus.add(menuOne);
                                            }
                                            menu.typeLab = "menu";
                                            menu.type = "menu";
                                            menu.typeLabName = "\u83dc\u5355";
                                            menu.typeName = "\u83dc\u5355";
                                            // One group per menu block.
                                            search.result.add(menu);
                                            break;
                                        //核心日结
                                        case "alarm":
                                            // Core settlement group. Its typeLab "alarm" is
                                            // separate from the "alarm2" label that the alarm
                                            // sub-branches use, so the alarm replace loops never
                                            // touch it.
                                            Search.Coresettle coresettle = search.new Coresettle();
                                            //获取总数
                                            coresettle.count = Integer.parseInt(jo_block.getString("allCount"));
                                            coresettle.lightAppId = jo_block.getString("light_app_id");
                                            //根据总数确定是否做进一步解析
                                            if (coresettle.count == 0) {
                                                break;
                                            }
                                            coresettle.Cores = new ArrayList<>();
                                            JSONArray ar_coredailys = jo_block.getJSONArray("typeList");
                                            for (int j = 0; j < ar_coredailys.length(); j++) {
                                                JSONObject jo_coredaily = ar_coredailys.getJSONObject(j);
                                                Search.Coresettle.CoreOne coreOne = coresettle.new CoreOne();
                                                // The raw entry is kept, and date, start, end and
                                                // run time are copied from four required keys.
                                                coreOne.jsonJump = jo_coredaily;
                                                //日期
                                                coreOne.date = jo_coredaily.getString("date");
                                                //开始时间
                                                coreOne.start = jo_coredaily.getString("start_time");
                                                //结束时间
                                                coreOne.end = jo_coredaily.getString("end_time");
                                                //运行时间
                                                coreOne.during = jo_coredaily.getString("runtime");
                                                coresettle.Cores.add(coreOne);
                                            }
                                            coresettle.typeLab = "alarm";
                                            coresettle.type = "alarm";
                                            coresettle.typeLabName = "\u6838\u5fc3\u65e5\u7ed3";
                                            coresettle.typeName = "\u6838\u5fc3\u65e5\u7ed3";
                                            // One group per alarm block, appended in reply order.
                                            search.result.add(coresettle);
                                            break;
                                        //CMDB
                                        case "ci":
                                            // CMDB group. It does not read light_app_id, and its
                                            // labels are copied from the block instead of
                                            // constants, so typeLab holds whatever the block sent,
                                            // which here has already matched "ci".
                                            Search.CMDB cmdb = search.new CMDB();
                                            //获取总数
                                            cmdb.count = Integer.parseInt(jo_block.getString("allCount"));
                                            //根据总数确定是否做进一步解析
                                            if (cmdb.count == 0) {
                                                break;
                                            }
                                            // These label fields are set only after the zero-count
                                            // check, but the group is never added when the count
                                            // is zero.
                                            cmdb.typeLab = jo_block.getString("typeLab");
                                            cmdb.type = jo_block.getString("type");
                                            cmdb.typeLabName = jo_block.getString("typeLabName");
                                            cmdb.typeName = jo_block.getString("typeName");
                                            cmdb.cmdbs = new ArrayList<>();
                                            JSONArray ar_cmdbs = jo_block.getJSONArray("typeList");
                                            for (int j = 0; j < ar_cmdbs.length(); j++) {
                                                JSONObject jo_cmdb = ar_cmdbs.getJSONObject(j);
                                                // CMDB entries do not keep a jsonJump; detailUrl is
                                                // copied into goUrl instead.
                                                Search.CMDB.CMDBOne cmdbOne = cmdb.new CMDBOne();
                                                //跳转
                                                cmdbOne.goUrl = jo_cmdb.getString("detailUrl");
                                                //cmdb 标题
                                                cmdbOne.titleMain = jo_cmdb.getString("blockTitle");
                                                //创建标题数组，数据数组
                                                cmdbOne.titles = new ArrayList<>();
                                                cmdbOne.datas = new ArrayList<>();
                                                // titles and datas are filled in step from the same
                                                // tag, so index i of one always pairs with index i
                                                // of the other.
                                                JSONArray ar_polices = jo_cmdb.getJSONArray("tagList");
                                                // At most three tags are kept: a tagList of 4 gives
                                                // k = 0, 1, 2; an empty tagList leaves both lists
                                                // empty.
                                                for (int k = 0; k < Math.min(ar_polices.length(), 3); k++) {
                                                    JSONObject jo_poice = ar_polices.getJSONObject(k);
                                                    cmdbOne.titles.add(jo_poice.getString("label"));
                                                    cmdbOne.datas.add(jo_poice.getString("label_value"));
                                                }
                                                cmdb.cmdbs.add(cmdbOne);
                                            }
                                            // Logs how many CMDB entries were parsed.
                                            NTLog.i("CMDB===>", cmdb.cmdbs.size() + "");
                                            search.result.add(cmdb);
                                            break;
                                    }
                                }
                            }
                            // The bean is set even when no block matched any case, so the view
                            // then receives a success with an empty result list.
                            searchResult.bean = search;
                            // The filled Result is handed to the parent's handling of the body
                            // before it moves on down the chain.
                            return super.onOther(searchResult, body);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())  //其结果将带回主线程
                    .doOnSubscribe(new Consumer<Disposable>() {
                        // Runs when subscribe() below is called, on the calling thread, before the
                        // request goes out. It stores the handle in mDisposable so the next
                        // search() call can dispose of it.
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            mDisposable = disposable;
                        }
                    })
                    .subscribe(new ApiObserver<Search>() {
                        // Delivered on the main thread because of the observeOn above; the view is
                        // checked again because it may have been detached while the request was
                        // running.
                        @Override
                        public void onNext(Result<Search> search) {
                            if (mView != null) {
                                mView.onResult(true, search.bean, "success");
                            }
                        }

                        // Reports failure with the message and also shows a fixed long toast.
                        @Override
                        public void onLogin(String message) {
                            if (mView != null) {
                                mView.onResult(false, null, message);
                                mView.showToast("\u8bf7\u5148\u767b\u5f55", Toast.LENGTH_LONG);
                            }
                        }

                        // Reports failure with the exception's errorMsg and shows the same text as
                        // a long toast.
                        @Override
                        public void onError(ApiException ex) {
                            if (mView != null) {
                                mView.onResult(false, null, ex.errorMsg);
                                mView.showToast(ex.errorMsg, Toast.LENGTH_LONG);
                            }
                        }

                    });

        } catch (Exception ex) {
            // Reached only by exceptions from the synchronous setup. The view gets the exception
            // message through onResult, but the toast shows a fixed parse-error string resource;
            // mActivity is non-null here because of the check at the top of the method.
            NTLog.e(TAG, ex.getMessage(), ex);
            if (mView != null) {
                mView.onResult(false, null, ex.getMessage());
                mView.showToast(mActivity.getString(R.string.data_parse_error_hint), Toast.LENGTH_LONG);
            }
        }
    }
}
