/*
 * Records one user operation for reporting: serial number, transaction code and timing, user,
 * result code and message, device and app details, location, network state and operation name,
 * plus whether the record has been uploaded. toString builds a JSON-shaped string by concatenation
 * with upper-case keys, and getHas_upload returns the upload flag as text. Both getOperate_name
 * and toString turn a null operation name into the empty string. Other null fields come back as
 * null from their getters and appear as the text null in toString.
 */
package com.solvodor.common.models;

/**
 * 用户操作行为
 */

public class UserAction {
    /**
     * These are the values for has_upload. The field starts at 0, which is UPLOAD_FAIL, until
     * setHas_upload runs.
     */
    public static final int UPLOAD_FAIL = 0;
    public static final int UPLOAD_SUCCESS = 1;
    private String serial; //序号
    private int has_upload; //是否上传成功
    private String txcode; //交易码
    private String tran_date; //交易日期
    private String start_time; //交易开始时间
    private String user_id; //用户id
    /**
     * Stored as text, so nothing checks that the millisecond count is numeric.
     */
    private String use_time; //交易处理时间(毫秒)
    private String end_time; //交易结束时间
    private String REQ_FLOW_NO; //外网流水号(请求平台接口时产生；否则为空)
    /**
     * Kept as text, so per the field comment success is the two-character code 00, not the number
     * 0.
     */
    private String err_code; //错误码(00表示成功)
    private String err_msg; //错误信息
    private String device_id; //设备id
    private String device_model; //设备型号
    private String app_version; //所用App版本
    private String bundel_id; //App程序包名
    /**
     * A single string; the longitude,latitude format in the field comment is not enforced.
     */
    private String req_addr; //当前位置(格式:经度,纬度)
    private String net_state; //网络状态(1:wifi；2:流量)
    private String operate_name;
    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getHas_upload() {
        // The stored int is converted to text, so 1 becomes "1" and an unset flag becomes "0",
        // although the setter takes an int.
        return String.valueOf(has_upload);
    }

    public void setHas_upload(int has_upload) {
        this.has_upload = has_upload;
    }

    public String getTxcode() {
        return txcode;
    }

    public void setTxcode(String txcode) {
        this.txcode = txcode;
    }

    public String getTran_date() {
        return tran_date;
    }

    public void setTran_date(String tran_date) {
        this.tran_date = tran_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getREQ_FLOW_NO() {
        return REQ_FLOW_NO;
    }

    public void setREQ_FLOW_NO(String REQ_FLOW_NO) {
        this.REQ_FLOW_NO = REQ_FLOW_NO;
    }

    public String getErr_code() {
        return err_code;
    }

    public void setErr_code(String err_code) {
        this.err_code = err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getBundel_id() {
        return bundel_id;
    }

    public void setBundel_id(String bundel_id) {
        this.bundel_id = bundel_id;
    }

    public String getReq_addr() {
        return req_addr;
    }

    public void setReq_addr(String req_addr) {
        this.req_addr = req_addr;
    }

    public String getNet_state() {
        return net_state;
    }

    public void setNet_state(String net_state) {
        this.net_state = net_state;
    }
    public String getOperate_name() {
        // Null becomes the empty string, so callers can concatenate or compare it without a null
        // check.
        return operate_name == null ? "" : operate_name;
    }

    public void setOperate_name(String operate_name) {
        this.operate_name = operate_name;
    }

    @Override
    public String toString() {
        // Every field except has_upload appears under an upper-case key, with device_id written
        // under DEVIDE_ID as spelled. Other null fields print as the word null inside quotes; for
        // example, an unset txcode gives "TXCODE":"null".
        return "{" +
                "\"SERIAL\":\"" + serial + '"' +
                ", \"TXCODE\":\"" + txcode + '"' +
                ", \"TRAN_DATE\":\"" + tran_date + '"' +
                ", \"START_TIME\":\"" + start_time + '"' +
                ", \"USER_ID\":\"" + user_id + '"' +
                ", \"USE_TIME\":\"" + use_time + '"' +
                ", \"END_TIME\":\"" + end_time + '"' +
                ", \"REQ_FLOW_NO\":\"" + REQ_FLOW_NO + '"' +
                ", \"ERR_CODE\":\"" + err_code + '"' +
                ", \"ERR_MSG\":\"" + err_msg + '"' +
                ", \"DEVIDE_ID\":\"" + device_id + '"' +
                ", \"DEVICE_MODEL\":\"" + device_model + '"' +
                ", \"APP_VERSION\":\"" + app_version + '"' +
                ", \"BUNDEL_ID\":\"" + bundel_id + '"' +
                ", \"REQ_ADDR\":\"" + req_addr + '"' +
                ", \"NET_STATE\":\"" + net_state + '"' +
                ", \"OPERATE_NAME\":\"" + (operate_name!=null?operate_name:"") + '"' +
                '}';
    }
}
