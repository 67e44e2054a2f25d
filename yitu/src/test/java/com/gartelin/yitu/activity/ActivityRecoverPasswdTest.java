/*
 * One Robolectric test, run with the zh-rCN qualifier so the Chinese toast texts match, covers
 * password recovery from the login screen. Step one refuses a phone number that is not registered.
 * A registered number moves on to step two, where the code the stub server issued is typed in, and
 * then to step three, where the new password is set. Confirming closes all three steps. Back on
 * the same login screen, the old password is refused and the new one signs in.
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

import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;
import com.gartelin.yitu.ui.activity.ActivityLogin;
import com.gartelin.yitu.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.picture.PictureServer;

/** Password recovery from the login screen: code, new password, then the login takes the new one only. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ActivityRecoverPasswdTest {
    private PictureServer server;

    @Before
    public void setUp() throws Exception {
        server = YituTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recoveryRefusesAnUnknownPhoneThenSetsTheNewPasswordThatLoginTakes() throws Exception {
        final ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        click(login.findViewById(R.id.tv_lost_pswd));
        ActivityRecoverPasswd1 first = next(login, ActivityRecoverPasswd1.class);
        type(first, R.id.et_phonenum, "13900000009");
        click(first.findViewById(R.id.next));
        // The step-two screen built here is discarded. The refusal is checked only through the
        // latest toast, and the same step-one screen is reused for the registered number.
        next(first, ActivityRecoverPasswd2.class);
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        type(first, R.id.et_phonenum, "13800000001");
        click(first.findViewById(R.id.next));
        final ActivityRecoverPasswd2 second = next(first, ActivityRecoverPasswd2.class);
        final String counting = second.getString(R.string.accept_text_about);
        // The countdown text starts with the prefix only once a code has been sent, so waiting for
        // it keeps smsCode from asking the server too early.
        waitFor(() -> ((TextView) second.findViewById(R.id.time)).getText().toString().startsWith(counting));
        type(second, R.id.et_code, smsCode(server, "13800000001"));
        click(second.findViewById(R.id.next));
        // The code is checked asynchronously, so the test waits for step three to be started
        // before building it.
        waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
        final ActivityRecoverPasswd3 third = next(second, ActivityRecoverPasswd3.class);
        type(third, R.id.et_password, "newpass1");
        click(third.findViewById(R.id.confirm));
        // The second step finishes first; after a further 200 ms the first and third steps must be
        // finishing as well.
        waitFor(second::isFinishing);
        YituTestSupport.pass(Duration.ofMillis(200));
        assertTrue(first.isFinishing() && third.isFinishing());

        type(login, R.id.et_phonenum, "13800000001");
        type(login, R.id.et_password, "secret1");
        click(login.findViewById(R.id.login));
        // The earlier password was replaced: "secret1" is now refused with the wrong phone or
        // password toast.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_password, "newpass1");
        click(login.findViewById(R.id.login));
        waitFor(login::isFinishing);
        // With the new password the login screen finishes and the signed-in user carries the
        // recovered number.
        assertEquals("13800000001", UserManager.getInstance().getUser().getMobile());
    }
}
