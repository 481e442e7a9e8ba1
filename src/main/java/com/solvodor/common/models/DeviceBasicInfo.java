/*
 * Holds one snapshot of a device's hardware, system, network, location and security state as plain
 * fields, each with its own setter and getter. Nothing is computed or checked. Each setter stores
 * its argument as given and each getter returns the stored value, so a value changes only when its
 * setter is called. Text fields start as null and int fields as 0 until set. For the flags whose
 * field comments give a meaning for 0, an unset flag therefore reads as that meaning.
 */
package com.solvodor.common.models;

/**
 * 采集设备硬件基本信息
 */

public class DeviceBasicInfo {
    /**
     * Each text field below starts as null, and its setter keeps any string passed in, including
     * an empty one, without trimming or checking it.
     */
    private String networktype; //网络类型
    private String simnum; //SIM卡号
    private String esn_imei; //ESN/IMEI号
    private String devsystem; //操作系统
    private String devmodel; //设备型号
    private String resolution; //分辨率
    /**
     * Unlike the descriptive fields around it, this is a number, but no range is enforced, so any
     * int given to setPlatform is kept.
     */
    private int platform; //平台类型
    private String serialnum; //手机序列号
    private String udid; //UDID
    private String phonenum; //手机号码
    private String store; //空间大小
    private String phystore; //物理存储
    private String devversion; //设备版本号信息
    private String devsign; //手机签名
    private String sdstatus; //SD卡状态
    private String bluetooth; //蓝牙设备
    private String macadd; //MAC地址（Mac地址&Wifi地址）
    private String powerstatus; //电池状态
    /**
     * Longitude and latitude are strings here, so nothing parses them or checks their range; a
     * caller that needs arithmetic must parse them itself.
     */
    private String longitude; //经度
    private String latitude; //纬度

    private String operator; //运营商

    private String imsi; //imsi卡号


    /**
     * The eight int fields from here down act as flags, but their setters accept any int, so a
     * value such as 2 or -1 passes through unchanged.
     */
    private int isdataset; //是否允许与IO等交互的文件选择框（0不允许1允许）
    private int issoundset; //手机是否静音
    private int iscrack; //手机是否越狱
    private int sdencrypt; //SD卡是否加密
    private int iscontrol; //设备是否被用户托管
    private int ispwdset; //是否有设置开机密码
    private int isbreak; //屏是否已经破碎（0为未破碎1为已破碎）
    private int storeencrypt; //手机存储是否加密（0不加密1加密）

    public String getNetworktype() {
        return networktype;
    }

    public void setNetworktype(String networktype) {
        this.networktype = networktype;
    }

    public String getSimnum() {
        return simnum;
    }

    public void setSimnum(String simnum) {
        this.simnum = simnum;
    }

    public String getEsn_imei() {
        return esn_imei;
    }

    public void setEsn_imei(String esn_imei) {
        this.esn_imei = esn_imei;
    }

    public String getDevsystem() {
        return devsystem;
    }

    public void setDevsystem(String devsystem) {
        this.devsystem = devsystem;
    }

    public String getDevmodel() {
        return devmodel;
    }

    public void setDevmodel(String devmodel) {
        this.devmodel = devmodel;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * Returns 0 if setPlatform was never called.
     */
    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getSerialnum() {
        return serialnum;
    }

    public void setSerialnum(String serialnum) {
        this.serialnum = serialnum;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getPhystore() {
        return phystore;
    }

    public void setPhystore(String phystore) {
        this.phystore = phystore;
    }

    public String getDevversion() {
        return devversion;
    }

    public void setDevversion(String devversion) {
        this.devversion = devversion;
    }

    public String getDevsign() {
        return devsign;
    }

    public void setDevsign(String devsign) {
        this.devsign = devsign;
    }

    public String getSdstatus() {
        return sdstatus;
    }

    public void setSdstatus(String sdstatus) {
        this.sdstatus = sdstatus;
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public String getMacadd() {
        return macadd;
    }

    public void setMacadd(String macadd) {
        this.macadd = macadd;
    }

    public String getPowerstatus() {
        return powerstatus;
    }

    public void setPowerstatus(String powerstatus) {
        this.powerstatus = powerstatus;
    }

    /**
     * Returns the stored text, or null when unset; it is not converted to a number.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }


    public int getIsdataset() {
        return isdataset;
    }

    public void setIsdataset(int isdataset) {
        this.isdataset = isdataset;
    }

    public int getIssoundset() {
        return issoundset;
    }

    public void setIssoundset(int issoundset) {
        this.issoundset = issoundset;
    }

    public int getIscrack() {
        return iscrack;
    }

    public void setIscrack(int iscrack) {
        this.iscrack = iscrack;
    }

    public int getSdencrypt() {
        return sdencrypt;
    }

    public void setSdencrypt(int sdencrypt) {
        this.sdencrypt = sdencrypt;
    }

    public int getIscontrol() {
        return iscontrol;
    }

    public void setIscontrol(int iscontrol) {
        this.iscontrol = iscontrol;
    }

    public int getIspwdset() {
        return ispwdset;
    }

    public void setIspwdset(int ispwdset) {
        this.ispwdset = ispwdset;
    }

    /**
     * Returns 0 until setIsbreak is called, which the field comment defines as not broken.
     */
    public int getIsbreak() {
        return isbreak;
    }

    public void setIsbreak(int isbreak) {
        this.isbreak = isbreak;
    }

    /**
     * Returns 0 until set, which the field comment defines as not encrypted.
     */
    public int getStoreencrypt() {
        return storeencrypt;
    }

    public void setStoreencrypt(int storeencrypt) {
        this.storeencrypt = storeencrypt;
    }

    /**
     * The operator and imsi accessors sit after the flags but work like the other text accessors:
     * a plain store and return, null until set.
     */
    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }
}
