/*
 * Abstract RxJava mapper that turns a raw Retrofit response into a typed Result. For a status
 * below 400 it reads the body text, finds T from the subclass's generic superclass declaration,
 * deserializes the body's data field with one shared Gson instance, and passes the Result through
 * the overridable onOther. For 400 and above it throws an ApiException built from the error body's
 * tips object, carrying its message and txcode. Without a concrete type argument in the subclass
 * declaration, data stays null.
 */
package com.solvodor.common.network.retrofit.func;

import com.google.gson.Gson;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.network.retrofit.Result;
import com.solvodor.common.network.retrofit.exception.ApiException;

import io.reactivex.functions.Function;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * @description HTTP的结果后台预处理
 */
public abstract class PretreatmentFunction<T> implements Function<Response<ResponseBody>, Result<T>> {

    private static final String TAG = PretreatmentFunction.class.getSimpleName();
    /**
     * Filled by the superclass walk inside apply; stays null if no parameterized superclass is
     * found, which leaves data null.
     */
    private Type type;
    private static Gson gson;

    static {
        gson = new Gson();
    }

    @Override
    public Result<T> apply(Response<ResponseBody> listResponse) throws Exception {
        int code = listResponse.code();
        if (code < 400) {
            String result = listResponse.body().string();
            NTLog.i(TAG, result);
            //解析泛型
            Class<?> clazz = getClass();
            // Walks up to Object and keeps the last parameterized superclass seen: for an
            // anonymous subclass of PretreatmentFunction<LoginUserInfo>, type becomes
            // LoginUserInfo.
            while (clazz != Object.class) {
                Type tempType = clazz.getGenericSuperclass();
                if (tempType instanceof ParameterizedType) {
                    Type[] temp = ((ParameterizedType) (tempType)).getActualTypeArguments();
                    type = temp[0];
                }
                clazz = clazz.getSuperclass();
            }
            T data = null;
            if (type != null) {
                JSONObject jsonObject = new JSONObject(result);
                // A body without a data key still yields a Result, with null data and the raw text
                // attached.
                if (jsonObject.has("data")) {
                    // getString returns the data value as JSON text, which Gson then parses into
                    // T.
                    data = gson.fromJson(jsonObject.getString("data"), type);
                    // Skipped if the data field holds JSON null, because fromJson then returns
                    // null.
                    if (data != null) {
                        NTLog.i(TAG, data.getClass().getName());
                    }
                }
            }
            // The raw body text goes both into the Result and into onOther's param, so subclasses
            // can read fields outside data.
            return onOther(new Result<>(code, data, result), result);
        } else {
            String errorResultString = listResponse.errorBody().string();
            String errorMessage;
            try {
                NTLog.e(TAG, "code:" + code + ", " + errorResultString);
                // A missing tips object, message or txcode throws JSONException, which becomes the
                // generic connect-failure exception with the same code.
                errorMessage = new JSONObject(errorResultString).getJSONObject("tips").getString("message");
                ApiException as = new ApiException(code, errorMessage, new RuntimeException());
                as.txCode = new JSONObject(errorResultString).getJSONObject("tips").getString("txcode");
                // For txcode autoLogin, codes 471, 475, 444 and 472 keep the server message and
                // any other code gets the generic connect-failure text; other txcodes keep the
                // server message. Code 471 is the one the auto-login retry handler reacts to.
                if (as.txCode.equals("autoLogin")) {
                    if (as.errorCode == 475 || as.errorCode == 471) {
                        throw as;
                    } else {
                        if (as.errorCode == 444) {
                            as.errorMsg = errorMessage;
                            throw as;
                        } else if (as.errorCode == 472) {
                            NTLog.i("Heartbeat=====>",errorMessage);
                            as.errorMsg = errorMessage;
                            throw as;
                        }
                        as.errorMsg = "连接服务器失败";
                        throw as;
                    }
                }
                throw as;
            } catch (JSONException e) {
                throw new ApiException(code, "连接服务器失败", new RuntimeException());
            }
        }
    }

    /**
     * Post-processing hook; param is the raw response body text.
     */
    public Result<T> onOther(Result<T> result, String param) throws Exception {
        return result;
    }
}
