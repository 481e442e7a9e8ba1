/*
 * Groups shared constants: channel id strings, a database version, the maximum number of app
 * entrances, request header key names in Headers, request codes in TxCode, and local storage file
 * and key names in SP. DATABASE_VERSION, SP.SP_FILE_NAME and every Headers field are not final, so
 * any code can reassign them at run time, and all later readers see the new value. The final
 * String fields are constants that Java copies into each using class when it is compiled, so
 * changing one needs those classes rebuilt.
 */
package com.solvodor.common.utils;

/**
 * Function:全局常量
 */
public class Constants {

    /**
     * 各种表名
     */
    public static class TableName {

    }

    // 数据库版本号
    public static int DATABASE_VERSION = 1;

    // 通道ID
    public static final String CHANNEL_ID_PORTAL = "portal";  // 通道-> 门户 & 应用
    public static final String CHANNEL_ID_MESSAGE = "message"; // 通道-> 消息
    /**
     * This id is camel-cased while the other two channel ids are all lower-case; all three are
     * distinct strings.
     */
    public static final String CHANNEL_ID_RUNTIME_SERVICE = "runtimeService";  // 通道-> 应用运行时发出的提示信息


    // 应用入口最多容纳数量
    public static final int MAX_APP_ENTRANCE_COUNT = 7;

    /**
     * 请求头中key[用于网络请求]
     */
    public static class Headers {

        /**
         * Each header key here holds its own field name as text, except Reqflowno.
         */
        public static String IsControl = "IsControl"; // 轨迹控制

        public static String AppVersionName = "AppVersionName"; // 版本名
        public static String AppVersionCode = "AppVersionCode"; // 版本号
        public static String BundleId = "BundleId";  // 包标识
        public static String DeviceId = "DeviceId"; // 设备id
        public static String IMEI = "IMEI";
        public static String DeviceModel = "DeviceModel"; // 设备型号
        public static String DeviceType = "DeviceType";   // 设备类型
        /**
         * Same text as SP.SP_KEY_MFP_TOKEN, but declared separately, so changing one leaves the
         * other as it is.
         */
        public static String MFPToken = "MFPToken"; // MFP token
        public static String SystemVersion = "SystemVersion"; // 系统版本
        public static String ZipVersion = "ZipVersion";
        public static String License = "License";

        public static String WifiName = "WifiName"; // WIFI名称
        public static String SerialNum = "SerialNum";
        public static String IsOwner = "IsOwner";

        /**
         * The only lower-case value in Headers; Java string comparison is case-sensitive, so
         * "Reqflowno" would not equal it.
         */
        public static String Reqflowno = "reqflowno";

        // Android 添加
        public static String DeviceRegId = "DeviceRegId";   // 设备注册id
        public static String Esn = "Esn";
    }


    /**
     * 请求接口码
     */
    public static class TxCode {

        // 检查新版本
        public static final String CheckVersion = "app003";
        /**
         * CheckBeta, CheckVersion, AppCheck and AppUpdateCheck all hold different codes, so one
         * cannot stand in for another.
         */
        public static final String CheckBeta = "appbeta";

        // 连接测试接口
        public static final String VideoTest = "file001";

        //获取图片验证码
        public static final String GetPictureCode = "imgcode";
        // 获取短信验证码 本机号码
        public static final String GetSmsCode = "y1000001";
        //获取短信验证码 走服务器发送
        public static final String GetSmsCodeByWorkWX = "wxmsg";
        // 验证短信验证码
        public static final String CheckSmsCodeByWorkWX = "wxvalid";
        public static final String GetWXCode = "wxizymsg";

        // 应用市场登录
        public static final String Login = "login";
        // 登出
        public static final String Logout = "logout";
        // 自动登录
        public static final String AutoLogin = "autoLogin";


        // 查询广告页
        public static final String GetUpdateImg = "popicon";
        public static final String SetADNoMore = "iconset";

        // 版本检测
        public static final String AppUpdateCheck = "app015";


        //----------以下为 内部接口--------------//
        // 获取策略
        public static final String GetStrategy = "and004";
        // 回复获取策略完毕
        public static final String SendGetStrategyComplete = "and005";
        // 上传终端用户手机的基本信息
        public static final String SendBasicInfo = "and006";
        // 获取下载APK的url地址
        public static final String DownloadApk = "and007";
        /**
         * DownloadSelfApk ("and008") and AppCheck ("app008") share digits but differ in prefix, so
         * they are different codes.
         */
        public static final String DownloadSelfApk = "and008";
        // 获取黑白名单
        public static final String GetAppBlackWhiteList = "and009";
        // 提交获取（and009）黑白名单完毕
        public static final String SendAppBlackWhiteListComplete = "and010";
        // 回复指令执行结果
        public static final String SendCommandComplete = "commandrs";
        // 上传已安装应用
        public static final String SendInstalledApp = "and001";
        // 上传未安装应用
        public static final String SendUnInstallApp = "and002";


        // APP更新检测
        public static final String AppCheck = "app008";

        // 上传坐标
        public static final String SendGPS = "app006";

        //----------以下为 应用市场首页服务--------------//
        // 获取最新应用列表 全量应用列表（首页）
        public static final String GetAppList = "app001";
        // 获取应用图片说明统计信息
        public static final String GetAppPicDesc = "app002";
        // 应用列表排序
        public static final String GetAppSort = "app004";
        // 获取装备列表（离线包概要信息）
        public static final String GetDocumentList = "app005";

        //----------以下为 轻应用 服务--------------//
        // 获取已安装的轻应用列表以及未安装轻应用列表（全量列表）
        public static final String GetLightAppList = "app010";
        // 获取轻应用的详细信息
        public static final String GetLightAppDetail = "app011";
        //----------以下为 装备 服务--------------//
        // 应用图标下载
        public static final String DownloadAppIcon = "app013";

        // 附件下载
        // 根据不同类型附件进行下载处理
        public static final String DownloadAttachment = "app014";

        // 检查更新接口
        public static final String CheckLightResource = "app020";

        // 刷新云母缓存不删除apk
        public static final String CheckResource = "app018";

        // 上传日志
        public static final String SendLog = "app016";

        //----------以下为 通讯录 服务--------------//
        // 更新部门机构信息（全量）
        public static final String UpdateDepartment = "app029";
        // 更新人员资料参数信息（全量）
        public static final String UpdateContacts = "app030";

        //----------以下为 消息推送 服务--------------//
        // 获取版本更新公告数据
        public static final String GetNotice = "app032";

        // 收到推送或点击消息后 通知服务器
        public static final String SendClickEvent = "msgnum";

        //----------以下为 工作台 服务--------------//
        // 获取用户信息
        public static final String GetUserInfo = "app033";
        // 重置密码
        public static final String ResetPassword = "app034";
        // 验证手机号码是否正确
        public static final String VerifyPhone = "app035";
        // 绑定短信验证码接口
        public static final String BindPhone = "app036";
        public static final String SetPassword = "userupd";
        //----------微信二次开发接口--------------//
        // 重置密码
        public static final String ResetPassword_WX = "wxapp034";
        // 验证手机号码是否正确
        public static final String VerifyPhone_WX = "wxapp035";
        // 绑定短信验证码接口
        public static final String BindPhone_WX = "wxapp036";


        //----------应用市场资源更新接口--------------//
        // 获取最新广告页
        public static final String GetBanner = "apppic01";
        // 获取最新长广告页
        public static final String GetBannerLong = "apppic02";
        // 下载资源包
        public static final String ResourceDownload = "app019";

        //----------门户--------------//
        public static final String GetPortalList = "app023";
        public static final String GetPortalRed = "app050";

        //----------首页互动入口--------------//
        // 上传下载附件
        public static final String UploadFile = "fupload";
        // 上传头像
        public static final String UploadAvatar = "photo";
        // 获取自定义icon
        public static final String GetOrgname = "app040";

        //----------搜索--------------//
        public static final String ValidPhone = "msgvalid";
        /**
         * VerifyOAAccount and regiestNewOAAndPhone both hold "userreg", so equals cannot tell them
         * apart, and using both as case labels in one switch would not compile.
         */
        public static final String VerifyOAAccount = "userreg";
        // 应用搜索
        public static final String Search = "app024";
        // 获取所有的搜索类型
        public static final String SearchType = "mayatype";
        // 用户频度搜索
        public static final String SearchNormal = "appmayaqu";

        /**
         * These four values mostly match their field names; suggestapp is the exception, holding
         * "recommend".
         */
        public static final String sendmsg = "sendmsg";
        public static final String suggestapp = "recommend";   // 获取推荐应用
        public static final String mvalidte = "mvalidte";
        public static final String portrait = "portrait"; // 设置头像

        // 热点搜索接口
        public static final String SearchHot = "mayahot";

        // OA账号绑定
        public static final String regiestNewOAAndPhone = "userreg";
        // 高频总搜索
        public static final String SearchNormal2 = "search";
        // 通用搜索结果建议接口
        public static final String selectbtn = "selectbtn";
        // 配置常用应用(topapp)
        public static final String topapp = "appfixed";
        // 搜索历史
        public static final String SearchHistory = "";
        public static final String SearchMore = "";

        // 业务办理
        public static final String SearchDeal = "mayadeal";
        // 最新新闻
        public static final String apprecord = "apprecord";
        // 一键报障
        public static final String commitbtn = "commitbtn";

        //==================================================//
        public static final String OrderEntrance = "extrypush"; // 订阅入口服务
        public static final String DownloadDocument = "app012";
        public static final String AmendPwd = "app007";

        public static final String inneruser = "inneruser";
        public static final String ivaCheckLightApp = "voicehelp";

        /**
         * get1Today to get5Deal map in order to the consecutive codes app401 to app405; the digit
         * in each name matches the last digit of its code.
         */
        public static final String get1Today = "app401"; // 今日数据
        public static final String get2Duty = "app402"; // 生产调度
        public static final String get3Online = "app403"; // 在线化工厂
        public static final String get4Coreday = "app404";
        public static final String get5Deal = "app405"; // 代办申请

        public static final String sub_itil = "mainflow";  // 订阅itil模块

        // 日志上传
        public static final String uplog = "client";
        public static final String uplog_con = "clientcon";
    }

    // 本地数据调用 Key
    public static final class SP {

        /**
         * COMMON holds "Common" while the storage file names hold "common"; Java string comparison
         * is case-sensitive, so these values are not equal.
         */
        public static final String COMMON = "Common";  // 常规模式

        // 重置  [SP]name 名称
        public static String SP_FILE_NAME = "common";

        // 除了账号相关其他属性
        public static final String COMMON_SP_FILE_NAME = "common";

        public static final String SP_KEY_MFP_TOKEN = "MFPToken";  // 登录后的token
        public static final String SP_KEY_AUTHENTICATION_LOGIN = "authentication_login";  // 是否是认证登录
        /**
         * Holds "devid", which differs from the header key Headers.DeviceId.
         */
        public static final String SP_KEY_DEVICE_ID = "devid";  // 设备id
        /**
         * SP_KEY_LOGIN_NAME and COMMON_SP_KEY_LOGIN_NAME are different strings, so a value stored
         * under one key is not found under the other.
         */
        public static final String SP_KEY_LOGIN_NAME = "account_alias";  // 登录别名 -> 登录相关唯一标识
        public static final String SP_KEY_LOGIN_USERNAME = "account_name";  // 登录账号

        public static final String COMMON_SP_KEY_SELF_ZIP_VERSION = "self_zip_version";
        public static final String COMMON_SP_KEY_LOGIN_NAME = "common_account_alias";  // 登录别名 -> 登录相关唯一标识

        public static final String COMMON_SP_KEY_SELF_START_PAGER = "self_start_pager";
        public static final String SP_KEY_DEVICE_TYPE = "device_type";  // 设备类型
        public static final String SP_KEY_LAST_VERSION = "last_version";  // 上次登录成功后的版本

        public static final String SP_KEY_IS_BREAK = "isbreak";
        /**
         * Holds "iscontrol", which differs in case from Headers.IsControl, so the storage key and
         * the header key are not equal.
         */
        public static final String SP_KEY_IS_CONTROL = "iscontrol";
        public static final String SP_KEY_LEAVE_TIME = "leave_time";

        public static final String SP_KEY_MESSAGE_SOUND = "message_sound"; // 消息通知 开启声音
        public static final String SP_KEY_MESSAGE_SHAKE = "message_shake"; // 消息通知 开启振动

        public static final String SP_KEY_GESTURE_SWITCH = "gesture_switch";
        public static final String SP_KEY_FINGERPRINT_SWITCH = "fingerprint_switch";
        public static final String SP_KEY_GUIDE_STRING = "guide_str";
        /**
         * A second guide key with a different value, so anything saved under SP_KEY_GUIDE_STRING
         * is not read through this one.
         */
        public static final String SP_KEY_GUIDE_STRING_20200119 = "guide_str2";
        public static final String SP_KEY_IS_FIRST = "is_first";

        public static final String SP_KEY_DEVICE_LICENSE = "device_license";

        /**
         * The three not-remind keys hold distinct values, so each flag is stored and read on its
         * own.
         */
        public static final String SP_KEY_NOT_REMIND = "not_remind";
        public static final String SP_KEY_NOT_REMIND_EMULATOR= "not_remind_emulator";
        public static final String SP_KEY_NOT_REMIND_ROOT= "not_remind_root";

        /**
         * udptime and loginudptime are distinct keys, so the two stored times are kept apart.
         */
        public static final String SP_KEY_IMG_UPDATE_TIME = "udptime";
        public static final String SP_KEY_IMG_LOGINUPDATE_TIME = "loginudptime";

        public static final String SP_KEY_DOWNLOAD_NOTICE = "download_notice";
        public static final String SP_KEY_FIRST_EXPRESS_ENTRANCE = "first_express_entrance";

        public static final String SP_KEY_NOT_PASSWORD_LOGIN = "not_password_login";

        /**
         * Unlike the other SP members, SP_GESTURE_COUNT is an int count, not a key name.
         */
        public static final int SP_GESTURE_COUNT = 5;


        public static final String SP_REPORT_2020 = "report_2020";
    }

}
