/*
 * Checks the common layer's two SQLite stores. DBManager holds messages and gestures that belong
 * to the signed-in user; DBLogManager's action log tracks which actions are not yet uploaded.
 * setUp clears DBManager's static instance and the signed-in user, then initialises both managers,
 * so each test starts with no user set.
 */
package com.solvodor.common.database;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solvodor.common.models.LoginUserInfo;
import com.solvodor.common.models.Message;
import com.solvodor.common.models.UserAction;
import com.solvodor.common.models.gesture.Gesture;
import com.solvodor.common.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The static manager would otherwise still hold the previous test's instance.
        ReflectionHelpers.setStaticField(DBManager.class, "manager", null);
        CommonUtils.mUserInfo = null;
        DBManager.initDBManager(context);
        DBLogManager.initDBManager(context);
    }

    @Test
    public void eachUserHasADatabaseOfMessagesAndGestures() {
        DBManager db = DBManager.getInstance();
        db.insertOrUpdateMessage(new Message("m1", "通知", "内容一", "管理员", "2024-01-01 09:00", 1));
        db.insertOrUpdateMessage(new Message("m2", "提醒", "内容二", "管理员", "2024-01-02 09:00", 0));
        db.saveGesture(new Gesture("zhangsan", "01258", 5, true));
        // updateGestureCount replaces the count given at save, 5, with 3, while the pwd and the
        // state are kept.
        db.updateGestureCount("zhangsan", 3);

        List<Message> messages = DBManager.getInstance().searchMessage();
        // m2, inserted second and carrying the later time, is listed before m1.
        assertEquals("m2", messages.get(0).getReferId());
        assertEquals("内容一", messages.get(1).getContent());
        assertEquals(1, DBManager.getInstance().searchUnReadMessage());
        Gesture gesture = DBManager.getInstance().findGesture("zhangsan");
        assertEquals("01258", gesture.getPwd());
        assertEquals(3, gesture.getCount());
        assertTrue(gesture.isState());

        LoginUserInfo other = new LoginUserInfo();
        other.setAlias("lisi");
        // getInstance follows CommonUtils.mUserInfo; with a different user set, it reads a
        // database holding neither the earlier messages nor the gesture.
        CommonUtils.mUserInfo = other;
        assertEquals(0, DBManager.getInstance().searchMessage().size());
        assertNull(DBManager.getInstance().findGesture("zhangsan"));
    }

    @Test
    public void actionLogKeepsWhatIsNotUploadedYet() {
        UserAction action = new UserAction();
        action.setSerial("s1");
        action.setTxcode("app010");
        action.setErr_msg("请求成功（android）");
        action.setNet_state("WIFI");
        action.setOperate_name("获取首页快接入口");
        assertTrue(DBLogManager.getLogDB().addAction(action));

        List<UserAction> pending = DBLogManager.getLogDB().findAction();
        assertEquals("app010", pending.get(0).getTxcode());
        assertEquals("获取首页快接入口", pending.get(0).getOperate_name());
        // The stored message loses its trailing full-width bracketed part and reads back as the
        // bare text.
        assertEquals("请求成功", pending.get(0).getErr_msg());

        // doAction marks the action as uploaded, so findAction no longer lists it while
        // findAllAction still counts it.
        DBLogManager.getLogDB().doAction(action);
        assertTrue(DBLogManager.getLogDB().findAction().isEmpty());
        assertEquals(1, DBLogManager.getLogDB().findAllAction().size());
    }

    @Test
    public void anActionWithoutAMessageIsUploadedToo() {
        UserAction action = new UserAction();
        action.setSerial("s3");
        action.setTxcode("miniporg");
        // An empty message must not keep the action out of the pending list.
        action.setErr_msg("");
        assertTrue(DBLogManager.getLogDB().addAction(action));
        assertEquals("miniporg", DBLogManager.getLogDB().findAction().get(0).getTxcode());
    }

    @Test
    public void anOlderActionLogIsUpgradedToTheCurrentColumns() {
        // A log database is written first under the same file name DBLogManager uses, with the
        // older user_log columns and no net_state or operate_name.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("NT_IZHANGUN_UPLOG"), null);
        old.execSQL("CREATE TABLE user_log(serial TEXT PRIMARY KEY, has_upload TEXT, txcode TEXT, tran_date TEXT,"
                + " start_time TEXT, user_id TEXT, use_time TEXT, end_time TEXT, req_flow_no TEXT, err_code TEXT,"
                + " err_msg TEXT, device_id TEXT, device_model TEXT, app_version TEXT, bundel_id TEXT, req_addr TEXT)");
        // Because the file's version is set to 7, opening the log goes through its upgrade, which
        // must add net_state for the read below to return MOBILE.
        old.setVersion(7);
        old.close();

        UserAction action = new UserAction();
        action.setSerial("s2");
        action.setErr_msg("请求成功（android）");
        action.setNet_state("MOBILE");
        assertTrue(DBLogManager.getLogDB().addAction(action));
        assertEquals("MOBILE", DBLogManager.getLogDB().findAction().get(0).getNet_state());
        assertFalse(DBLogManager.getLogDB().findAllAction().isEmpty());
    }
}
