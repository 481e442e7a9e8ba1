/*
 * Models an entry with two nested Itil counters, myAsk and myTodo, plus message, name, token and
 * apply-URL strings and a click listener. Both URL paths get Config.host put in front, but at
 * different moments: Itil.setUrl prepends it when the value is written, while getApplyUrl prepends
 * it each time the value is read. getTodo and getMine create an empty Itil the first time they
 * find none, so they return 0 instead of throwing.
 */
package com.solvodor.common.models.mainlist2022;

import android.view.View;

import com.solvodor.common.config.Config;

public class SubItil {

    public int getTodo() {
        // Changes state as a side effect: after this call, getMyTodo no longer returns null.
        if (myTodo == null) {
            myTodo = new Itil();
        }
        return myTodo.total;
    }

    public String getTodoStr() {
        return "" + getTodo();
    }

    public int getMine() {
        // Same lazy creation as getTodo, applied to myAsk.
        if (myAsk == null) {
            myAsk = new Itil();
        }
        return myAsk.total;
    }

    public String getMineStr() {
        return "" + getMine();
    }

    public static class Itil{
        public int total;
        public String name;
        public String title;
        private String url;

        public Itil() {
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            // The host goes in when the value is set, so getUrl returns it unchanged; for example,
            // host H and "/a" store "H/a".
            this.url = host + url;
        }
    }

    /**
     * Fixed when the class initializes and shared by every instance and by Itil.
     */
    private static final String host = Config.host;

    private View.OnClickListener lAskfor;
    public String errcode;
    private String message;
    private String lightAppId;
    private String name;
    private String AccseeToken;
    private String applyUrl;
    private String modeName;
    private Itil myAsk;
    private Itil myTodo;

    public View.OnClickListener getlAskfor() {
        return this.lAskfor;
    }

    public void setlAskfor(View.OnClickListener view) {
        this.lAskfor = view;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLightAppId() {
        return lightAppId;
    }

    public void setLightAppId(String lightAppId) {
        this.lightAppId = lightAppId;
    }

    public String getAccseeToken() {
        return AccseeToken;
    }

    public void setAccseeToken(String accseeToken) {
        AccseeToken = accseeToken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApplyUrl() {
        // The prefix is added on every read, so an unset applyUrl comes back as the host followed
        // by "null".
        return host + applyUrl;
    }

    public void setApplyUrl(String applyUrl) {
        this.applyUrl = applyUrl;
    }

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public Itil getMyAsk() {
        return myAsk;
    }

    public void setMyAsk(Itil myAsk) {
        this.myAsk = myAsk;
    }

    public Itil getMyTodo() {
        return myTodo;
    }

    public void setMyTodo(Itil myTodo) {
        this.myTodo = myTodo;
    }
}
