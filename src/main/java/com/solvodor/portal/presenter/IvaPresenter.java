/*
 * Sends a user's spoken query to a remote question-answering service, turns its JSON reply into a
 * typed answer for the view, and separately asks the app backend whether a light app named in an
 * answer can be opened. doAsk posts the query with OkHttp and reads answerTypeId and singleNode
 * from the reply. It then dispatches to plain text, paragraph or light-app jumps, or type 9
 * commands for phone calls, contact cards and mini programs, where names are looked up in the
 * local contacts database. Results reach the view through onResult as a success flag and a numeric
 * code telling the view which kind of answer it got. checkLightapp is the follow-up for a
 * light-app jump: it sends a signed request through Retrofit and RxJava and reports through
 * onCheckResult on the main thread.
 */
package com.solvodor.portal.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvodor.common.config.Config;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.Contact;
import com.solvodor.common.models.IVAAnswer;
import com.solvodor.common.models.IVAAnswer_Contact;
import com.solvodor.common.models.IVAAnswer_Miniprog;
import com.solvodor.common.models.IVAAnswer_MoveToLightapp;
import com.solvodor.common.models.IVAAnswer_Paragraph;
import com.solvodor.common.models.IVAAnswer_Phonecall;
import com.solvodor.common.models.IVAMakePhonecall;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.RetrofitApi;
import com.solvodor.common.network.retrofit.RetrofitUtils;
import com.solvodor.common.network.retrofit.exception.ApiException;
import com.solvodor.common.network.retrofit.func.AutoLoginAndRetryFunction;
import com.solvodor.common.network.retrofit.func.PretreatmentFunction;
import com.solvodor.common.network.retrofit.observer.ApiObserver;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.view.iview.IIvaView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * mView and mActivity are not declared here; they come from BasePresenter, and the view may be
 * detached while a request is in flight, which is why callbacks test mView before use.
 */
public class IvaPresenter extends BasePresenter<IIvaView> {
    private static final String TAG = "IvaPresenter";

    /**
     * Members of an annotation type are implicitly public static final compile-time constants,
     * which is what lets doAsk use these cmd strings as case labels in its string switch.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface AnswerCMD {
        String MAKE_A_PHONECALL = "DDH";
        String SHOW_MESSAGE = "CKXX";
        String TURN_TO_MINIPROG = "XCX";
    }

    /**
     * Returns at once; the outcome arrives later through mView.onResult from OkHttp's callback
     * thread, not the main thread. Codes used: 0 for transport or parse failure and for plain
     * answers, 99 paragraph jump, 3 light-app jump, 1 phone-call candidates, 2 contact candidates
     * and every type 9 refusal, 17 mini program, -1 unknown type or missing cmd. Code 0 and code 2
     * each mean both success and failure, so the view must read the success flag as well.
     */
    public void doAsk(final String query) {
        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject json = new JSONObject();
        json.put("protocolId", 5);
        json.put("robotHashCode", Config.LINGYUN_robotHashCode);
        json.put("platformConnType", Config.LINGYUN_platformConnType);
        // Twelve digits built from the current time; the pattern uses hh, so the hour field is on
        // a 12-hour clock.
        json.put("userId", new SimpleDateFormat("yyMMddhhmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis())));
        json.put("talkerId", "1234567");
        json.put("receiverId", "9.0");
        json.put("appKey", "YOUR_APP_KEY");
        // Epoch milliseconds, sent as a JSON number rather than text.
        json.put("sendTime", System.currentTimeMillis());
        json.put("type", "voice");
        json.put("isNeedClearHistory", 0);
        json.put("query", query);
        json.put("msgId", "1");
        json.put("isQuestionQuery", 0);
        OkHttpClient okHttpClient = new OkHttpClient();
        // String.valueOf calls the JSONObject's toString, which serialises it as JSON text.
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, String.valueOf(json));

        Request request = new Request.Builder()
                .url(Config.LINGYUN_Host)
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Charset", "UTF-8")
                .addHeader("Accept", "*/*")
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue runs the request on OkHttp's dispatcher thread and invokes exactly one of the
        // two callbacks below on a background thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level failures such as no connection or timeout end here and are
                // reported as code 0 with the generic maintenance message.
                NTLog.i("IVA-R", "e:" + e.getMessage());
                if (mView != null)
                    mView.onResult(false, 0, query, null, null, "服务器正在维护，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 is parsed; every other status goes to the else branch at the end
                // and is reported as code 0.
                if (response.code() == 200) {
                    if (response.body() == null) {
                        if (mView != null)
                            mView.onResult(false, 0, query, null, null, "服务器正在维护，请稍后再试");
                        return;
                    }
                    // string() reads the whole body into memory and closes it, so it can be called
                    // only once per response.
                    String result = response.body().string();
                    NTLog.i("IVA-R===>", "i:" + result);
                    JSONObject jsonObject;
                    JSONObject singleNodeContent;
                    Integer answerTypeId;
                    // Malformed JSON and any other runtime exception while reading the two fields
                    // are caught and turned into nulls, so they share the null check below.
                    try {
                        jsonObject = JSON.parseObject(result);
                        singleNodeContent = jsonObject.getJSONObject("singleNode");
                        answerTypeId = jsonObject.getInteger("answerTypeId");
                    } catch (RuntimeException e) {
                        NTLog.e(TAG, e.getMessage(), e);
                        jsonObject = null;
                        singleNodeContent = null;
                        answerTypeId = null;
                    }
                    if (singleNodeContent == null || answerTypeId == null) {
                        if (mView != null)
                            mView.onResult(false, 0, query, null, null, "服务器正在维护，请稍后再试");
                        return;
                    }
                    // A response without answerTypeId or singleNode is reported above. A type 9
                    // answer without cmd is reported like an unknown type, with code -1.
                    switch (answerTypeId) {
                        // Types 1 to 4 are handled alike: only answerMsg is kept, and it is passed
                        // both inside the answer and as the message, with success true and code 0.
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            IVAAnswer ans=new IVAAnswer();
                            ans.setAnswerMsg(singleNodeContent.getString("answerMsg"));
                            if (mView != null)
                                mView.onResult(true, 0, query, ans, null,ans.getAnswerMsg());
                            break;
                        // Type 6 is a jump. An empty cmd means a paragraph jump, reported with
                        // code 99. A non-empty cmd means a light-app jump, reported with code 3. A
                        // missing cmd is treated like an empty one.
                        case 6://跳转
                            String cmd = singleNodeContent.getString("cmd");
                            String answerMsg = singleNodeContent.getString("answerMsg");
                            if (cmd == null || cmd.isEmpty()) {//如果CMD为空 走段落跳转流程
                                IVAAnswer answer = new IVAAnswer_Paragraph();
                                answer.setAnswerMsg(answerMsg);
                                answer.setCmd(cmd);
                                if (mView != null)
                                    mView.onResult(true, 99, query, answer, null,"");
                            } else {//否则走轻应用跳转流程
                                IVAAnswer answer = new IVAAnswer_MoveToLightapp();
                                answer.setAnswerMsg(answerMsg);
                                answer.setCmd(cmd);
                                answer.setAnswerTypeId(6);
                                answer.setQuestion(singleNodeContent.getString("question"));
                                // The variable object is read from the top-level reply here, while
                                // the type 9 branches read it from singleNode.
                                answer.setVariable(jsonObject.getJSONObject("variable"));
                                if (mView != null)
                                    mView.onResult(true, 3, query, answer, null,"");
                            }
                            break;
                        case 9:
                            String cmd9 = singleNodeContent.getString("cmd");
                            // When the view is gone nothing in the type 9 branch runs, database
                            // lookups included; the onResult calls below that have no null test of
                            // their own rely on this check.
                            if (mView == null)
                                break;
                            if (cmd9 == null) {
                                mView.onResult(false, -1, query, null, null, "服务器正在维护，请稍后再试");
                                break;
                            }
                            // A cmd that matches none of the three constants leaves this switch
                            // with no onResult call at all.
                            switch (cmd9) {
                                case AnswerCMD.MAKE_A_PHONECALL:
                                    // Phone-call and contact commands both require an employee
                                    // user and a non-empty local contacts table; each refusal is
                                    // reported as success false with code 2.
                                    if (!CommonUtils.mUserInfo.isEmployee()) {
                                        mView.onResult(false, 2, query, null, null, "对不起，您还没有这个权限，换个问题吧");
                                    } else if (DBManager.getInstance().getContactsCount() == 0) {
                                        mView.onResult(false, 2, query, null, null, "通讯录数据正在同步中，请稍后再试一下吧");
                                    } else {
                                        IVAAnswer_Phonecall answer = new IVAAnswer_Phonecall();
                                        answer.setAnswerMsg(singleNodeContent.getString("answerMsg"));
                                        // The cmd is set from a fixed string rather than copied
                                        // from cmd9; the two values are equal in this branch.
                                        answer.setCmd("DDH");//DDH
                                        answer.setAnswerTypeId(9);
                                        answer.setQuestion(singleNodeContent.getString("question"));
                                        // The variable is set before getPinyin and getName are
                                        // read from this answer further down.
                                        answer.setVariable(singleNodeContent.getJSONObject("variable"));
                                        String name;
                                        JSONObject json1 = singleNodeContent.getJSONObject("variable");
                                        if (json1 != null) {
                                            if (json1.containsKey("AUFENAME")) {
                                                name = json1.getString("AUFENAME");
                                                // The literal text "null" is handled the same as an
                                                // empty name.
                                                if (name.isEmpty() || name.equals("null")) {
                                                    mView.onResult(false, 2, query, null, null, "对不起，没有找到该用户信息");
                                                } else {
                                                    DBManager manager = DBManager.getInstance();
                                                    IVAAnswer_Phonecall at = (IVAAnswer_Phonecall) answer;
                                                    String pinyin = at.getPinyin();
                                                    // Every contact whose pinyin matches becomes one
                                                    // call candidate, so several people sharing a
                                                    // pronunciation all appear in the list.
                                                    List<Contact> resultsPinYin = manager.searchContactsByPinyin(pinyin);
                                                    List<IVAMakePhonecall> makePhonecalls = new ArrayList();
                                                    for (int i = 0; i < resultsPinYin.size(); i++) {
                                                        IVAMakePhonecall makePhonecall = new IVAMakePhonecall();
                                                        makePhonecall.keyword = resultsPinYin.get(i).getAccount_name();
                                                        makePhonecall.whatISaid = answer.getQuestion();
                                                        makePhonecall.setName(resultsPinYin.get(i).getAccount_name());
                                                        // Account is the contact's pinyin lower-cased with
                                                        // spaces removed, so "Zhang San" becomes "zhangsan".
                                                        makePhonecall.setAccount(resultsPinYin.get(i).getPinyin().toLowerCase().replace(" ", ""));
                                                        makePhonecall.setDepartment(resultsPinYin.get(i).getOrgnm());
                                                        makePhonecall.setPhone(resultsPinYin.get(i).getPhone());
                                                        // Avatar URL is the host, the photo path, the alias
                                                        // and "min.png"; an alias of "a1" gives
                                                        // host/lightapp1/img/photo/a1min.png.
                                                        makePhonecall.setAvatar(Config.host + "/lightapp1/img/photo/" + resultsPinYin.get(i).getAlias() + "min.png");
                                                        makePhonecalls.add(makePhonecall);
                                                    }
                                                    // With at least one candidate the view gets success,
                                                    // code 1, the list and the answer's name; with none
                                                    // it gets a failure that quotes the spoken name.
                                                    if (makePhonecalls.size() > 0) {
                                                        mView.onResult(true, 1, query, answer, makePhonecalls, at.getName());
                                                    } else {
                                                        mView.onResult(false, 2, query, null, null, "对不起，没有找到" + name + "信息");
                                                    }

                                                }
                                            } else {
                                                mView.onResult(false, 2, query, null, null, "对不起，没有找到该用户信息");
                                            }
                                        } else {
                                            mView.onResult(false, 2, query, null, null, "对不起，没有找到该用户信息");
                                        }
                                    }
                                    break;
                                case AnswerCMD.SHOW_MESSAGE:
                                    if (!CommonUtils.mUserInfo.isEmployee()) {
                                        mView.onResult(false, 2, query, null, null, "对不起，您还没有这个权限，换个问题吧");
                                    } else if (DBManager.getInstance().getContactsCount() == 0) {
                                        mView.onResult(false, 2, query, null, null, "通讯录数据正在同步中，请稍后再试一下吧");
                                    } else {
                                        // Same flow as the phone-call branch, but the name comes
                                        // from the key "name" instead of AUFENAME, and success is
                                        // reported as code 2 rather than 1.
                                        IVAAnswer answer = new IVAAnswer_Contact();
                                        answer.setAnswerMsg(singleNodeContent.getString("answerMsg"));
                                        answer.setCmd("CKXX");
                                        answer.setAnswerTypeId(9);
                                        answer.setQuestion(singleNodeContent.getString("question"));
                                        String name;
                                        JSONObject json1 = singleNodeContent.getJSONObject("variable");
                                        if (json1 != null) {
                                            if (json1.containsKey("name")) {
                                                name = json1.getString("name");
                                                if (name.isEmpty() || name.equals("null")) {
                                                    mView.onResult(false, 2, query, null, null, "对不起，没有找到该用户信息");
                                                } else {
                                                    // The variable is attached only after the name has
                                                    // been checked, and before the pinyin is read from
                                                    // this answer.
                                                    answer.setVariable(json1);
                                                    IVAAnswer_Contact at = (IVAAnswer_Contact) answer;
                                                    String pinyin = at.getPinyin();
                                                    List<Contact> resultsPinYin = DBManager.getInstance().searchContactsByPinyin(pinyin);
                                                    List<IVAMakePhonecall> results = new ArrayList();
                                                    for (int i = 0; i < resultsPinYin.size(); i++) {
                                                        IVAMakePhonecall makePhonecall = new IVAMakePhonecall();
                                                        makePhonecall.keyword = resultsPinYin.get(i).getAccount_name();
                                                        makePhonecall.whatISaid = answer.getQuestion();
                                                        makePhonecall.setName(resultsPinYin.get(i).getAccount_name());
                                                        makePhonecall.setAccount(resultsPinYin.get(i).getPinyin().toLowerCase().replace(" ", ""));
                                                        makePhonecall.setDepartment(resultsPinYin.get(i).getOrgnm());
                                                        makePhonecall.setPhone(resultsPinYin.get(i).getPhone());
                                                        makePhonecall.setAvatar(Config.host + "/lightapp1/img/photo/" + resultsPinYin.get(i).getAlias() + "min.png");
                                                        results.add(makePhonecall);
                                                    }
                                                    // This inner test repeats the guard already applied
                                                    // at the top of the type 9 case.
                                                    if (mView != null) {
                                                        if (results.size() > 0) {
                                                            mView.onResult(true, 2, query, answer, results, at.getName());
                                                        } else {
                                                            mView.onResult(false, 2, query, null, null, "对不起，没有找到" + name + "信息");
                                                        }
                                                    }

                                                }
                                            } else {
                                                mView.onResult(false, 2, query, null, null, "对不起，没有找到该用户信息");
                                            }
                                        } else
                                            mView.onResult(false, 2, query, null, null, "对不起，没有找到该用户信息");
                                    }
                                    break;
                                case AnswerCMD.TURN_TO_MINIPROG:
                                    // Mini-program jumps need only the employee check; the
                                    // contacts table is not consulted.
                                    if (!CommonUtils.mUserInfo.isEmployee()) {
                                        if (mView != null)
                                            mView.onResult(false, 2, query, null, null, "对不起，您还没有这个权限，换个问题吧");
                                    } else {
                                        IVAAnswer answer = new IVAAnswer_Miniprog();
                                        answer.setAnswerMsg(singleNodeContent.getString("answerMsg"));
                                        answer.setCmd("XCX");
                                        answer.setAnswerTypeId(9);
                                        answer.setQuestion(singleNodeContent.getString("question"));
                                        answer.setVariable(singleNodeContent.getJSONObject("variable"));
                                        // Reported as success with code 17 and the answer's own
                                        // answerMsg as the message.
                                        if (mView != null)
                                            mView.onResult(true, 17, query, answer, null, answer.getAnswerMsg());
                                    }
                                    break;
                            }
                            break;
                        // Any answer type other than 1 to 4, 6 and 9 is reported as failure with
                        // code -1.
                        default:
                            if (mView != null)
                                mView.onResult(false, -1, query, null, null, "服务器正在维护，请稍后再试");
                            break;
                    }
                } else {
                    // Reading the body with string() also closes it, which releases the connection
                    // before the failure is reported.
                    if (response.body() != null) response.body().string();
                    if (mView!=null)
                        mView.onResult(false, 0, query , null, null, "服务器正在维护，请稍后再试");
                }
            }
        });
    }

    /**
     * Precondition: both mActivity and mView must be set; otherwise this only logs and returns,
     * and the view gets no callback.
     */
    public void checkLightapp(IVAAnswer_MoveToLightapp action) {
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        try {

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("light_app_id", action.getLightAppId());
            params.put("VoiceType", action.getVoiceType());
            // The sign is computed from the map as it stands, so it sees the two entries put
            // before it; any field added after this line would not be part of it.
            params.put("saltordersign", CommonUtils.saltordersign("voicehelp", params));
            RetrofitApi loginApi = RetrofitUtils
                    .getInstance(mActivity.getApplicationContext(), false)
                    .getRetrofit()
                    .create(RetrofitApi.class);
            // The request and the map step run on the io scheduler; the observeOn main-thread
            // switch comes after retryWhen, so every observer callback below runs on the Android
            // main thread.
            loginApi.ivaCheckLightapp(CommonUtils.getRequestBody(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new PretreatmentFunction<Object>() {
                        @Override
                        public Result<Object> onOther(Result<Object> bean, String other) throws Exception {
                            NTLog.i("IvaPresenterIVA====>", other);
                            bean.bean = JSON.parseObject(other);
                            return super.onOther(bean, other);
                        }
                    })
                    .retryWhen(new AutoLoginAndRetryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onError(ApiException mApiException) {
                            if (mView != null)
                                mView.onCheckResult(false, action, null, "服务器正在维护，请稍后再试");
                        }

                        @Override
                        public void onLogin(String msg) {
                            if (mView != null) {
                                mView.jumpLogin();
                            }
                        }

                        @Override
                        public void onNext(Result<Object> response) {
                            if (mView != null) {
                                // Expects a reply such as {"data":{"status":"1","datamap":{...}}};
                                // that yields success with the datamap and the answer's own
                                // answerMsg as the message.
                                JSONObject json = ((JSONObject) response.bean).getJSONObject("data");
                                if (json.isEmpty()) {
                                    mView.onCheckResult(false, action, null, "找不到这个轻应用");
                                } else {
                                    // Status is compared as text; any value other than "1" gives
                                    // the same not-found failure as an empty data object.
                                    if (json.getString("status").equals("1")) {
                                        final JSONObject lightapp = json.getJSONObject("datamap");

                                        mView.onCheckResult(true, action, lightapp, action.getAnswerMsg());
                                    } else {
                                        mView.onCheckResult(false, action, null, "找不到这个轻应用");
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while building the request and subscribing land here; errors
            // inside the stream go to onError instead, and here the view receives no callback,
            // only a log line.
            NTLog.e(TAG, e.getMessage(), e);
            if (mView != null) {
                NTLog.e(TAG, e.getMessage());
            }
        }
    }

}
