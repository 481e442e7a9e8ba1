/*
 * Defines the schema of a local SQLite database for SQLiteOpenHelper: onCreate builds every table
 * on a fresh database, and onUpgrade adds the columns and tables that older databases lack. The
 * caller supplies the database name, so this helper can back several databases; DBLogManager opens
 * one of them for the user_log table. The column order of user_log is a contract: DBLogManager
 * reads rows by position and inserts all 18 values positionally. Moving, inserting or removing a
 * column there breaks both the reads and the inserts.
 */
package com.solvodor.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvodor.common.log.NTLog;

/*
 * 数据存储，数据操作类
 */
public class DBHelper extends SQLiteOpenHelper {


    /**
     * The database stores this number; SQLiteOpenHelper runs onCreate when the database has no
     * version yet, and runs onUpgrade with this value as newVersion when the stored version is
     * lower, so any schema change needs this raised and a matching onUpgrade step.
     */
    private static final int DATABASE_VERSION = 9;
    /**
     * Passing null as the factory selects the default cursor factory.
     */
    public DBHelper(Context context, String name) {
        super(context, name,null,DATABASE_VERSION);
    }

    /**
     * Runs only on a database with no tables, so department, contacts and gesture can be created
     * without IF NOT EXISTS; run against an existing database, those three statements would throw.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table is keyed by a TEXT primary key, so a plain INSERT of a second row with the
        // same key is rejected. In user_log, serial sits at index 0, has_upload at 1 and
        // operate_name at 17, the positions DBLogManager reads.
        db.execSQL("CREATE TABLE IF NOT EXISTS app_installed"
                +"(app_id TEXT PRIMARY KEY,"//应用id
                + "app_name TEXT,"//app名称
                + "bundleid TEXT,"
                + "app_desc TEXT,"//描述
                + "app_size TEXT,"//大小
                + "app_apk_id TEXT," //包id
                + "app_version TEXT," //版本号
                + "version_desc TEXT,"//版本描述
                + "app_path TEXT,"  //版本地址
                + "app_icon TEXT,"  //app图标
                + "install_num INTEGER,"    //安装数
                + "start_param TEXT,"   //启动参数
                + "app_enter_name TEXT,"//启动名称
                + "app_author TEXT,"    //作者
                + "app_type INTEGER,"    //类型id
                + "app_belone_type INTEGER,"
                + "desktopWeight INTEGER," //桌面权重
                + "isDesktop INTEGER"//桌面推荐
                +")");

        //创建下载APP的表
        db.execSQL("CREATE TABLE IF NOT EXISTS downloadapp" +
                "(appid TEXT PRIMARY KEY," +//应用id
                "bundleid TEXT,"+//应用bundleid
                "appversion TEXT," +//应用版本号
                "downloadsize INTEGER," +//已经下载的大小
                "totalsize INTEGER," +//应用包的总大小
                "downloadstatus INTEGER" +//下载的进度
                ")");

        //创建消息推送的表
        db.execSQL("CREATE TABLE IF NOT EXISTS message" +
                "(referId TEXT PRIMARY KEY," +
                "title TEXT," +
                "content TEXT," +
                "author_name TEXT," +
                "create_time TEXT," +
                "is_read INTEGER" +
                ")");

      //增加轻应用列表
        db.execSQL("CREATE TABLE IF NOT EXISTS light_app" +
                "(light_app_id TEXT PRIMARY KEY," +
                "light_app_name TEXT," +
                "light_app_desc TEXT," +
                "light_app_icon TEXT," +
                "app_author TEXT," +
                "app_type TEXT," +
                "app_belone_type TEXT," +
                "zip_version TEXT," +
                "index_page TEXT," +
                "desktopWeight INTEGER," +
                "url_type INTEGER," +
                "url TEXT" +
                ")");

        //增加native型express轻应用入口
        db.execSQL("CREATE TABLE IF NOT EXISTS express_entrance" +
                "(entrance_app_id TEXT PRIMARY KEY," +
                "entrance_app_bundleid TEXT," +
                "entrance_app_name TEXT," +
                "entrance_app_icon TEXT," +
                "entrance_app_type TEXT," +
                "entrance_app_page TEXT," +
                "desktopWeight INTEGER," +
                "entrance_app_apk_id TEXT," +
                "update_time TEXT," +
                "url_type INTEGER," +
                "url TEXT" +
                ")");

        //组织机构表
        db.execSQL("CREATE TABLE department" +
                "(orgid TEXT PRIMARY KEY NOT NULL UNIQUE, " +
                "orgnm TEXT, " +
                "principal TEXT, " +
                "email TEXT, " +
                "creator TEXT, " +
                "porgid TEXT, " +
                "state TEXT, " +
                "crttime TEXT, " +
                "udptime TEXT, " +
                "updater TEXT, " +
                "remarks TEXT)");

        //联系人表
        db.execSQL("CREATE TABLE contacts" +
                "(account_id TEXT PRIMARY KEY NOT NULL UNIQUE, "+
                "account_status TEXT, "+
                "account_name TEXT, "+
                "alias TEXT, "+
                "sex INTEGER, "+
                "phone TEXT, "+
                "address TEXT, "+
                "email TEXT, "+
                "pic_url TEXT, "+
                "orgid TEXT, "+
                "orgnm TEXT, "+
                "udptime TEXT, "+
                "state TEXT, "+
                "pinyin TEXT, "+
                "jianpin TEXT)");

        //手势密码表
        db.execSQL("CREATE TABLE gesture"+
                "(userId TEXT PRIMARY KEY NOT NULL UNIQUE, "+
                "pwd TEXT, "+
                "count INTEGER, "+
                "state INTEGER "+
                ")");

        //上传文件表
        db.execSQL("CREATE TABLE IF NOT EXISTS uploadfile_for_witness" +
                "(filename TEXT PRIMARY KEY," +
                "user TEXT," +
                "filepath TEXT," +
                "uploadtime TEXT," +
                "postfix TEXT," +
                "stutas TEXT," +
                "del TEXT" +
                ")");

        //用户行为上传日志表 --> 客户请求数据库
        db.execSQL("CREATE TABLE IF NOT EXISTS user_log" +
                "(serial TEXT PRIMARY KEY," + //唯一的请求码
                "has_upload TEXT," +
                "txcode TEXT," + //上传表头 ---> 交易码
                "tran_date TEXT," + //上传表头 --> 当前请求的日志存在日期
                "start_time TEXT," + //上传表头 --> 开始时间
                "user_id TEXT," + //用户id
                "use_time TEXT," + //使用时间
                "end_time TEXT," + //上传表头 --> 请求结束时间
                "req_flow_no TEXT," + //请求流水号
                "err_code TEXT," + //错误码
                "err_msg TEXT," + //错误信息
                "device_id TEXT," + //设备id
                "device_model TEXT," + //上传表尾 --> 设备型号
                "app_version TEXT," + //上传表尾 --> app版本
                "bundel_id TEXT," + //上传表尾 --> 包号
                "req_addr TEXT," + //上传表尾 --> 访问地址
                "net_state TEXT," + //上传表尾 --> 网络状态
                "operate_name TEXT" +
                ")");
    }


    /**
     * Steps depend on the pair of versions rather than running one per version. For example, going
     * from 1 to 9 creates uploadfile_for_witness if missing, adds update_time, url_type and url to
     * express_entrance, adds url_type and url to light_app, then adds net_state and operate_name
     * to user_log.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NTLog.i("uploadLog-DBVersion",oldVersion+"=>"+newVersion);

        // Uses IF NOT EXISTS so it can run on any upgrade path, including the one that reaches the
        // early return below.
        if(newVersion > 3)  //上传文件表不存在则创建
        {
            db.execSQL("CREATE TABLE IF NOT EXISTS uploadfile_for_witness" +
                    "(filename TEXT PRIMARY KEY," +
                    "user TEXT," +
                    "filepath TEXT," +
                    "uploadtime TEXT," +
                    "postfix TEXT," +
                    "stutas TEXT," +
                    "del TEXT" +
                    ")");
        }

        //增加for网页型轻应用入口    +   express_entrance
        if(oldVersion == 1 && newVersion == 2){
            // Only update_time is added for 1 to 2; url_type and url are added only when
            // newVersion is 3 or more.
            db.execSQL("ALTER TABLE express_entrance "
                    + "ADD COLUMN update_time TEXT");
            // Returning here skips the user_log step, which needs newVersion of at least 8.
            return;
        } else if(oldVersion == 1 && newVersion >= 3){//原本是1时，附加新字段值
            // A version-1 database lacks all five columns below, while a version-2 database
            // already has update_time, which is why the next branch adds only the other four.
            db.execSQL("ALTER TABLE express_entrance "
                    + "ADD COLUMN update_time TEXT");

            db.execSQL("ALTER TABLE express_entrance "
                    + "ADD COLUMN url_type INTEGER");
            db.execSQL("ALTER TABLE express_entrance "
                    + "ADD COLUMN url TEXT");

            db.execSQL("ALTER TABLE light_app "
                    + "ADD COLUMN url_type INTEGER");
            db.execSQL("ALTER TABLE light_app "
                    + "ADD COLUMN url TEXT");
        }else if(oldVersion == 2 && newVersion >= 3){//原本是2时，附加新字段值
            db.execSQL("ALTER TABLE express_entrance "
                    + "ADD COLUMN url_type INTEGER");
            db.execSQL("ALTER TABLE express_entrance "
                    + "ADD COLUMN url TEXT");

            db.execSQL("ALTER TABLE light_app "
                    + "ADD COLUMN url_type INTEGER");
            db.execSQL("ALTER TABLE light_app "
                    + "ADD COLUMN url TEXT");
        }
        //增加用户行为日志上传机制
        if(oldVersion < 8 && newVersion >= 8){
            // From 5, 6 or 7 to 9, only this step and the IF NOT EXISTS creation run; from 8 to 9,
            // only the creation runs.
            NTLog.i("user_log==>","ADD COLUMN net_state");
            // ADD COLUMN appends at the end of the table, so these two land at positions 16 and 17
            // after req_addr, matching onCreate's order and the indices DBLogManager reads.
            db.execSQL("ALTER TABLE user_log "
                    + "ADD COLUMN net_state TEXT");
            db.execSQL("ALTER TABLE user_log "
                    + "ADD COLUMN operate_name TEXT");
        }
    }

}
