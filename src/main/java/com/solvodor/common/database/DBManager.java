/*
 * Stores per-account app data in SQLite and reads it back: messages, installed apps, app
 * downloads, light apps, desktop entrances, departments, contacts, gesture settings and
 * evidence-upload records. initDBManager must run first; it stores the Context and picks a default
 * database name, the CommonUtils.stringMD5 value of an account alias held in shared preferences.
 * getInstance then opens the database lazily, and opens a new one whenever the logged-in user's
 * hashed alias differs from the current name. All fields are static, so the one SQLiteDatabase
 * handle is shared by whatever DBManager instance is in use. Most data methods are synchronized
 * and catch their own exceptions, returning null, an empty list, zero or false instead of
 * throwing. Batch methods call the single-item method for each element inside one transaction.
 */
package com.solvodor.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.AppInfo;
import com.solvodor.common.models.BaseApp;
import com.solvodor.common.models.Contact;
import com.solvodor.common.models.ContactsModel;
import com.solvodor.common.models.Department;
import com.solvodor.common.models.DownloadAppInfo;
import com.solvodor.common.models.LightApp;
import com.solvodor.common.models.Message;
import com.solvodor.common.models.Spot;
import com.solvodor.common.models.gesture.Gesture;
import com.solvodor.common.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DBManager {
	/**
	 * Set only by initDBManager. The constructor passes it to DBHelper, so it must be set before
	 * the first getInstance call.
	 */
	private static Context mContext;
	/**
	 * Static and replaced by every constructor call. Every instance method works on whichever
	 * database was opened last.
	 */
	private static SQLiteDatabase db;
	private static DBHelper helper;
	/**
	 * Cached instance returned by getInstance. It is replaced only on an account switch, or
	 * created when still null.
	 */
	private static DBManager manager;
	/**
	 * Name of the database that is open now, or that will be opened next. getInstance compares it
	 * with the hash of the current user's alias to detect an account switch. It stays empty until
	 * initDBManager runs.
	 */
	private static String DBName = "";
	
	private static final String TAG = "DBManager";
	/**
	 * <br>功能简述: 初始化DB
	 * <br>功能详细描述:
	 * <br>注意:
     * @param context 上下文
     */
	public static synchronized void initDBManager(Context context) {
		// Stored statically so that later constructor calls can build a DBHelper without a Context
		// argument.
		mContext = context;
		// Reads the private preferences file named "common".
		SharedPreferences preferences = mContext.getSharedPreferences("common", Context.MODE_PRIVATE);
		// The database name is the hash of the stored alias, or of the literal default when none
		// is stored. This only sets the name. An existing manager is not reopened here; only
		// getInstance's user check or a null manager opens a connection.
		DBName = CommonUtils.stringMD5(preferences.getString("common_account_alias", "com.solvodor.portal"));
	}

	/**
	 * <br>功能简述:构造方法只能被getInstance调用，用于支持多用户登录
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param dbname db的name根据传进的参数命名
	 */
	private DBManager(String dbname){
		// Recording the name here is what lets getInstance later tell whether the active user
		// still matches this connection.
		DBName = dbname;
		// DBHelper receives the hashed name, so each account alias gets its own database file.
		helper = new DBHelper(mContext,dbname);
		// Opens the handle that every method then uses through the static field.
		db = helper.getWritableDatabase();
	}
	
	/**
	 * <br>功能简述:用来给账户切换时更新连接
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return DBManager
	 */
	public static synchronized DBManager getInstance(){
		// Switch case. A user is logged in and the hash of their alias is not the open name. For
		// example, with alias A open as stringMD5(A), a login as B gives stringMD5(B), which
		// differs, so the old database is closed and B's is opened.
		if(CommonUtils.mUserInfo!=null && !CommonUtils.stringMD5(CommonUtils.mUserInfo.getAlias()).equals(DBName)){
			if(manager != null){
				// Closes the shared handle before the constructor overwrites it, so the previous
				// account's connection is not left open.
				manager.closeDB();
			}
			manager = new DBManager(CommonUtils.stringMD5(CommonUtils.mUserInfo.getAlias()));
			return manager;
		}
		// No logged-in user, or the same user. The cached manager is reused, or created lazily
		// with the name set by initDBManager or by the last switch.
		if(manager == null)
			manager = new DBManager(DBName);
		return manager;
	}

	/**
	 * <br>功能简述: 插入或者覆盖消息
	 * <br>功能详细描述:
	 * <br>注意:
     * @param msg 消息
     */
	public synchronized void insertOrUpdateMessage(Message msg){
		try {
			// "insert or replace" overwrites an existing row when a unique constraint on the table
			// conflicts. The six values bind in table column order, and is_read is turned into a
			// string. Any exception is ignored, so a failed write goes unnoticed.
			db.execSQL("insert or replace into message values(?,?,?,?,?,?)", new String[]{msg.getReferId(),msg.getTitle(),msg.getContent(),
					msg.getAuthor_name(),msg.getCreate_time(),msg.getIs_read()+""});
		} catch (Exception e) {
		}
	}

	/**
	 * <br>功能简述: 查询消息
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return 消息列表
	 */
	public synchronized List<Message> searchMessage(){
		List<Message> lists = null;
		try {
			// Newest first by create_time, compared the way SQLite orders the stored values.
			Cursor cursor = db.rawQuery("SELECT * FROM message Order By create_time DESC", null);
			lists = new ArrayList<Message>();
			while (cursor.moveToNext()) {
				// Columns are read by position, so the constructor arguments depend on the message
				// table keeping this column order.
				lists.add(new Message(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5)));
			}
			cursor.close();
		} catch (Exception e) {
			// On any error the caller gets null, not an empty list. An empty table yields an empty
			// list, so callers must handle both.
			lists = null;
		}
		return lists;
	}

	/**
	 * <br>功能简述: 查询未读消息
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return 未读消息数量
	 */
	public synchronized int searchUnReadMessage(){
		try {
			// Counts unread rows by fetching them and taking the cursor's row count.
			Cursor cursor = db.rawQuery("SELECT * FROM message where is_read=0", null);
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (Exception e) {
			// A query failure is reported as zero unread messages.
			return 0;
		}
	}

	/**
	 * <br>功能简述: 删除消息
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	public synchronized void deleteMessage(){
		try {
            // Removes every message of the current account's database.
            db.execSQL("delete from message");
        } catch (Exception ignored) {
        }
	}

	/**
	 * <br>功能简述: 删除指定消息
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param referId referId
	 */
	public synchronized void deleteMessage(String referId){
		try {
			// Deletes only rows whose referId equals the argument. A null referId raises an
			// exception, which is ignored.
			db.delete("message","referId=?", new String[]{referId});
		} catch (Exception ignored) {
		}
	}
	
	/**
	 * <br>功能简述: 删除已经安装的App信息
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	public synchronized void deleteAppInstalled(){
		try {
            db.execSQL("delete from app_installed");
        } catch (Exception ignored) {
        }
	}
	
	/**
	 * <br>功能简述: 查询已经安装的App信息列表
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return 应用信息表
	 */
	public synchronized List<AppInfo> searchInstalledAppInfoList(){
		// Created before the query. A failure returns an empty list, or the rows read before the
		// exception.
		List<AppInfo> lists = new ArrayList<>();
        Cursor cursor;
		AppInfo app;
		try {
			cursor = db.rawQuery("SELECT * FROM app_installed", null);
			while (cursor.moveToNext()) {
				app = new AppInfo();
				app.setApp_id(cursor.getString(0));
				app.setApp_name(cursor.getString(1));
				app.setBundleid(cursor.getString(2));
				app.setApp_desc(cursor.getString(3));
				app.setApp_size(cursor.getString(4));
				app.setApp_apk_id(cursor.getString(5));
				app.setApp_version(cursor.getString(6));
				app.setVersion_desc(cursor.getString(7));
				app.setApp_path(cursor.getString(8));
				app.setApp_icon(cursor.getString(9));
				app.setInstall_num(cursor.getInt(10));
				app.setStart_param(cursor.getString(11));
				app.setApp_enter_name(cursor.getString(12));
				app.setApp_author(cursor.getString(13));
				app.setApp_type(cursor.getInt(14));
				app.setApp_belone_type(cursor.getInt(15));
				// Index 16 holds the stored desktop weight, but this reader sets the weight to
				// zero and skips that column.
				app.setDesktopWeight(0);
				// Index 17 is the is-desktop flag written last by insertOrUpdateInstalledAppInfo.
				app.setIsDesktop(cursor.getInt(17));
				lists.add(app);
			}
			cursor.close();
		} catch (Exception ignored) {
		}
		return lists;
	}
	
	/**
	 * <br>功能简述: 查询已安装的应用APP 通过app_id
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param appId app_id
	 * @return 应用信息或空
	 */
	public synchronized AppInfo searchInstalledAppInfo(String appId){
		Cursor cursor;
		AppInfo app;
		try {
			cursor =  db.rawQuery("SELECT * FROM app_installed where app_id=?", new String[]{appId});
			// The result of moveToNext is not checked. When no row matches, the getString call
			// below throws, and the method returns null. Null therefore means "not found" as well
			// as "query failed".
			cursor.moveToNext();
			app = new AppInfo();
			app.setApp_id(cursor.getString(0));
			app.setApp_name(cursor.getString(1));
			app.setBundleid(cursor.getString(2));
			app.setApp_desc(cursor.getString(3));
			app.setApp_size(cursor.getString(4));
			app.setApp_apk_id(cursor.getString(5));
			app.setApp_version(cursor.getString(6));
			app.setVersion_desc(cursor.getString(7));
			app.setApp_path(cursor.getString(8));
			app.setApp_icon(cursor.getString(9));
			app.setInstall_num(cursor.getInt(10));
			app.setStart_param(cursor.getString(11));
			app.setApp_enter_name(cursor.getString(12));
			app.setApp_author(cursor.getString(13));
			app.setApp_type(cursor.getInt(14));
			app.setApp_belone_type(cursor.getInt(15));
			app.setDesktopWeight(0);
			app.setIsDesktop(cursor.getInt(17));
			cursor.close();
			return app;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * <br>功能简述: 插入或覆盖应用信息
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param appInfo 应用信息
	 */
	public synchronized void insertOrUpdateInstalledAppInfo(AppInfo appInfo){
		try {
			// Eighteen placeholders bound in table column order. Index 16 receives the desktop
			// weight and index 17 the is-desktop flag. Object[] lets the int getters bind as
			// numbers rather than strings.
			db.execSQL("insert or replace into app_installed values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
					appInfo.getApp_id(),appInfo.getApp_name(), appInfo.getBundleid(), appInfo.getApp_desc(),appInfo.getApp_size(),
					appInfo.getApp_apk_id(),appInfo.getApp_version(),appInfo.getVersion_desc(),appInfo.getApp_path(),appInfo.getApp_icon(),
					appInfo.getInstall_num(),appInfo.getStart_param(), appInfo.getApp_enter_name(), appInfo.getApp_author(), 
					appInfo.getApp_type(), appInfo.getApp_belone_type(), appInfo.getDesktopWeight(), appInfo.getIsDesktop()});
		} catch (Exception e) {
			// Failures are only logged, and the caller is not told.
			NTLog.e(TAG, "AppInfo插入失败", e);
		}
	}

	/**
	 * <br>功能简述: 改变应用程序在桌面上的权重，废弃，请使用insertOrUpdateInstalledAppInfo
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param appInfo 应用程序信息
	 */
	@Deprecated
	public synchronized void updateInstalledDesktopWeight(AppInfo appInfo){
		try {
			// Changes only the desktopWeight column of the row with this app_id. No match means no
			// change and no error.
			db.execSQL("update app_installed set desktopWeight = ? where app_id = ?", new Object[]{
					appInfo.getDesktopWeight(),appInfo.getApp_id()});
		} catch (Exception e) {
			NTLog.e(TAG, "AppInfo更新失败", e);
		}
	}

	/**
	 * <br>功能简述: 删除指定bundleid应用信息
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param bundleid bundle id
	 */
	public synchronized void deleteInstalledAppInfo(String bundleid){
		try {
			// Deletes by bundleid, so every installed-app row sharing that bundle id is removed.
			db.delete("app_installed","bundleid = ?",new String[]{bundleid});
		} catch (Exception ignored) {
		}
	}
	
	/**
	 * <br>功能简述: 删除下载的应用
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param bundleid bundle id
	 * @param appversion app version
	 */
	public synchronized void deleteDownload(String bundleid, String appversion){
		// The delete runs in a transaction. setTransactionSuccessful is reached only without an
		// exception, so endTransaction commits on success and rolls back otherwise.
		db.beginTransaction();
		try {
			// Both bundleid and appversion must match. Other versions of the same bundle stay.
			db.execSQL("delete FROM downloadapp where bundleid=? and appversion=?", new Object[]{bundleid, appversion});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			NTLog.e(TAG, e.getLocalizedMessage());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * <br>功能简述: 插入或覆盖下载应用信息
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param appId app id
	 * @param appVersion app version
	 * @param bundleid bundle id
	 * @param downloadSize 已经下载的size
	 * @param totalSize 总大小
	 * @param downloadStatus 下载状态
	 * @return 是否成功
	 */
	public synchronized boolean insertOrUpdateDownloadApp(String appId,String appVersion,String bundleid, int downloadSize, int totalSize,int downloadStatus){
		db.beginTransaction();
		try {
            // Sizes and status are stored as strings. A row that conflicts with an existing one is
            // replaced, which is how progress updates overwrite earlier ones.
            db.execSQL("insert or replace into downloadapp values(?,?,?,?,?,?)", new Object[]{appId, appVersion, bundleid,
					downloadSize + "", totalSize + "", downloadStatus + ""});
            db.setTransactionSuccessful();
        } catch (Exception e) {
			NTLog.e(TAG, e.getLocalizedMessage());
		} finally {
			db.endTransaction();
		}
		
		// Returns true whatever happened. A failed insert is only logged.
		return true;
	}

	/**
	 * <br>功能简述: 搜索所有下载
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return 下载应用信息列表
	 */
	public synchronized List<DownloadAppInfo> searchAllDownload(){
		List<DownloadAppInfo> lists;
		DownloadAppInfo downloadApp;
		try {
			lists = new ArrayList<DownloadAppInfo>();
			Cursor cursor =  db.rawQuery("SELECT * FROM downloadapp", null);
			// Records whether any row was read, so that an empty table returns null instead of an
			// empty list.
			boolean flag = false;
			while (cursor.moveToNext()) {
				flag = true;
				downloadApp = new DownloadAppInfo();
				// Columns here are looked up by name, so this reader does not depend on the
				// downloadapp column order.
				downloadApp.setAppid(cursor.getString(cursor.getColumnIndex("appid")));
				downloadApp.setAppversion(cursor.getString(cursor.getColumnIndex("appversion")));
				downloadApp.setBundleid(cursor.getString(cursor.getColumnIndex("bundleid")));
				downloadApp.setDownloadsize(cursor.getInt(cursor.getColumnIndex("downloadsize")));
				downloadApp.setTotalsize(cursor.getInt(cursor.getColumnIndex("totalsize")));
				downloadApp.setDownloadstatus(cursor.getInt(cursor.getColumnIndex("downloadstatus")));
				lists.add(downloadApp);
			}
			cursor.close();
			if(flag){
				return lists;
			}else{
				// An empty table and a query error both produce null.
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * <br>功能简述: 删除下载通过指定app id
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param appid app id
	 */
	public synchronized void deleteDownload(String appid){
		db.beginTransaction();
		try {
			// Deletes every download row for this appid, whatever its version or bundle id.
			db.execSQL("delete FROM downloadapp where appid=?", new Object[]{appid});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			NTLog.e(TAG, e.getLocalizedMessage());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * <br>功能简述: 删除下载通过指定包名
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param bundleId bundle id
	 */
	public synchronized void deleteDownloadByPkg(String bundleId){
		db.beginTransaction();
		try {
			// Deletes every download row for this bundle id, whatever its version.
			db.execSQL("delete FROM downloadapp where bundleid=?", new Object[]{bundleId});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			NTLog.e(TAG, e.getLocalizedMessage());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * <br>功能简述: 删除所有轻应用
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	public synchronized void deleteLightApp() {
		try {
			// Empties light_app. The list version of insertOrUpdateLightApp calls this inside its
			// transaction.
			db.execSQL("delete from light_app");
		} catch (Exception e) {
			NTLog.e(TAG, e.getLocalizedMessage());
		}
	}

	/**
	 * <br>功能简述: 插入轻应用列表
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param lightApps 轻应用列表
	 */
	public synchronized void insertOrUpdateLightApp(List<LightApp> lightApps){
		try {
			// The wipe and the refill share one transaction, so they commit together. If any
			// insert throws, everything rolls back and the old rows survive. A null or empty list
			// commits an empty table. For example, a table holding rows X and Y, given the list
			// [Y, Z], ends up holding exactly Y and Z.
			db.beginTransaction();
			deleteLightApp();
			if (lightApps != null && lightApps.size() > 0) {
				for (LightApp app : lightApps) {
					// Twelve string values in table column order. app_type, desktopWeight and
					// url_type are turned into strings with +"".
					db.execSQL("insert or replace into light_app values(?,?,?,?,?,?,?,?,?,?,?,?)", new String[]{
							app.getLight_app_id(), app.getLight_app_name(), app.getLight_app_desc(), app.getLight_app_icon(),
							app.getApp_author(), app.getApp_type() + "", app.getApp_belone_type(), app.getZip_version(),
							app.getIndex_page(), app.getDesktopWeight() + "", app.getUrl_type()+"", app.getUrl()});
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			NTLog.e(TAG, e.getMessage(),e);
		}finally{
			db.endTransaction();
		}
	}

	/**
	 * <br>功能简述: 插入或覆盖轻应用信息
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param app 轻应用
	 */
	public synchronized void insertOrUpdateLightApp(LightApp app){
		
		try {
			// A single statement in its own transaction, committed only when execSQL does not
			// throw.
			db.beginTransaction();
			db.execSQL("insert or replace into light_app values(?,?,?,?,?,?,?,?,?,?,?,?)", new String[]{
					app.getLight_app_id(), app.getLight_app_name(), app.getLight_app_desc(), app.getLight_app_icon(),
					app.getApp_author(), app.getApp_type()+"", app.getApp_belone_type(), app.getZip_version(),
					app.getIndex_page(),app.getDesktopWeight()+"",app.getUrl_type()+"", app.getUrl()});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			NTLog.e(TAG, e.getMessage(),e);
		}finally{
			db.endTransaction();
		}
		
	}

	/**
	 * <br>功能简述: 更新轻应用应用开始页面
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param id 应用id
	 * @param startPage 应用开始页面
	 */
	public synchronized void updateStartPageById(String id,String startPage){
		
		try {
			// Changes only index_page. An id with no row changes nothing and raises no error.
			db.execSQL("update light_app set index_page=? where light_app_id=?", new Object[]{startPage,id});
		} catch (Exception e) {
			NTLog.e(TAG, e.getMessage(),e);
		}
		
	}

	/**
	 * <br>功能简述: 更新轻应用应用zip版本
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param id 应用id
	 * @param zipVersion 应用zip版本
	 */
	public synchronized void updateZipVersionById(String id,String zipVersion){
		
		// Logs the id and the new zip version before the update.
		NTLog.i("updZV===>","lightAppId=="+id+"\nzipVersion=="+zipVersion);
		try {
			// Changes only zip_version for the matching light_app_id.
			db.execSQL("update light_app set zip_version=? where light_app_id=?", new Object[]{zipVersion,id});
		} catch (Exception e) {
			NTLog.e(TAG, e.getMessage(),e);
		}
		
	}

	/**
	 * <br>功能简述: 更新轻应用应用权重，废弃，请使用insertOrUpdateLightApp
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param id 轻应用id
	 * @param desktopWeight 权重
	 */
	@Deprecated
	public synchronized void updateDesktopWeightById(String id,int desktopWeight){
		
		try {
			// Changes only desktopWeight for the matching light_app_id.
			db.execSQL("update light_app set desktopWeight=? where light_app_id=?", new Object[]{desktopWeight,id});
		} catch (Exception e) {
			NTLog.e(TAG, e.getMessage(),e);
		}
		
	}

	/**
	 * <br>功能简述: 搜索所有轻应用
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return 轻应用列表
	 */
	public synchronized List<LightApp> searchLightApp(){
		List<LightApp> lights=new ArrayList<LightApp>();
		LightApp lightApp;
		Cursor cursor;
		try {
			cursor = db.rawQuery("select * from light_app", null);

			while (cursor.moveToNext()) {
				// Index 5 goes through Integer.parseInt. A null or non-numeric value throws,
				// ending the loop, and the rows read so far are returned. The weight argument is
				// fixed at 0, so the stored weight in index 9 is not used.
				lightApp = new LightApp(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),
						cursor.getString(4),Integer.parseInt(cursor.getString(5)),cursor.getString(6),cursor.getString(7),
						cursor.getString(8),0,cursor.getInt(10), cursor.getString(11));
				lights.add(lightApp);
			}
			cursor.close();
		} catch (Exception ignored) {
		}
		return lights;
	}

	/**
	 * <br>功能简述: 通过id搜索轻应用
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param id 轻应用id
	 * @return 查询到的轻应用或空
	 */
	public synchronized LightApp searchLightAppById(String id){
		LightApp light = null;
		Cursor cursor;
		try {
			cursor = db.rawQuery("select * from light_app where light_app_id=?", new String[]{id});
			// Loops over every match but keeps only the last row. It returns null when none
			// matches.
			while (cursor.moveToNext()) {
				light = new LightApp(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),
						cursor.getString(4),Integer.parseInt(cursor.getString(5)),cursor.getString(6),cursor.getString(7),
						cursor.getString(8),0,cursor.getInt(10), cursor.getString(11));
			}
			cursor.close();
		} catch (Exception e) {
			// An error returns null, the same as "not found".
			return null;
		}
		return light;
	}

	/**
	 * <br>功能简述: 搜索合作入口
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return 合作应用列表
	 */
	public synchronized List<BaseApp> searchExpressEntrance(){
		List<BaseApp> baseApps =new ArrayList<BaseApp>();
		Cursor cursor;
		try {
			// Highest desktopWeight first. Each row becomes an AppInfo or a LightApp depending on
			// the type flag in index 4.
			cursor = db.rawQuery("select * from express_entrance order by desktopWeight DESC", null);

			while (cursor.moveToNext()) {
				// Type 1 marks an installed app, as written by insertOrUpdateExpressEntrance. Any
				// other value, which that writer sets to "2", is read as a light app.
				if(cursor.getInt(4) == 1){
					//app
					AppInfo info = new AppInfo();
					info.setApp_id(cursor.getString(0));
					info.setBundleid(cursor.getString(1));
					info.setApp_name(cursor.getString(2));
					info.setApp_icon(cursor.getString(3));
					// For apps, index 5 holds the entrance name. For light apps the same index
					// holds the index page.
					info.setApp_enter_name(cursor.getString(5));
					info.setDesktopWeight(cursor.getInt(6));
					info.setApp_apk_id(cursor.getString(7));
					// Every entry read from this table is marked as placed on the desktop.
					info.setInDesktop(true);
					info.setUpdate_time(cursor.getString(8));
					baseApps.add(info);
				}else{
					//lightapp
					LightApp app = new LightApp();
					app.setLight_app_id(cursor.getString(0));
					app.setLight_app_name(cursor.getString(2));
					app.setLight_app_icon(cursor.getString(3));
					app.setIndex_page(cursor.getString(5));
					app.setDesktopWeight(cursor.getInt(6));
					app.setInDesktop(true);
					app.setUpdate_time(cursor.getString(8));
					// Indexes 9 and 10, url type and url, are read only for light-app rows.
					app.setUrl_type(cursor.getInt(9));
					app.setUrl(cursor.getString(10));
					baseApps.add(app);
				}
			}
			cursor.close();
		} catch (Exception ignored) {
		}
		return baseApps;
	}

	/**
	 * <br>功能简述: 插入或覆盖合作应用入口
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param baseApp 合作应用
	 */
	public synchronized void insertOrUpdateExpressEntrance(BaseApp baseApp){
		try {
			String[] objects;
			if(baseApp instanceof AppInfo){
				AppInfo app = (AppInfo)baseApp;
				// The AppInfo branch supplies nine values: type flag "1", with the enter name and
				// apk id in indexes 5 and 7.
				objects = new String[]{
						app.getApp_id(), app.getBundleid(), app.getApp_name(), app.getApp_icon(), "1",
						app.getApp_enter_name(), app.getDesktopWeight() + "", app.getApp_apk_id(), app.getUpdate_time()};
			}else{
				// Any BaseApp that is not an AppInfo is cast to LightApp. Another subclass throws
				// ClassCastException, which the catch below logs.
				LightApp app = (LightApp)baseApp;
				// The light-app branch supplies eleven values, with type flag "2", empty strings
				// in the bundle id and apk id slots, and the url type and url at the end.
				objects = new String[]{
						app.getLight_app_id(), "", app.getLight_app_name(), app.getLight_app_icon(), "2",
						app.getIndex_page(), app.getDesktopWeight() + "", "", app.getUpdate_time(),app.getUrl_type()+"",app.getUrl()};
			}
			db.execSQL("insert or replace into express_entrance values(?,?,?,?,?,?,?,?,?,?,?)", objects);
		} catch (Exception e) {
			NTLog.e(TAG, e.getMessage(),e);
		}
	}

	/**
	 * <br>功能简述: 插入或覆盖合作应用入口列表
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param baseApps 合作应用列表
	 */
	public synchronized void insertOrUpdateExpressEntrances(List<BaseApp> baseApps){
		try {
			// One transaction for the whole list. Each insertOrUpdateExpressEntrance call catches
			// its own exceptions, so a failing element is skipped and the rest still commit. For
			// example, in a list of three where the second fails, the first and third are stored.
			db.beginTransaction();
			for(BaseApp deskTopApp : baseApps){
				insertOrUpdateExpressEntrance(deskTopApp);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			NTLog.e(TAG, e.getMessage(),e);
		}finally{
			db.endTransaction();
		}
	}

	/**
	 * <br>功能简述: 删除合作应用(快捷方式)
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param baseApp 合作应用
	 */
	public synchronized void deleteExpressEntrance(BaseApp baseApp){
		try {
			String id;
			if(baseApp instanceof AppInfo){
				AppInfo app = (AppInfo)baseApp;
				id = app.getApp_id();
			}else{
				LightApp app = (LightApp)baseApp;
				id = app.getLight_app_id();
			}
			// Entries are keyed by entrance_app_id, which holds app_id for apps and light_app_id
			// for light apps.
			db.execSQL("delete from express_entrance where entrance_app_id=?", new Object[]{id});
		} catch (Exception ignored) {
		}
	}

	/**
	 * <br>功能简述: 删除合作应用列表
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param baseApps 合作应用列表
	 */
	public synchronized void deleteExpressEntrances(List<BaseApp> baseApps){
		try {
			// Same pattern as the batch insert. A failing element is skipped inside
			// deleteExpressEntrance, and the transaction still commits.
			db.beginTransaction();
			for(BaseApp deskTopApp : baseApps){
				deleteExpressEntrance(deskTopApp);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			NTLog.e(TAG, e.getMessage(),e);
		}finally{
			db.endTransaction();
		}
	}

	/**
	 * <br>功能简述: 删除所有合作应用
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	public synchronized void deleteExpressEntrance(){
		try {
			// Empties the whole entrance table.
			db.execSQL("delete from express_entrance");
		} catch (Exception ignored) {
		}
	}
	
	/**
	 * <br>功能简述: 根据id和类型获取联系人或部门
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param id 联系人id或部门id
	 * @param type 1部门  2联系人
	 * @return ContactsModel
	 */
	public synchronized ContactsModel getContactsModelByIdAndType(String id,int type){
		// Returns null for an empty id or for any type other than 1 (department) or 2 (contact).
		if(TextUtils.isEmpty(id) || (type!=2&&type!=1)){
			return null;
		}
		
		if(type == 2){
			// A contact that is not found comes back as null but is still wrapped in a
			// ContactsModel.
			Contact contact = getContacts(id);
			return new ContactsModel(2, null, contact);
		}else if(type == 1){
			// The same holds for a missing department: the model then carries a null department.
			Department department = getDepartment(id);
			return new ContactsModel(1, department, null);
		}else{
			return null;
		}
	}

	/**
	 * <br>功能简述: 获取部门下的联系人和子部门
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param id 部门id
	 * @return ContactsModel列表
	 */
	public synchronized List<ContactsModel> getModelsById(String id){
		List<ContactsModel> modelsList = new ArrayList<ContactsModel>();
		// An empty or null id is replaced by "0000" as the department id. The resulting list holds
		// that department's contacts first, then its child departments.
		List<Contact> contacts = getContactsByDepartmentId(TextUtils.isEmpty(id)?"0000":id);
		for(Contact contact:contacts){
			modelsList.add(new ContactsModel(2, null, contact));
		}
		List<Department> departments = getDepartmentByParentId(TextUtils.isEmpty(id)?"0000":id);
		for(Department department:departments){
			modelsList.add(new ContactsModel(1, department, null));
		}
		return modelsList;
	}

	/**
	 * <br>功能简述: 获取部门列表
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return 部门列表
	 */
	public synchronized List<Department> getDepartment(){
		List<Department> departments = new ArrayList<Department>();
		try {
			// All departments, each built from the first eleven columns by position.
			Cursor cursor = db.rawQuery("select * from department",null);
			while (cursor.moveToNext()){
				departments.add(new Department(cursor.getString(0),cursor.getString(1),cursor.getString(2),
						cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),
						cursor.getString(7),cursor.getString(8),cursor.getString(9),cursor.getString(10)));
			}
			cursor.close();
		}catch (Exception e){
			NTLog.e(TAG, e.getMessage(),e);
		}
		return departments;
	}

	/**
	 * <br>功能简述: 获取部门信息
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param orgid org id
	 * @return 部门信息或空
	 */
	public synchronized Department getDepartment(String orgid){
		Department department;
		try {
			Cursor cursor = db.rawQuery("select * from department where orgid=?",new String[]{orgid});
			// When no row matches, getString throws. The error is logged and the method returns
			// null.
			cursor.moveToNext();
			department=new Department(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),
					cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getString(8),
					cursor.getString(9),cursor.getString(10));
			cursor.close();
			return department;
		}catch (Exception e){
			NTLog.e(TAG, e.getMessage(),e);
		}
		return null;
	}

	/**
	 * <br>功能简述: 获取父部门id,返回部门列表
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param porgid 父部门id
	 * @return 部门列表
	 */
	public synchronized List<Department> getDepartmentByParentId(String porgid){
		List<Department> departments =new ArrayList<Department>();
		try {
			// Child departments are those whose porgid equals the argument. No match gives an
			// empty list.
			Cursor cursor = db.rawQuery("select * from department where porgid=?",new String[]{porgid});
			while (cursor.moveToNext()){
				departments.add(new Department(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),
						cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),
						cursor.getString(8),cursor.getString(9),cursor.getString(10)));
			}
			cursor.close();
		}catch (Exception e){
			NTLog.e(TAG, e.getMessage(),e);
		}
		return departments;
	}
	/**
	 * <br>功能简述: 获取最新部门更新时间
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return 部门最新更新时间
	 */
	public synchronized String getDepartmentLastUpdateTime(){

		String lastTime;
		try {
			// MAX always returns one row. Its value is null for an empty table, and text values
			// are compared as SQLite orders text.
			Cursor cursor= db.rawQuery("select MAX(udptime) from department",null);
			cursor.moveToNext();
			lastTime= cursor.getString(0);
			cursor.close();
			return lastTime;
		}catch (Exception e){
			NTLog.e(TAG, e.getMessage(),e);
		}
		return null;
	}

	/**
	 * <br>功能简述: 插入或覆盖部门信息
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param department 部门
	 */
	public synchronized void insertOrUpdateDepartment(Department department){
		try{
			// Eleven values in table column order: porgid at index 5, udptime at index 8.
			Object[] objects = {
					department.getOrgid(),department.getOrgnm(),department.getPrincipal(),department.getEmail(),
					department.getCreator(),department.getPorgid(),department.getState(),department.getCrttime(),
					department.getUdptime(),department.getUpdater(),department.getRemarks()
			};
			db.execSQL("insert or replace into department values(?,?,?,?,?,?,?,?,?,?,?)",objects);
		}catch (Exception e){
			NTLog.e(TAG, e.getMessage(),e);
		}

	}

	/**
	 * <br>功能简述: 插入或覆盖部门列表
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param departments list列表
	 */
	public synchronized void insertOrUpdateDepartment(List<Department> departments){
		try {
			// Each per-item call catches its own exceptions, so failed departments are skipped and
			// the rest commit in this one transaction.
			db.beginTransaction();
			for(Department department : departments){
				insertOrUpdateDepartment(department);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			NTLog.e(TAG, e.getMessage(),e);
		}finally{
			db.endTransaction();
		}
	}

	/**
	 * <br>功能简述: 删除部门
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param department 部门
	 */
	public synchronized void deleteDepartment(Department department){
		try {
			// Deletes by orgid only. The other fields of the argument are ignored.
			db.execSQL("delete from department where orgid=?", new Object[]{department.getOrgid()});
		} catch (Exception ignored) {
		}
	}

	/**
	 * <br>功能简述: 删除部门
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param departments 部门列表
	 */
	public synchronized void deleteDepartment(List<Department> departments){
		try {
			db.beginTransaction();
			for(Department department : departments){
				// As with the other batch methods, individual failures are swallowed inside the
				// loop and do not roll back the transaction.
				deleteDepartment(department);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			NTLog.e(TAG, e.getMessage(),e);
		}finally{
			db.endTransaction();
		}
	}

	/**
	 * <br>功能简述: 删除所有部门
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	public synchronized void deleteDepartment(){
		try {
			// Empties the department table.
			db.execSQL("delete from department");
		} catch (Exception ignored) {
		}
	}

	/**
	 * <br>功能简述: 获取所有联系人，并收集首字母索引
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param indexString 首字母索引列表，会被填充并排序
	 * @return 联系人列表
	 */
	public synchronized List<Contact> getContacts(List<String> indexString){
		
		// indexString must be non-null and mutable, because this method adds to it and sorts it.
		// Entries already in it are kept.
		List<Contact> contacts = new ArrayList<Contact>();

		try {
			Cursor cursor = db.rawQuery("select * from contacts", null);
			while (cursor.moveToNext()) {
				Contact contact = new Contact(cursor.getString(0), cursor.getString(1), cursor.getString(2), 
						cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6), 
						cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), 
						cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14));
				String pinYinKey;
				// A contact with empty pinyin gets no sort letter and adds nothing to the index.
				if(!TextUtils.isEmpty(contact.getPinyin())){
					// Only the first pinyin character decides the group. "zhang" gives "Z", while
					// a digit or Chinese first character falls through to "#".
					pinYinKey = contact.getPinyin().substring(0, 1).toUpperCase();
					// 正则表达式，判断首字母是否是英文字母
					if (pinYinKey.matches("[A-Z]")) {
						contact.setSortLetters(pinYinKey.toUpperCase());
						//添加索引
						if(!indexString.contains(pinYinKey.toUpperCase())){
							indexString.add(pinYinKey.toUpperCase());
						}
					} else {
						contact.setSortLetters("#");
						//添加索引
						if(!indexString.contains("#")){
							indexString.add("#");
						}
					}
				}
				
				// 根据a-z进行排序索引
				Collections.sort(indexString, new Comparator<String>() {
					@Override
					public int compare(String arg0, String arg1) {
						// "#" 排在最后，其余按字母排序
						if (arg0.equals("#")) {
							return 1;
						} else if (arg1.equals("#")) {
							return -1;
						} else {
							return arg0.compareTo(arg1);
						}
					}
				});
				
				contacts.add(contact);
			}
			cursor.close();
		} catch (Exception e) {
			NTLog.e(TAG, e.getMessage(),e);
		}
		
		return contacts;

	}

	/**
	 * <br>功能简述: 获取联系人
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param id 联系人id
	 * @return 联系人或空
	 */
	public synchronized Contact getContacts(String id){
		
		List<Contact> contacts = new ArrayList<Contact>();

		Contact contact;
		try {
			// Only the first row for this account_id is used. When none exists, getString throws,
			// the error is logged, and the method returns null.
			Cursor cursor = db.rawQuery("select * from contacts where account_id=?", new String[]{id});
			cursor.moveToNext();
			contact = new Contact(cursor.getString(0), cursor.getString(1), cursor.getString(2), 
					cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6), 
					cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), 
					cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14));
			cursor.close();
			return contact;
		} catch (Exception e) {
			NTLog.e(TAG, e.getMessage(),e);
		}
		
		return null;

	}

	/**
	 * <br>功能简述: 搜索联系人
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param pinyin 联系人姓名、拼音或简拼
	 * @return 联系人列表
	 */
	public synchronized List<Contact> searchContacts(String pinyin){
		
		List<Contact> contacts = new ArrayList<Contact>();

		try {
			// The name matches anywhere in the text, while pinyin and jianpin match only as
			// prefixes. With input "zh", pinyin "zhang" matches but "xiaozhang" does not. A % or _
			// in the input acts as a LIKE wildcard, and a null input becomes the text "null".
			Cursor cursor = db.rawQuery("select distinct * from contacts where account_name like ? or pinyin like ? or jianpin like ?",
					new String[]{ "%"+pinyin+"%",pinyin+"%",pinyin+"%"});
			while (cursor.moveToNext()) {
				Contact contact = new Contact(cursor.getString(0), cursor.getString(1), cursor.getString(2), 
						cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6), 
						cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), 
						cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14));
				// Search results all get the "#" sort letter, whatever their pinyin.
				contact.setSortLetters("#");
				contacts.add(contact);
			}
			cursor.close();
		} catch (Exception e) {
			NTLog.e(TAG, e.getMessage(),e);
		}
		
		return contacts;

	}

	/**
	 * <br>功能简述: 获取联系人个数
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return 联系人个数
	 */
	public synchronized int getContactsCount(){
		
		List<Contact> contacts = new ArrayList<Contact>();

		try {
			// Counts by reading and building every row. After an error, the count is the number of
			// rows read before it, which is zero if the query itself failed.
			Cursor cursor = db.rawQuery("select distinct * from contacts", new String[]{});
			while (cursor.moveToNext()) {
				Contact contact = new Contact(cursor.getString(0), cursor.getString(1), cursor.getString(2), 
						cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6), 
						cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), 
						cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14));
				contact.setSortLetters("#");
				contacts.add(contact);
			}
			cursor.close();
		} catch (Exception e) {
			NTLog.e(TAG, e.getMessage(),e);
		}
		
		return contacts.size();

	}

	/**
	 * <br>功能简述: 通过部门id查询联系人列表
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param id 部门id
	 * @return 联系人列表
	 */
	public synchronized List<Contact> getContactsByDepartmentId(String id){
		List<Contact> contacts = new ArrayList<Contact>();
		try {
			// Contacts whose orgid equals the department id. Sort letters are derived from pinyin
			// as in getContacts, but no index list is built.
			Cursor cursor = db.rawQuery("select * from contacts where orgid=?", new String[]{id});
			while (cursor.moveToNext()){
				Contact contact=new Contact(cursor.getString(0),cursor.getString(1),cursor.getString(2),
						cursor.getString(3),cursor.getInt(4),cursor.getString(5),cursor.getString(6),
						cursor.getString(7),cursor.getString(8),cursor.getString(9),cursor.getString(10),
						cursor.getString(11),cursor.getString(12),cursor.getString(13),cursor.getString(14));

				String pinYinKey;
				if(!TextUtils.isEmpty(contact.getPinyin())){
					pinYinKey = contact.getPinyin().substring(0, 1).toUpperCase();
					// 正则表达式，判断首字母是否是英文字母
					if (pinYinKey.matches("[A-Z]")) {
						contact.setSortLetters(pinYinKey.toUpperCase());
					} else {
						contact.setSortLetters("#");
					}
				}

				contacts.add(contact);
			}
			cursor.close();
		}catch (Exception e){
			NTLog.e(TAG, e.getMessage(),e);
		}
		return contacts;
	}

	/**
	 * <br>功能简述: 通过联系人拼音查询
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param pinyin 拼音
	 * @return 联系人列表
	 */
	public synchronized List<Contact> searchContactsByPinyin(String pinyin){

		List<Contact> contacts = new ArrayList<Contact>();
		try {
			// Exact pinyin equality, not the prefix match used by searchContacts.
			Cursor cursor = db.rawQuery("select * from contacts where pinyin=?", new String[]{pinyin});
			while (cursor.moveToNext()){
				Contact contact=new Contact(cursor.getString(0),cursor.getString(1),cursor.getString(2),
						cursor.getString(3),cursor.getInt(4),cursor.getString(5),cursor.getString(6),
						cursor.getString(7),cursor.getString(8),cursor.getString(9),cursor.getString(10),
						cursor.getString(11),cursor.getString(12),cursor.getString(13),cursor.getString(14));

				String pinYinKey;
				if(!TextUtils.isEmpty(contact.getPinyin())){
					pinYinKey = contact.getPinyin().substring(0, 1).toUpperCase();
					// 正则表达式，判断首字母是否是英文字母
					if (pinYinKey.matches("[A-Z]")) {
						contact.setSortLetters(pinYinKey.toUpperCase());
					} else {
						contact.setSortLetters("#");
					}
				}

				contacts.add(contact);
			}
			cursor.close();
		}catch (Exception e){
			NTLog.e(TAG, e.getMessage(),e);
		}
		return contacts;

	}

	/**
	 * <br>功能简述: 获取联系人数据库最新一次更新时间
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return 最新更新时间
	 */
	public synchronized String getContactsLastUpdateTime(){

		String lastTime;
		try {
			// Same pattern as the department version: null for an empty table or on error.
			Cursor cursor= db.rawQuery("select MAX(udptime) from contacts", null);
			cursor.moveToNext();
			lastTime= cursor.getString(0);
			cursor.close();
			return lastTime;
		}catch (Exception e){
			NTLog.e(TAG, e.getMessage(),e);
		}
		return null;
	}

	/**
	 * <br>功能简述: 插入联系人或者覆盖联系人
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param contact 联系人
	 */
	public synchronized void insertOrUpdateContacts(Contact contact){
		try{
			// Fifteen values in table column order. Sex is stored as a string at index 4, which
			// the readers read back with getInt.
			Object[] objects = {
					contact.getAccount_id(), contact.getAccount_status(), contact.getAccount_name(), contact.getAlias(),
					contact.getSex()+"", contact.getPhone(), contact.getAddress(), contact.getEmail(),contact.getPic_url(),
					contact.getOrgid(),contact.getOrgnm(),contact.getUdptime(),
					contact.getState(),contact.getPinyin(),contact.getJianpin()
			};
			db.execSQL("insert or replace into contacts values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",objects);

		}catch (Exception e){
			NTLog.e(TAG, e.getMessage(),e);
		}
	}

	/**
	 * <br>功能简述: 插入联系人列表或者覆盖联系人
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param contacts 联系人
	 */
	public synchronized void insertOrUpdateContacts(List<Contact> contacts){
		try {
			// Failing contacts are skipped by the per-item catch, and the rest commit together.
			db.beginTransaction();
			for(Contact contact : contacts){
				insertOrUpdateContacts(contact);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			NTLog.e(TAG, e.getMessage(),e);
		}finally{
			db.endTransaction();
		}
	}

	/**
	 * <br>功能简述: 删除联系人
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param contact 联系人
	 */
	public synchronized void deleteContact(Contact contact){
		try {
			// Deletes by account_id only.
			db.execSQL("delete from contacts where account_id=?", new Object[]{contact.getAccount_id()});
		} catch (Exception ignored) {
		}
	}

	/**
	 * <br>功能简述: 删除联系人列表
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param contacts 联系人列表
	 */
	public synchronized void deleteContact(List<Contact> contacts){
		try {
			db.beginTransaction();
			for(Contact contact : contacts){
				deleteContact(contact);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			NTLog.e(TAG, e.getMessage(),e);
		}finally{
			db.endTransaction();
		}
	}

	/**
	 * <br>功能简述: 删除所有联系人
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	public synchronized void deleteContacts(){
		try {
			// Empties the contacts table.
			db.execSQL("delete from contacts");
		} catch (Exception ignored) {
		}
	}
	
	/**
	 * <br>功能简述: saveGesture方法简述 创建手势或者修改手势
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param gesture 手势详情
	 */
	public void saveGesture(Gesture gesture){
		// The user id is required. Without it nothing is written.
		if(TextUtils.isEmpty(gesture.getUserId())){
			return;
		}
		
		try {
			// Delete then insert, outside any transaction. If the insert fails, the user is left
			// with no gesture row.
			deleteGesture(gesture.getUserId());
			// State is stored inverted: true is written as "0" and false as "1". findGesture and
			// updateGestureState use the same mapping.
			db.execSQL("insert into gesture values(?,?,?,?)",new String[]{gesture.getUserId(),gesture.getPwd(),
					gesture.getCount()+"",(gesture.isState())?"0":"1"});
		} catch (Throwable e) {
			NTLog.e(TAG, "SQLException， 数据插入失败");
		}
	}

	/**
	 * <br>功能简述: 删除手势
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param userId 用户id
	 */
	public void deleteGesture(String userId){
		if(TextUtils.isEmpty(userId)){
			return;
		}
		try {
			// Removes this user's gesture row, if any.
			db.delete("gesture", "userId=?", new String[]{userId});
		} catch (Throwable e) {
			NTLog.e(TAG, "SQLException， 数据删除失败");
		}
	}

	/**
	 * <br>功能简述: 查找手势
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param userId 用户id
	 * @return 手势详情或空
	 */
	public synchronized Gesture findGesture(String userId){
		if(TextUtils.isEmpty(userId)){
			return null;
		}
		
		try {
			Cursor cursor = db.rawQuery("select * from gesture where userId=?", new String[]{userId});
			// moveToFirst on an empty cursor leaves it after the last row, which the check below
			// uses to detect "not found".
			cursor.moveToFirst();
			Gesture gesture = null;
			if (!cursor.isAfterLast()) {
				// Index 3 is decoded with the inverted mapping: 0 gives state true, any other
				// value gives false.
				gesture = new Gesture(cursor.getString(0), cursor.getString(1), 
						cursor.getInt(2), (cursor.getInt(3)!=0)?false:true);
			}else{
				NTLog.i(TAG, "No row found["+userId+"]");
			}
			cursor.close();
			return gesture;
		} catch (Throwable e) {
			NTLog.e(TAG, "SQLException， 查询数据失败", e);
		}
		return null;
	}

	/**
	 * <br>功能简述: 更新手势次数
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param userId 用户id
	 * @param count 次数
	 */
	public synchronized void updateGestureCount(String userId, int count){
		if(TextUtils.isEmpty(userId)){
			return;
		}
		
		try {
			ContentValues values = new ContentValues();
			values.put("count", count);
			// Changes only the count column. A user without a row is left unchanged.
			db.update("gesture", values, "userId=?", new String[]{userId});
		} catch (Throwable e) {
			NTLog.e(TAG, "SQLException， 修改手势剩余次数失败", e);
		}
	}

	/**
	 * <br>功能简述: 更新手势密码
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param userId 用户id
	 * @param pwd 手势密码
	 */
	public synchronized void updateGesturePwd(String userId, String pwd){
		
		try {
			ContentValues values = new ContentValues();
			values.put("pwd", pwd);
			// Changes only the pwd column for rows whose userId matches.
			db.update("gesture", values, "userId=?", new String[]{userId});
		} catch (Throwable e) {
			NTLog.e(TAG, "SQLException， 修改手势密码失败", e);
		}
	}

	/**
	 * <br>功能简述: 更新手势状态
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param userId 用户id
	 * @param state 手势状态
	 */
	public void updateGestureState(String userId, boolean state){
		if(TextUtils.isEmpty(userId)){
			return;
		}
		
		try {
			ContentValues values = new ContentValues();
			// Uses the same inverted encoding as saveGesture: true is stored as 0.
			values.put("state", (state?0:1));
			db.update("gesture", values, "userId=?", new String[]{userId});
		} catch (Throwable e) {
			NTLog.e(TAG, "SQLException， 修改手势状态失败", e);
		}
	}

	/**
	 * <br>功能简述: 删除所有手势
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	public synchronized void deleteGesture(){
		try {
			// Empties the gesture table.
			db.execSQL("delete from gesture");
		} catch (Exception ignored) {
		}
	}

	/**
	 * <br>功能简述: 关闭数据库
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	public synchronized void  closeDB(){
		// Closes the shared handle only when it is open. The cached manager remains afterwards,
		// and getInstance opens a new connection only when the user's hashed alias changes.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * <br>功能简述: 上传证据取证图片成功
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param spot 证据取证图片信息
	 * @return 是否成功
	 */
	public synchronized boolean successWitness(Spot spot){
		// The guard checks the file URL, but the row is matched by upload name further down.
		if(spot == null || TextUtils.isEmpty(spot.getFileUrl())){
			return false;
		}

		try {
			ContentValues values = new ContentValues();
			// Status values used in this class: 1 after a successful upload, 3 after a failed one,
			// 4 for a lost file. The find methods read this value back into the Spot's success
			// field.
			values.put("stutas", String.valueOf(1));
			// Any del value other than "false" hides the row from findWitnessAll and
			// findWitnessWherePostfix, which both filter on del="false".
			values.put("del", "ture");
			db.update("uploadfile_for_witness", values, "filename=?", new String[]{spot.getUploadName()});
			// Returns true even when no row matched, because the update count is ignored.
			return true;
		} catch (Throwable e) {
			NTLog.e(TAG, "SQLException， 上传成功记录失败，" + e.getMessage());
			return false;
		}
	}
	
	/**
	 * <br>功能简述: 上传取证图片失败
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param spot 证据取证图片信息
	 * @return 是否成功
	 */
	public synchronized boolean failWitness(Spot spot){
		if(spot == null || TextUtils.isEmpty(spot.getFileUrl())){
			return false;
		}

		try {
			ContentValues values = new ContentValues();
			values.put("stutas", String.valueOf(3));
			// Resetting del to "false" keeps a failed upload visible to the find methods.
			values.put("del", "false");
			db.update("uploadfile_for_witness", values, "filename=?", new String[]{spot.getUploadName()});
			return true;
		} catch (Throwable e) {
			NTLog.e(TAG, "SQLException， 文件失败记录失败，" + e.getMessage());
			return false;
		}
	}
	
	/**
	 * <br>功能简述: 文件丢失
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param spot 证据取证图片
	 * @return 是否成功
	 */
	public synchronized boolean lostWitness(Spot spot){
		if(spot == null || TextUtils.isEmpty(spot.getFileUrl())){
			return false;
		}

		try {
			ContentValues values = new ContentValues();
			// Only the status changes. del keeps its value, so the row stays visible if it was
			// visible before.
			values.put("stutas", String.valueOf(4));
			// This update matches on the filename column, like the two methods above.
			db.update("uploadfile_for_witness", values, "filename=?", new String[]{spot.getUploadName()});
			return true;
		} catch (Throwable e) {
			NTLog.e(TAG, "SQLException， 文件丢失记录失败");
			return false;
		}
	}

	/**
	 * <br>功能简述: 获取取证照片记录
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param userId 用户id
	 * @return 取证照片列表
	 */
	public synchronized ArrayList<Spot> findWitnessAll(String userId){
		// A null or empty user id returns an empty list without querying.
		if(userId == null || TextUtils.isEmpty(userId)){
			return new ArrayList<Spot>();
		}

		try {
			// Only this user's rows whose del is exactly "false".
			Cursor cursor = db.rawQuery("select * from uploadfile_for_witness where user=? and del=?", new String[]{userId, "false"});
			cursor.moveToFirst();
			Spot witness;
			ArrayList<Spot> spots = new ArrayList<Spot>();
			// Every matching row is turned into a Spot.
			if (!cursor.isAfterLast()) {
				do {
				witness = new Spot();
				witness.setUploadName(cursor.getString(0));
				witness.setUserId(cursor.getString(1));
				// The full path joins the directory column with the file name. Directory "dir" and
				// name "a.PNG" give "dir/a.PNG", which also backs the File object.
				witness.setFileUrl(cursor.getString(2)+ "/" + cursor.getString(0));
				witness.setFile(new File(witness.getFileUrl()));
				witness.setUploadTime(cursor.getString(3));
				witness.setPostfix(cursor.getString(4));
				// If status is not numeric, parseInt throws and the catch below discards every row
				// already read, returning an empty list.
				witness.setSuccess(Integer.parseInt(cursor.getString(5)));
				spots.add(witness);
				} while (cursor.moveToNext());
			}else{
				NTLog.i(TAG, "No row found["+userId+"]");
			}
			cursor.close();
			return spots;
		} catch (Throwable e) {
			NTLog.e(TAG, "SQLException， 查询数据失败", e);
		}
		return new ArrayList<Spot>();
	}
	
	/**
	 * <br>功能简述: 根据文件后缀名查找取证照片
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param userId 用户id
	 * @param postfix 后缀名
	 * @return 用户照片
	 */
	public synchronized ArrayList<Spot> findWitnessWherePostfix(String userId, String postfix){
		if(userId == null || TextUtils.isEmpty(userId)){
			return new ArrayList<Spot>();
		}

		try {
			// The postfix must equal the argument. The del filter is the same as in
			// findWitnessAll.
			Cursor cursor = db.rawQuery("select * from uploadfile_for_witness where user=? and postfix=? and del=?", new String[]{userId, postfix, "false"});
			cursor.moveToFirst();
			Spot witness;
			ArrayList<Spot> spots = new ArrayList<Spot>();
			if (!cursor.isAfterLast()) {
				do {
				witness = new Spot();
				witness.setUploadName(cursor.getString(0));
				witness.setUserId(cursor.getString(1));
				witness.setFileUrl(cursor.getString(2)+ "/" + cursor.getString(0));
				witness.setFile(new File(witness.getFileUrl()));
				witness.setUploadTime(cursor.getString(3));
				// Here the postfix is read from column 4 and the status from column 5.
				witness.setPostfix(cursor.getString(4));
				witness.setSuccess(Integer.parseInt(cursor.getString(5)));
				spots.add(witness);
				} while (cursor.moveToNext());
			}else{
				NTLog.i(TAG, "No row found["+userId+"]");
			}
			cursor.close();
			// Unlike the light-app and contact readers, an error here discards partial results and
			// returns an empty list.
			return spots;
		} catch (Throwable e) {
			NTLog.e(TAG, "SQLException， 查询数据失败", e);
		}
		return new ArrayList<Spot>();
	}
	
	/**
	 * <br>功能简述: 根据图片文件后缀来获取取证照片记录
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param userId 用户id
	 * @return 用户照片
	 */
	public synchronized ArrayList<Spot> findWitnessPhoto(String userId){
		// Only rows whose postfix is exactly "PNG".
		return findWitnessWherePostfix(userId,"PNG");
	}
	
	/**
	 * <br>功能简述: 根据视频文件后缀来获取取证记录
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param userId 用户id
	 * @return 用户视频
	 */
	public synchronized ArrayList<Spot> findWitnessVideo(String userId){
		// Only rows whose postfix is exactly "MP4".
		return findWitnessWherePostfix(userId,"MP4");
	}

}
