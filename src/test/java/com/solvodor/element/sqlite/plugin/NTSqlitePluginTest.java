package com.solvodor.element.sqlite.plugin;

import android.app.Application;

import com.solvodor.hybrid.HybridTestSupport;
import com.solvodor.hybrid.HybridWebActivity;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static com.solvodor.hybrid.HybridTestSupport.call;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NTSqlitePluginTest {
    private static final String SQLITE = "NTSqlitePlugin";
    private StubServer server;
    private HybridWebActivity page;

    @Before
    public void setUp() throws Exception {
        server = HybridTestSupport.start();
        page = HybridTestSupport.openPage(server.url() + "lightapp1/forum/index.html");
    }

    @After
    public void tearDown() {
        HybridTestSupport.closeAll();
        server.stop();
    }

    private String sql(String statement, String execute) throws Exception {
        return call(page, SQLITE, "execSql", statement, execute).message;
    }

    @Test
    public void thePageKeepsAndQueriesItsData() throws Exception {
        assertEquals("成功", sql("create table draft(id integer primary key, title text)", "1"));
        assertEquals("成功", sql("insert into draft(title) values('周报')", "1"));
        assertEquals("成功", sql("insert into draft(title) values('月报')", "1"));

        assertEquals("[{\"id\":\"2\",\"title\":\"月报\"}]", sql("select * from draft where title like '月%'", "0"));
        assertEquals("[{\"n\":\"2\"}]", sql("select count(*) n from draft", "0"));
        // quotes, backslashes and line breaks are escaped, an empty column is null
        assertEquals("成功", sql("insert into draft(title) values('\"周报\" C:\\报表\n第二行')", "1"));
        assertEquals("成功", sql("insert into draft(title) values(null)", "1"));
        assertEquals("[{\"title\":\"\\\"周报\\\" C:\\\\报表\\n第二行\"},{\"title\":null}]", sql("select title from draft where id > 2", "0"));
    }

    @Test
    public void wrongStatementsAndActionsEndInErrors() throws Exception {
        assertEquals("失败", sql("insert into nowhere values(1)", "1"));
        assertEquals("", sql("select * from nowhere", "0"));
        assertEquals("0", call(page, SQLITE, "dropAll").message);
        assertEquals(PluginResult.Status.JSON_EXCEPTION, call(page, SQLITE, "execSql", "select 1").status);
    }
}
