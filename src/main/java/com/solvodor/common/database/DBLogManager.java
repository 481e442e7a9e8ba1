/*
 * Keeps one shared handle on the user-action log database and converts rows of its user_log table
 * to and from UserAction objects. All state is static: initDBManager records the Context, and
 * getLogDB lazily builds the single manager, which opens the database through DBHelper and is
 * rebuilt once the shared handle is closed, so initDBManager must run before the first getLogDB.
 * addAction stores rows with has_upload "0"; findAction returns them, and doAction or errorAction
 * mark them "1" or "2". Every query and write catches Throwable, logs it and returns an empty list
 * or false.
 */
package com.solvodor.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.UserAction;

import java.util.ArrayList;

/*
 * 数据及操作类
 */
public class DBLogManager {
    private final static String TAG = "DBManager";
    /**
     * Database name handed to DBHelper; the database opens under this name in the app's databases
     * directory.
     */
    private static String DBName = "NT_IZHANGUN_UPLOG";
    /**
     * Shared by every instance and used by all query methods; closeDB closes it but keeps the
     * reference, which is how getLogDB detects a stale manager.
     */
    private static SQLiteDatabase db;//创建一个数据库对象
    private static DBHelper helper;
    /**
     * Set only by initDBManager and compared by reference to tell a new Context from the one the
     * open database was built with.
     */
    private static Context mContext;
    /**
     * The single instance handed out by getLogDB; null before first use or after initDBManager
     * sees a different Context.
     */
    private static DBLogManager manager;


    //初始化数据库管理操作类
    public static synchronized void initDBManager(Context context){
        // Another context has its own database, so the open one is not reused.
        if(manager != null && mContext != context)
        {
            // Closing before dropping the reference releases the database, and the next getLogDB
            // opens it again with the new Context.
            manager.closeDB();
            manager = null;
        }
        // Stored even when unchanged, so a first call with no manager still supplies the Context
        // the constructor needs.
        mContext = context;
    }
    //构造函数
    private DBLogManager()
    {
        // Each construction makes a new helper and opens the database for writing;
        // getWritableDatabase creates or upgrades it first when needed, so DBHelper's onCreate and
        // onUpgrade run here.
        helper = new DBHelper(mContext,DBName);
        db = helper.getWritableDatabase();
    }

    //获得数据库管理类
    public static synchronized DBLogManager getLogDB()
    {
        if(manager != null)
        {
            // A manager whose shared handle was closed, for example by closeDB, is rebuilt rather
            // than returned.
            if(db != null && db.isOpen())
            {
                return manager;
            }
            manager.closeDB();
        }
        manager = new DBLogManager();
        return manager;
    }

    //关闭数据库
    public synchronized void closeDB()
    {
        // Only the shared handle is closed; manager stays set, so the next getLogDB opens a fresh
        // one.
        if(db != null && db.isOpen())
        db.close();
    }


    //查找所有的用户行为记录
    public synchronized ArrayList<UserAction> findAllAction()
    {
        try
        {
            // select * returns columns in table order, so each index below maps to a user_log
            // column as DBHelper lays it out.
            Cursor c = db.rawQuery("select * from user_log",new String[]{});
            String serial, txcode, tran_date, start_time, user_id, use_time, end_time, req_flow_no, err_code, err_msg, device_id, device_model, app_version, bundel_id, req_addr,net_state,operate_name;

            UserAction action;
            ArrayList<UserAction> list = new ArrayList<UserAction>();
            while(c.moveToNext())
            {
                serial = c.getString(0);
                // Index 1, has_upload, is not copied, so the returned objects carry no upload
                // state.
                txcode = c.getString(2);
                tran_date = c.getString(3);
                start_time = c.getString(4);
                user_id =  c.getString(5);
                use_time = c.getString(6);
                end_time = c.getString(7);
                req_flow_no = c.getString(8);
                err_code = c.getString(9);
                err_msg = c.getString(10);
                device_id = c.getString(11);
                device_model = c.getString(12);
                app_version = c.getString(13);
                bundel_id = c.getString(14);
                req_addr = c.getString(15);
                net_state = c.getString(16);
                operate_name = c.getString(17);
                action = new UserAction();
                action.setSerial(serial);
                action.setTxcode(txcode);
                action.setTran_date(tran_date);
                action.setStart_time(start_time);
                action.setUser_id(user_id);
                action.setUse_time(use_time);
                action.setEnd_time(end_time);

                action.setREQ_FLOW_NO(req_flow_no);
                action.setErr_code(err_code);
                action.setErr_msg(err_msg);
                action.setDevice_id(device_id);
                action.setDevice_model(device_model);
                action.setApp_version(app_version);
                action.setBundel_id(bundel_id);
                action.setReq_addr(req_addr);
                action.setNet_state(net_state);
                action.setOperate_name(operate_name);
                list.add(action);
            }
            c.close();
            return list;
        }catch(Throwable e)
        {
            // Any failure, including a missing table, yields an empty list, so callers can't tell
            // an error from no rows.
            NTLog.e(TAG, "SQLException， 查询数据失败", e);
            return new ArrayList<UserAction>();
        }
    }

    //查找未上传的用户行为记录
    public synchronized ArrayList<UserAction> findAction()
    {
        try
        {
            // Only rows stored by addAction and not yet marked by doAction or errorAction match
            // "0".
            Cursor c = db.rawQuery("select * from user_log where has_upload=?",new String[]{"0"});
            String serial, txcode, tran_date, start_time, user_id, use_time, end_time, req_flow_no, err_code, err_msg, device_id, device_model, app_version, bundel_id, req_addr,net_state,operate_name;

            UserAction action;
            ArrayList<UserAction> list = new ArrayList<UserAction>();
            while(c.moveToNext())
            {
                serial = c.getString(0);
                txcode = c.getString(2);
                tran_date = c.getString(3);
                start_time = c.getString(4);
                user_id =  c.getString(5);
                use_time = c.getString(6);
                end_time = c.getString(7);
                req_flow_no = c.getString(8);
                err_code = c.getString(9);
                err_msg = c.getString(10);
                device_id = c.getString(11);
                device_model = c.getString(12);
                app_version = c.getString(13);
                bundel_id = c.getString(14);
                req_addr = c.getString(15);
                net_state = c.getString(16);
                operate_name = c.getString(17);
                action = new UserAction();
                action.setSerial(serial);
                action.setTxcode(txcode);
                action.setTran_date(tran_date);
                action.setStart_time(start_time);
                action.setUser_id(user_id);
                action.setUse_time(use_time);
                action.setEnd_time(end_time);

                action.setREQ_FLOW_NO(req_flow_no);
                action.setErr_code(err_code);
                action.setErr_msg(err_msg);
                action.setDevice_id(device_id);
                action.setDevice_model(device_model);
                action.setApp_version(app_version);
                action.setBundel_id(bundel_id);
                action.setReq_addr(req_addr);
                action.setNet_state(net_state);
                action.setOperate_name(operate_name);
                // Every row is kept; "（android）" is removed from a non-null err_msg.
                if(action.getErr_msg() != null){
                    // For example, an err_msg of "超时（android）" becomes "超时"; the full-width
                    // brackets must match exactly, so "(android)" stays.
                    action.setErr_msg(action.getErr_msg().replace("（android）", ""));
                }
                list.add(action);
            }
            c.close();
            return list;
        }catch(Throwable e)
        {
            NTLog.e(TAG, "SQLException， 查询数据失败", e);
            return new ArrayList<UserAction>();
        }
    }

    //查找所有的用户行为记录,供调试信息时使用
    public synchronized ArrayList<UserAction> findDebugAction()
    {
        try
        {
            // Reads the same rows and fields as findAllAction, with err_msg left as stored rather
            // than trimmed as in findAction.
            Cursor c = db.rawQuery("select * from user_log",new String[]{});
            String serial, txcode, tran_date, start_time, user_id, use_time, end_time, req_flow_no, err_code, err_msg, device_id, device_model, app_version, bundel_id, req_addr,net_state,operate_name;

            UserAction action;
            ArrayList<UserAction> list = new ArrayList<UserAction>();
            while(c.moveToNext())
            {
                serial = c.getString(0);
                txcode = c.getString(2);
                tran_date = c.getString(3);
                start_time = c.getString(4);
                user_id =  c.getString(5);
                use_time = c.getString(6);
                end_time = c.getString(7);
                req_flow_no = c.getString(8);
                err_code = c.getString(9);
                err_msg = c.getString(10);
                device_id = c.getString(11);
                device_model = c.getString(12);
                app_version = c.getString(13);
                bundel_id = c.getString(14);
                req_addr = c.getString(15);
                net_state = c.getString(16);
                operate_name = c.getString(17);
                action = new UserAction();
                action.setSerial(serial);
                action.setTxcode(txcode);
                action.setTran_date(tran_date);
                action.setStart_time(start_time);
                action.setUser_id(user_id);
                action.setUse_time(use_time);
                action.setEnd_time(end_time);
                action.setREQ_FLOW_NO(req_flow_no);
                action.setErr_code(err_code);
                action.setErr_msg(err_msg);
                action.setDevice_id(device_id);
                action.setDevice_model(device_model);
                action.setApp_version(app_version);
                action.setBundel_id(bundel_id);
                action.setReq_addr(req_addr);
                action.setNet_state(net_state);
                action.setOperate_name(operate_name);
                list.add(action);
            }
            c.close();
            return list;
        }catch(Throwable e)
        {
            NTLog.e(TAG, "SQLException， 查询数据失败", e);
            return new ArrayList<UserAction>();
        }
    }

    //添加用户行为记录
    public synchronized boolean addAction(UserAction action)
    {
        if(action == null)
        {
            return false;
        }
        try
        {
            NTLog.i("actionAdd",action.toString());
            // Values follow user_log's column order, 18 in all, with has_upload fixed at "0" so
            // findAction picks the row up. A serial already present breaks the primary key, so the
            // insert throws and false is returned.
            db.execSQL("insert into user_log values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",new String[]
                    {action.getSerial(),"0",action.getTxcode(),action.getTran_date(),
                            action.getStart_time(),action.getUser_id(),action.getUse_time(),
                            action.getEnd_time(),action.getREQ_FLOW_NO(),action.getErr_code(),
                            action.getErr_msg(),action.getDevice_id(),action.getDevice_model(),
                            action.getApp_version(),action.getBundel_id(),action.getReq_addr(),
                            action.getNet_state(),action.getOperate_name()});
            NTLog.i("actionAdd","Done:"+db.getPath());
            return true;

        }catch(Throwable e)
        {
            NTLog.e(TAG, "SQLException， 行为数据插入失败");
            return false;
        }
    }

    //上传行为记录成功后，将所有未上传的记录标记为已上传
    public synchronized boolean doAction(UserAction action){
        // A null action returns false before anything is marked; otherwise every pending row is
        // marked, whatever this action holds.
        if(action == null){
            return false;
        }

        try {
            String serial;
            // Pending rows are listed first and then updated one serial at a time, all inside this
            // synchronized method, so no other call on this manager can add a row between the two
            // steps.
            ArrayList<UserAction> list = findAction();
            ContentValues values = new ContentValues();
            // Once set to "1", a row no longer matches findAction's has_upload="0" filter.
            values.put("has_upload","1");
            for(int i= 0;i<list.size();i++){
                serial = list.get(i).getSerial();
                db.update("user_log", values,"serial=?", new String[] {serial});

            }
            return true;
        } catch  (Throwable e) {
            NTLog.e(TAG, "SQLException, 记录失败，"+e.getMessage());
            return false;
        }
    }

    //行为记录失败后更新上传记录
    public synchronized boolean errorAction(UserAction action){
        // As with doAction, a non-null action is required, but every pending row is marked.
        if(action == null){
            return false;
        }

        try {
            String serial;
            ArrayList<UserAction> list = findAction();
            ContentValues values = new ContentValues();
            // "2" sets these rows apart from uploaded ones; findAction no longer returns them,
            // while findAllAction still does.
            values.put("has_upload","2");
            for(int i= 0;i<list.size();i++){
                serial = list.get(i).getSerial();
                db.update("user_log", values,"serial=?", new String[] {serial});
            }
            return true;
        } catch (Throwable e) {
            NTLog.e(TAG, "SQLException, 记录成功，"+e.getMessage());
            return false;
        }
    }



    //删除用户记录
    public synchronized boolean deleteAction(UserAction action)
    {
        if(action == null)
        {
            return false;
        }
        try
        {
            // A serial that matches no row deletes nothing and still returns true.
            db.delete("user_log", "serial=?", new String[]{action.getSerial()});
            return true;
        }catch(Throwable e)
        {
            NTLog.e(TAG, "SQLException， 记录删除失败");
            return false;
        }
    }

    //删除所有用户记录
    public synchronized boolean deleteAllAction()
    {
        try
        {
            // Rows are deleted one serial at a time without a transaction, so a failure partway
            // leaves the earlier deletes done and returns false; an empty table returns true at
            // once.
            ArrayList<UserAction> list = findAllAction();
            while(list.size()>0){
                db.delete("user_log", "serial=?", new String[]{list.get(0).getSerial()});
                list.remove(0);
            }
            return true;
        }catch(Throwable e)
        {
            NTLog.e(TAG, "SQLException， 记录删除失败");
            return false;
        }
    }
}
