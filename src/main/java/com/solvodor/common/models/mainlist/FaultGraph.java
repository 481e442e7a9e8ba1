/*
 * Carries a count of items in trouble and a count recovered, each paired with its own URL, plus
 * message, result and status strings and a click listener. Every value is a string read and
 * written through accessors, except the public appId field. toString prints appId, both counts,
 * both URLs and the message, but leaves out result, status and the listener.
 */
package com.solvodor.common.models.mainlist;

import android.view.View;

public class FaultGraph {

    public String appId;
    private String inTrouble;//故障个数
    private String recovered;//恢复个数
    private String urlInTrouble;
    private String urlRecovered;
    private String message;
    private String result;
    private String status;

    /**
     * Only stored and handed back here; the model never invokes it, so whoever binds the view
     * decides what a click does.
     */
    private View.OnClickListener listener;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getUrlInTrouble() {
        return urlInTrouble;
    }

    public void setUrlInTrouble(String urlInTrouble) {
        this.urlInTrouble = urlInTrouble;
    }

    public String getUrlRecovered() {
        return urlRecovered;
    }

    public void setUrlRecovered(String urlRecovered) {
        this.urlRecovered = urlRecovered;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setInTrouble(String inTrouble) {
        this.inTrouble = inTrouble;
    }

    public String getRecovered() {
        return recovered;
    }

    public String getInTrouble() {
        return inTrouble;
    }

    /**
     * Concatenating with an empty string turns a null count into the text "null", where
     * getRecovered would return null itself.
     */
    public String getRecoveredStr() {
        return "" + recovered;
    }

    /**
     * Same conversion as getRecoveredStr, so an unset inTrouble yields "null".
     */
    public String getInTroubleStr() {
        return "" + inTrouble;
    }

    public void setRecovered(String recovered) {
        this.recovered = recovered;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        return "FaultGraph{" +
                "appId='" + appId + '\'' +
                ", inTrouble='" + inTrouble + '\'' +
                ", recovered='" + recovered + '\'' +
                ", urlInTrouble='" + urlInTrouble + '\'' +
                ", urlRecovered='" + urlRecovered + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
