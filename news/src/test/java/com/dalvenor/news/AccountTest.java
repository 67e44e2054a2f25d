/*
 * Exercises the account screens under Robolectric against the stub news server that NewsTest
 * starts for each test. Each test reaches the login screen through the main screen's side menu,
 * types into fields, clicks buttons, and then hands each finished screen's result back to the
 * screen that opened it with receiveResult. Assertions check both what the screens show and what
 * the server's store now holds. The helpers share one pattern: poll with waitFor until a tap has
 * started a screen, then build that screen from the started intent.
 */
package com.dalvenor.news;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvenor.news.activity.LoginActivity_;
import com.dalvenor.news.activity.MainActivity_;
import com.dalvenor.news.activity.NewsDetailVerticalActivity_;
import com.dalvenor.news.activity.PasswordForgetActivity_;
import com.dalvenor.news.activity.RegisterActivity_;
import com.dalvenor.news.activity.SettingActivity_;
import com.dalvenor.news.activity.UserUpdate_;
import com.dalvenor.news.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, registration, third-party login with phone binding, and password reset by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends NewsTest {

    /** Opens the side menu and taps "点击登录"; returns the main screen and the login screen. */
    private Object[] openLogin() throws Exception {
        // setup() takes the activity through create, start and resume, so the side menu exists
        // before toggle is called.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.toggle();
        // The nickname row only reads the logged-out prompt once the menu has finished loading the
        // user, and this row is the entry that starts the login screen.
        waitFor(() -> "点击登录".contentEquals(((TextView) main.findViewById(R.id.user_nickname)).getText()));
        LoginActivity_ login = open(main, R.id.user_nickname, LoginActivity_.class);
        // The array holds the main screen at 0, the login screen at 1 and the intent that started
        // login at 2. Callers cast by index and pass element 2 to receiveResult.
        return new Object[] {main, login, login.getIntent()};
    }

    /**
     * Consumes the next started intent and asserts that it targets the expected class. It then
     * builds that screen from the same intent, so its extras reach the new activity. If nothing
     * was started the intent is null, and getComponent throws a NullPointerException.
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the view until it starts a screen (the side menu ignores taps while it reloads the user). */
    static <T extends Activity> T open(Activity from, int view, Class<T> screen) throws Exception {
        // Each poll taps again and only peeks at the started intent without consuming it, so next
        // can then take that same intent.
        waitFor(() -> {
            from.findViewById(view).performClick();
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        return next(from, screen);
    }

    /**
     * Sets the text directly, with no key events. The id must belong to an EditText, or the cast
     * throws.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the field has no error set, otherwise the error text as a String.
     */
    static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void loginChecksThePasswordOnTheServerAndTheMenuShowsTheUser() throws Exception {
        Object[] screens = openLogin();
        MainActivity_ main = (MainActivity_) screens[0];
        LoginActivity_ login = (LoginActivity_) screens[1];
        type(login, R.id.login_phone, "13800000001");
        type(login, R.id.edittext_password, "12345");
        login.findViewById(R.id.login_click1).performClick();
        // The check runs right after the click with no waitFor, so the length rule is applied by
        // the screen itself: "12345" has 5 characters, below the 6 the message asks for.
        assertEquals("请输入6-15位密码", error(login, R.id.edittext_password));

        // "wrong-pass" has 10 characters, so it passes the length rule and is refused by the
        // server instead, which shows a toast and keeps the screen open.
        type(login, R.id.edittext_password, "wrong-pass");
        login.findViewById(R.id.login_click1).performClick();
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.edittext_password, "secret88");
        login.findViewById(R.id.login_click1).performClick();
        waitFor(login::isFinishing);
        assertEquals(1, shadowOf(login).getResultCode());
        // Handing the result intent to the main screen makes its menu show the user's nickname and
        // location, with the location written city first: 杭州-浙江.
        shadowOf(main).receiveResult((Intent) screens[2], 1, shadowOf(login).getResultIntent());
        waitFor(() -> "晨读者".contentEquals(((TextView) main.findViewById(R.id.user_nickname)).getText()));
        assertEquals("杭州-浙江", ((TextView) main.findViewById(R.id.user_location_text)).getText().toString());
    }

    @Test
    public void registerFromLoginRefusesATakenPhoneThenClosesBothScreens() throws Exception {
        LoginActivity_ login = (LoginActivity_) openLogin()[1];
        // The login_hint view on the login screen opens registration.
        RegisterActivity_ register = open(login, R.id.login_hint, RegisterActivity_.class);
        type(register, R.id.edittext_register_nickname, "新读者");
        // This phone already belongs to the account the login test signs into, so the server
        // refuses it.
        type(register, R.id.edittext_register_phone, "13800000001");
        type(register, R.id.edittext_register_password_masked, "pass1234");
        register.findViewById(R.id.btn_register_submit).performClick();
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        type(register, R.id.edittext_register_phone, "13900000002");
        register.findViewById(R.id.btn_register_submit).performClick();
        waitFor(register::isFinishing);
        assertEquals(1, shadowOf(register).getResultCode());
        // A null result intent is enough. On result code 1 the login screen finishes itself with
        // result code 1, which is asserted right away with no waiting.
        shadowOf(login).receiveResult(register.getIntent(), 1, null);
        assertTrue(login.isFinishing());
        assertEquals(1, shadowOf(login).getResultCode());
        // Reads the server store directly. login returns the account's fields as a map.
        assertEquals("新读者", server.store.login("13900000002", "pass1234").get("nickname"));
    }

    /** Logs out on the settings screen that the side menu opens. */
    private static void logOut(MainActivity_ main) throws Exception {
        SettingActivity_ settings = open(main, R.id.user_setting_layout, SettingActivity_.class);
        settings.findViewById(R.id.setting_logout).performClick();
        shadowOf(main).receiveResult(settings.getIntent(), 1, null);
        waitFor(() -> "点击登录".contentEquals(((TextView) main.findViewById(R.id.user_nickname)).getText()));
    }

    @Test
    public void aSecondRegistrationAfterLogoutIsASecondAccountAndTheFirstCollectsInItsOwnListAgain() throws Exception {
        String[][] accounts = {{"读者甲", "13900000011", "passA111"}, {"读者乙", "13900000012", "passB222"}};
        // Each pass registers a fresh account along the full path main, login, register. The
        // result is handed up twice, from register to login and from login to main, and the pass
        // ends logged out.
        for (String[] account : accounts) {
            Object[] screens = openLogin();
            LoginActivity_ login = (LoginActivity_) screens[1];
            RegisterActivity_ register = open(login, R.id.login_hint, RegisterActivity_.class);
            type(register, R.id.edittext_register_nickname, account[0]);
            type(register, R.id.edittext_register_phone, account[1]);
            type(register, R.id.edittext_register_password_masked, account[2]);
            register.findViewById(R.id.btn_register_submit).performClick();
            waitFor(register::isFinishing);
            shadowOf(login).receiveResult(register.getIntent(), 1, null);
            MainActivity_ main = (MainActivity_) screens[0];
            shadowOf(main).receiveResult((Intent) screens[2], 1, null);
            waitFor(() -> account[0].contentEquals(((TextView) main.findViewById(R.id.user_nickname)).getText()));
            logOut(main);
        }
        // Both phone and password pairs still log in on the server, each under its own nickname.
        for (String[] account : accounts) assertEquals(account[0], server.store.login(account[1], account[2]).get("nickname"));

        LoginActivity_ login = (LoginActivity_) openLogin()[1];
        type(login, R.id.login_phone, accounts[0][1]);
        type(login, R.id.edittext_password, accounts[0][2]);
        login.findViewById(R.id.login_click1).performClick();
        waitFor(login::isFinishing);
        // Opens an article through a deep-link URI carrying news_id 1001, which builds the screen
        // the way an external link would.
        NewsDetailVerticalActivity_ article = Robolectric.buildActivity(NewsDetailVerticalActivity_.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dalvenornews://article?news_id=1001"))).setup().get();
        // The input bar becomes visible once the article has loaded. Clicking earlier could run
        // before the screen is ready.
        waitFor(() -> article.inputBar.getVisibility() == View.VISIBLE);
        // Menu item 1 is the item whose success toast reads 收藏成功.
        shadowOf(article).clickMenuItem(1);
        Object first = server.store.login(accounts[0][1], accounts[0][2]).get("guid");
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's collects map is keyed by guid. Only the first account's guid gains an
        // entry, so the collect was stored for the user who is logged in now.
        assertTrue(server.store.collects.containsKey(first));
        assertFalse(server.store.collects.containsKey(server.store.login(accounts[1][1], accounts[1][2]).get("guid")));
    }

    @Test
    public void qqWeiboAndQqAgainOnOneDeviceSignInToTheFirstQqAccount() throws Exception {
        List<String> guids = new ArrayList<>();
        // Taps login_click6, then login_click5, then login_click6 again, logging out between taps.
        for (int button : new int[] {R.id.login_click6, R.id.login_click5, R.id.login_click6}) {
            Object[] screens = openLogin();
            LoginActivity_ login = (LoginActivity_) screens[1];
            login.findViewById(button).performClick();
            waitFor(login::isFinishing);
            MainActivity_ main = (MainActivity_) screens[0];
            shadowOf(main).receiveResult((Intent) screens[2], 1, shadowOf(login).getResultIntent());
            // Any nickname other than the prompt counts as logged in, because third-party
            // nicknames are not known ahead of time.
            waitFor(() -> !"点击登录".contentEquals(((TextView) main.findViewById(R.id.user_nickname)).getText()));
            guids.add(DeviceUtil.getGuid(main));
            logOut(main);
        }
        // The first and third logins used the same button and end with the same device guid. The
        // middle login ends with a different guid.
        assertEquals(guids.get(0), guids.get(2));
        assertNotEquals(guids.get(0), guids.get(1));
    }

    @Test
    public void weiboLoginThenBindAPhoneFromTheProfile() throws Exception {
        LoginActivity_ login = (LoginActivity_) openLogin()[1];
        login.findViewById(R.id.login_click5).performClick();
        waitFor(login::isFinishing);
        // The guid the device stores after the login identifies the new server user, and that
        // user's type is 1.
        String guid = DeviceUtil.getGuid(login);
        assertEquals(1, server.store.user(guid).get("type"));

        UserUpdate_ profile = Robolectric.buildActivity(UserUpdate_.class).setup().get();
        // The profile loads the user in the background. Its nickname, which starts with 微博用户,
        // shows that loading has finished.
        waitFor(() -> ((TextView) profile.findViewById(R.id.update_nickname)).getText().toString().startsWith("微博用户"));
        // Tapping the phone row opens the registration screen under the title 账号绑定 rather than as
        // a plain sign-up.
        RegisterActivity_ bind = open(profile, R.id.update_phone_row, RegisterActivity_.class);
        assertEquals("账号绑定", bind.getActionBar().getTitle());
        type(bind, R.id.edittext_register_phone, "13900000003");
        type(bind, R.id.edittext_register_password_masked, "bind5678");
        bind.findViewById(R.id.btn_register_submit).performClick();
        waitFor(bind::isFinishing);
        // The bound phone and password log in to the same guid, so binding attached them to the
        // existing account and did not create a second one.
        assertEquals(guid, server.store.login("13900000003", "bind5678").get("guid"));
        shadowOf(profile).receiveResult(bind.getIntent(), 1, null);
        waitFor(() -> "13900000003".contentEquals(((TextView) profile.findViewById(R.id.update_phone)).getText()));
    }

    @Test
    public void passwordResetSendsACodeBySmsAndChecksIt() throws Exception {
        // Points the SMS gateway at the stub server, which records each message it receives in
        // store.sms.
        System.setProperty("news.sms", server.url() + "sms/submit");
        LoginActivity_ login = (LoginActivity_) openLogin()[1];
        PasswordForgetActivity_ reset = open(login, R.id.login_click3, PasswordForgetActivity_.class);
        type(reset, R.id.edittext_register_phone, "23800000001");
        reset.findViewById(R.id.tv_forget_password_getcode).performClick();
        // The first number makes the code request fail with this toast, and no message is
        // recorded, which the later size check of 1 relies on.
        waitFor(() -> "获取验证码失败，请联系客服人员。".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.edittext_register_phone, "13800000001");
        reset.findViewById(R.id.tv_forget_password_getcode).performClick();
        waitFor(() -> server.store.sms.size() == 1);
        Map<String, String> sms = server.store.sms.get(0);
        assertEquals("13800000001", sms.get("sdst"));
        // The code is taken as the first run of six digits in the message body.
        Matcher code = Pattern.compile("(\\d{6})").matcher(sms.get("smsg"));
        assertTrue(code.find());
        TextView getCode = (TextView) reset.findViewById(R.id.tv_forget_password_getcode);
        // While a code is pending, the button shows text starting with 获取中 and does not accept
        // clicks.
        waitFor(() -> getCode.getText().toString().startsWith("获取中"));
        assertFalse(getCode.isClickable());

        // Picks a code that must differ from the real one: 111111 unless the real code is 111111,
        // in which case 222222.
        String wrong = code.group(1).equals("111111") ? "222222" : "111111";
        type(reset, R.id.edittext_code, wrong);
        type(reset, R.id.edittext_register_password_masked, "newpass99");
        reset.findViewById(R.id.btn_forget_password_submit).performClick();
        // The error is set right after the click, so the code is compared on the screen before
        // anything is sent.
        assertEquals("请输入正确的验证码", error(reset, R.id.edittext_code));

        type(reset, R.id.edittext_code, code.group(1));
        reset.findViewById(R.id.btn_forget_password_submit).performClick();
        waitFor(reset::isFinishing);
        assertNotNull(server.store.login("13800000001", "newpass99"));
        try {
            server.store.login("13800000001", "secret88");
            // AssertionError is an Error, not a RuntimeException, so the catch below does not
            // swallow it. The test fails if the old password still works.
            throw new AssertionError("the old password still logs in");
        } catch (RuntimeException refused) {
            assertEquals("手机号或密码错误", refused.getMessage());
        }
    }
}
