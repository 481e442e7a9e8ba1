/*
 * Drives the assistant screen end to end through a PortalHost, in Robolectric. Each test signs in
 * and opens the contacts screen, so the directory rows land in the local database. It then opens
 * IVAActivity2023 and types questions through the input popup. ask() remembers the current first
 * child of the answer frame and waits until that view changes or another activity comes to the
 * top, so each check reads the fresh answer. Answers are checked as text, as the simple class name
 * of a card view, as the dial intents the host recorded, or as the container or hybrid activity
 * that opened.
 */
package com.solvodor.portal.view.ui.main.iva2023;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvodor.common.database.DBManager;
import com.solvodor.hybrid.HybridActivity;
import com.solvodor.miniprog.helper.ContainerManager;
import com.solvodor.miniprog.ui.activity.ContainerActivity;
import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.view.ui.contacts.ContactsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import launcher.PortalHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The assistant: a typed question goes to the robot; each kind of answer shows and acts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PortalApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class IvaTest {
    /**
     * Created in setUp and stopped in tearDown, so each test gets its own host; every helper
     * reaches the app through it.
     */
    private PortalHost host;

    @Before
    public void setUp() throws Exception {
        host = PortalHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Signed in, with the directory taken in (the contacts screen syncs it), on the assistant's screen. */
    private void open(String user, String password) throws Exception {
        host.loggedIn(user, password);
        host.open(new Intent(host.app(), ContactsActivity.class));
        // Waits for the directory rows to reach the database before the assistant opens; the
        // contact and call tests look those people up.
        host.await(() -> DBManager.getInstance().getContactsCount() > 0);
        host.open(new Intent(host.app(), IVAActivity2023.class));
    }

    /** Asks through the input popup and waits for the answer, or the screen it opens. */
    private void ask(String question) {
        // The wait below compares views by identity, so it ends once a different view sits first
        // in the frame, even if its text equals the previous answer.
        View before = answer();
        host.click("tv_input");
        host.type("et_input", question);
        host.click("v_ok");
        // Ends either when the assistant is no longer on top, as when a question opens a mini
        // program or light app, or when a new answer view appears; settle then runs the remaining
        // UI work.
        host.await(() -> !(host.top() instanceof IVAActivity2023) || answer() != before);
        host.settle();
    }

    private ViewGroup answers() {
        return host.top().findViewById(com.solvodor.portal.R.id.fl_answer);
    }

    /**
     * Only index 0 is read; the checks assume the newest answer is the frame's first child.
     */
    private View answer() {
        return answers().getChildAt(0);
    }

    private String lastAnswer() {
        // Non-text answers are compared by simple class name; a person card, for example, yields
        // "IVACardPersonView".
        return answer() instanceof TextView ? ((TextView) answer()).getText().toString() : answer().getClass().getSimpleName();
    }

    /** Taps the row (of a list of the conversation) that shows this text. */
    private void tapRow(String text) {
        TextView found = find(answers(), text);
        assertNotNull(text + "\n" + host.screen(), found);
        ((View) found.getParent()).performClick();
        host.settle();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly, or null when none does; tapRow turns null into a failure that prints the screen.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Scans every intent the host recorded, not just the last, so a dial followed by other starts
     * still counts.
     */
    private boolean dialed(String phone) {
        for (Intent i : host.started) {
            // String.valueOf turns a null data Uri into "null", so an intent without data never
            // matches.
            if (Intent.ACTION_DIAL.equals(i.getAction()) && ("tel:" + phone).equals(String.valueOf(i.getData()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void textAnswersShowAsTheyCome() throws Exception {
        open("zhangsan", "Passw0rd!");

        ask("你好");
        assertEquals("您好，我是智能助手，可以帮您找同事、打电话、打开应用", lastAnswer());
        ask("你真是个笨蛋");
        assertEquals("请文明用语", lastAnswer());
        ask("明天会下雨吗");
        assertEquals("抱歉，这个问题我还不会回答，换个问题吧", lastAnswer());
        ask("上班时间");
        assertEquals("工作日上午9:00至12:00，下午13:30至17:30", lastAnswer());
        // The asked question stays on screen as well as the answer.
        assertTrue(host.screen().contains("上班时间"));
    }

    @Test
    public void aContactsInfoShowsTheirCardToTextOrCall() throws Exception {
        open("zhangsan", "Passw0rd!");

        ask("查看李四的信息");
        assertTrue(host.screen().contains("这是李四的信息，点击查看详细资料"));
        tapRow("李四(lisi)");
        assertEquals("IVACardPersonView", lastAnswer());
        host.click("打电话");

        assertTrue(dialed("13800000002"));
    }

    @Test
    public void aCallGoesToTheContactAsked() throws Exception {
        open("zhangsan", "Passw0rd!");

        ask("打电话给赵七");
        // An unknown name gets a text answer; a known one gets a list whose row must be tapped
        // before anything is dialed.
        assertEquals("对不起，没有找到赵七信息", lastAnswer());
        ask("打电话给李四");
        assertTrue(host.screen().contains("这是李四的信息，点击拨打电话"));
        tapRow("李四(lisi)");

        assertTrue(dialed("13800000002"));
    }

    @Test
    public void contactsAndCallsAreForEmployeesOnly() throws Exception {
        // The second account gets the permission refusal instead of a contact list.
        open("lisi", "Lisi#2024");

        ask("打电话给张三");

        assertEquals("对不起，您还没有这个权限，换个问题吧", lastAnswer());
    }

    @Test
    public void aMiniProgramAskedForOpens() throws Exception {
        open("zhangsan", "Passw0rd!");

        ask("打开没有的小程序");
        assertEquals("没有找到没有的小程序", lastAnswer());
        ask("打开公告栏小程序");

        assertTrue(host.top() instanceof ContainerActivity);
        // The app id is looked up from the container activity's class, which shows which mini
        // program was launched.
        assertEquals("mp_notice", ContainerManager.getAppBean(((ContainerActivity) host.top()).getClass()).getAppId());
    }

    @Test
    public void aLightAppTheServerKnowsOpens() throws Exception {
        open("zhangsan", "Passw0rd!");

        ask("打开报销");
        // A name the server does not know gets a text answer; a known one leaves the assistant for
        // a HybridActivity that carries its id.
        assertEquals("找不到这个轻应用", lastAnswer());
        ask("打开论坛");

        assertTrue(host.top() instanceof HybridActivity);
        assertEquals("la-forum", host.top().getIntent().getStringExtra("lightAppId"));
    }
}
