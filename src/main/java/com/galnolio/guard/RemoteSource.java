/*
 * Decides whether a remote extension is available by posting an encoded client_upgrade request and
 * reading a download URL from the reply. isValid sends device id, package name, SDK version and
 * client time. The request is encoded with Unpacker and then Codec, and posted up to three times.
 * The reply is decoded in the reverse order. When the reply has status 1 and a non-empty url, that
 * URL is resolved into the url field. Failures leave a message in error and return false.
 */
package com.galnolio.guard;

import android.text.TextUtils;

import com.bangcle.andJni.JniLib1611212278;

import java.util.List;

import org.json.JSONObject;

public class RemoteSource implements Source {
    public final String sdkKey;

    /**
     * Replaced by isValid with the resolved download location from the server reply.
     */
    public String url;

    public final String baseUrl;

    public JSONObject response;

    public boolean checked;
    public String error;
    public String message;



    public RemoteSource(String url, String key, String sdkKey, String baseUrl, List<String> downloadUrls) {
        this.url = url;
        this.baseUrl = baseUrl;
        this.sdkKey = sdkKey;
        checked = false;
    }

    @Override
    public boolean isValid() {

        try {
            boolean valid = false;
            // This value is the first argument of every post and appears in the failure message.
            String type = request("client_upgrade");
            JSONObject out = new JSONObject();
            out.put("type", "client_upgrade")
                    .put("udid", DeviceId.getUdid())
                    .put("pkg_name", RiskSdk.instance.context.getPackageName())
                    .put("version", RiskSdk.instance.sdkVersion)
                    .put("client_time", System.currentTimeMillis());

            String plain = out.toString();
            String sendLog = "final-send: " + plain;
            String message = null;
            // If encoding throws or returns null, message stays null. The getBytes call below then
            // throws, and the outer catch turns that into error.
            try {
                String lasttrybuilder = Unpacker.encode(plain);
                if (lasttrybuilder != null) {
                    message = Codec.encode(lasttrybuilder);
                }

            } catch (Exception e) {
                new StringBuilder().append("encode message failed! ").append(e).toString();
            }

            byte[] response = null;
            // Makes up to three attempts and sleeps 15 seconds after each null reply, including
            // the last. An unreachable server therefore keeps the caller blocked for at least 45
            // seconds.
            for (int i = 0; i < 3; i++){
                response = Http.getInstance().post(type, message.getBytes());
                if (response != null)
                    break;
                Thread.sleep(15 * 1000);
            }

            if (response == null) {
                error = "get config " + type + " error";
                return false;
            }

            String code = null;
            try {
                code = new String(response);
                code = Codec.decode(code);
                code = Unpacker.decode(code);
            } catch (Exception e) {
                ;
            }
            new StringBuilder().append("response 1: ").append(code).toString();

            String result = null;
            // Reverses the request encoding: Codec.decode first, then Unpacker.decode. If either
            // throws, result stays null, and the JSONObject constructor below then throws into the
            // outer catch.
            try {
                String rawBuilder = new String(response);
                String preProcessedBuilder = Codec.decode(rawBuilder);
                result = Unpacker.decode(preProcessedBuilder);
            } catch (Exception e) {
                ;
            }
            JSONObject jsResponse = new JSONObject(result);

            // Accepted only when status is 1 and url is non-empty. A missing status counts as 0.
            if (1 == jsResponse.optInt("status", 0) && !TextUtils.isEmpty(jsResponse.optString("url", ""))) {
                String downloadUrl = jsResponse.getString("url");
                //特判,针对http开头
                if(downloadUrl.startsWith("http")){
                    //如果响应有http的url,直接使用
                    this.url = downloadUrl;
                }else {
                    //如果响应不是带http的url,需要拼接成带http的url
                    this.url = (String) RiskSdk.instance.getBusinessUrls().get(0);
                    // A relative url is joined to the first business URL. One trailing slash is
                    // stripped, the last path segment is dropped, and the segment 1 is inserted.
                    // For example, base/a/b/ with file.zip becomes base/a/b, then base/a, then
                    // base/a/1/file.zip.
                    if(this.url.endsWith("/"))
                        this.url = this.url.substring(0,this.url.length()-1);

                    this.url = this.url.substring(0,this.url.lastIndexOf("/"));
                    this.url = String.format("%s/%s/%s",this.url,"1",downloadUrl);
                }
                valid = true;
                //特判结束
            }else {
                valid = false;
            }

            return valid;
        }catch (Exception e) {
            e.printStackTrace();
            error = String.format("remote extension is invalid : %s", e.getLocalizedMessage());
        }

        return false;
    }


    @Override
    public String getError() {
        return error;
    }

    @Override
    public byte[] readBytes(String path) {
        return (byte[])JniLib1611212278.cL(this,path,63);
    }

    public final String request(String work) {
        return (String)JniLib1611212278.cL(this,work,64);
    }

    @Override
    public String getLocation() {
        return (String)JniLib1611212278.cL(this,65);
    }

    public final void reset() {
        JniLib1611212278.cV(this,66);
    }

}
