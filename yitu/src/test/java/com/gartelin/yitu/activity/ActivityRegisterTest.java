/*
 * Three Robolectric tests, run with the zh-rCN qualifier, drive the four register screens against
 * a stub PictureServer: phone, code, password and info. The first registers from the login screen
 * and checks the saved profile and the uploaded avatar. The second goes back from the password
 * screen and has a new code sent. The third signs in through WeChat, binds a phone from the
 * settings and then unbinds WeChat. `enterCode` is shared by all three: it waits until the code
 * was sent, checks that a wrong code is refused, types the code the server issued and returns the
 * password screen.
 */
package com.gartelin.yitu.activity;

import static com.gartelin.yitu.AccountTestSupport.next;
import static com.gartelin.yitu.AccountTestSupport.smsCode;
import static com.gartelin.yitu.AccountTestSupport.type;
import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.gartelin.yitu.AccountTestSupport;
import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.ui.activity.ActivityLogin;
import com.gartelin.yitu.ui.activity.ActivitySetting;
import com.gartelin.yitu.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import stubserver.picture.PictureServer;

/** Registering (from the login screen) and binding a phone (from the settings), through the four register screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ActivityRegisterTest {
    private PictureServer server;

    @Before
    public void setUp() throws Exception {
        server = YituTestSupport.startServer();
        YituTestSupport.grantStartPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types the code the server texted, after a wrong one, and confirms. */
    private ActivityRegisterSetPswd enterCode(final ActivityRegisterVerificationCode code, String phone) throws Exception {
        // The prefix appears only once the countdown is running, which means the server has issued
        // a code that smsCode can read.
        final String counting = code.getString(R.string.accept_text_about);
        waitFor(() -> ((TextView) code.findViewById(R.id.time)).getText().toString().startsWith(counting));
        // The wrong code "x" is tried first so that the error toast is checked on each pass
        // through this helper.
        type(code, R.id.et_code, "x");
        click(code.findViewById(R.id.confirm));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(code, R.id.et_code, smsCode(server, phone));
        click(code.findViewById(R.id.confirm));
        waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
        return next(code, ActivityRegisterSetPswd.class);
    }

    @Test
    public void registerSendsAndChecksTheCodeCreatesTheAccountAndSavesTheProfileAndAvatar() throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        click(login.findViewById(R.id.register));
        ActivityRegisterPhonenum phone = next(login, ActivityRegisterPhonenum.class);
        type(phone, R.id.et_phonenum, "139000000");
        click(phone.findViewById(R.id.register));
        // A 9-digit number is refused at once, with no wait, and no code screen is started.
        assertEquals(phone.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast());
        type(phone, R.id.et_phonenum, "13900000002");
        click(phone.findViewById(R.id.register));

        ActivityRegisterSetPswd password = enterCode(next(phone, ActivityRegisterVerificationCode.class), "13900000002");
        type(password, R.id.et_password, "abc123");
        click(password.findViewById(R.id.confirm));
        waitFor(() -> shadowOf(password).peekNextStartedActivity() != null);
        final ActivityRegisterSetInfo info = next(password, ActivityRegisterSetInfo.class);

        type(info, R.id.et_nickname, "新朋友");
        click(info.findViewById(R.id.gender_female));
        AccountTestSupport.pickAvatar(info, R.id.iv_avatar);
        click(info.findViewById(R.id.save));
        // The password screen finishes first; after 200 ms the phone and info screens must be
        // finishing too.
        waitFor(password::isFinishing);
        YituTestSupport.pass(Duration.ofMillis(200));
        assertTrue(phone.isFinishing() && info.isFinishing());
        GartelinUserInfoBean user = UserManager.getInstance().getUser();
        assertEquals("新朋友", user.getNickName());
        // Choosing female is stored as gender "2".
        assertEquals("2", user.getGender());
        assertEquals("13900000002", user.getMobile());
        // Fetching the avatar URL from the stub server answers 200, so the picked avatar was
        // uploaded.
        assertEquals(200, ((HttpURLConnection) new URL(user.getAvatarUrl()).openConnection()).getResponseCode());
    }

    @Test
    public void goingBackFromThePasswordScreenAfterTheCodeWasAcceptedLetsANewCodeBeSent() throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        click(login.findViewById(R.id.register));
        ActivityRegisterPhonenum phone = next(login, ActivityRegisterPhonenum.class);
        type(phone, R.id.et_phonenum, "13900000004");
        click(phone.findViewById(R.id.register));
        ActivityRegisterVerificationCode code = next(phone, ActivityRegisterVerificationCode.class);
        ActivityRegisterSetPswd password = enterCode(code, "13900000004");
        // The accepted code is noted so that the resend can be recognised by a changed value.
        final String first = smsCode(server, "13900000004");

        click(password.findViewById(R.id.back));
        // Back only closes the password screen; the code screen stays usable underneath.
        assertTrue(password.isFinishing());
        final TextView send = code.findViewById(R.id.time);
        final String fullMinute = code.getString(R.string.accept_text_about) + "60s";
        click(send);
        // A different code on the server proves that tapping the timer sent a new one.
        waitFor(() -> !first.equals(smsCode(server, "13900000004")));
        // The timer restarts from the full 60 seconds after the resend.
        waitFor(() -> fullMinute.equals(send.getText().toString()));
    }

    @Test
    public void bindingAPhoneFromTheSettingsKeepsBindModeThroughTheFlowThenUnbindingWeChat() throws Exception {
        // A WeChat sign-in creates the user, so the settings can show the WeChat name and offer
        // phone binding.
        UserManager.getInstance().thirdPartyLogin(RuntimeEnvironment.getApplication(), "wechat", "union-1", "微信用户", "1", null,
                new UserManager.LoginCallback() {
                });
        waitFor(() -> UserManager.getInstance().getUser() != null);
        final ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        assertEquals("微信用户", ((TextView) setting.findViewById(R.id.tv_setting_weixin_name)).getText().toString());
        click(setting.findViewById(R.id.rl_setting_phone));

        ActivityRegisterPhonenum phone = next(setting, ActivityRegisterPhonenum.class);
        // The binding title marks bind mode, and it must still be shown two screens later on the
        // password screen.
        assertEquals(View.VISIBLE, phone.findViewById(R.id.tv_banding_title).getVisibility());
        type(phone, R.id.et_phonenum, "13900000003");
        click(phone.findViewById(R.id.register));
        ActivityRegisterSetPswd password = enterCode(next(phone, ActivityRegisterVerificationCode.class), "13900000003");
        assertEquals(View.VISIBLE, password.findViewById(R.id.tv_banding_title).getVisibility());
        type(password, R.id.et_password, "abc123");
        click(password.findViewById(R.id.confirm));
        // In bind mode, confirming the password finishes the screen directly and no info screen is
        // started.
        waitFor(password::isFinishing);
        assertEquals(password.getString(R.string.bind_mobile_phone_success), ShadowToast.getTextOfLatestToast());
        assertEquals("13900000003", UserManager.getInstance().getUser().getMobile());

        click(setting.findViewById(R.id.rl_setting_weixin));
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.unbind));
        waitFor(() -> setting.getString(R.string.unbound)
                .equals(((TextView) setting.findViewById(R.id.tv_setting_weixin_name)).getText().toString()));
        // After unbinding, the WeChat label shows the unbound text and the user holds no
        // third-party accounts.
        assertTrue(UserManager.getInstance().getUser().getThirdAccounts().isEmpty());
    }
}
