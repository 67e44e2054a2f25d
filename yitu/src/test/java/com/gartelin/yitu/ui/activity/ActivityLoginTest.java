/*
 * Each test starts the PictureServer and grants the start permissions first, then stops the server
 * afterwards. The first test goes from the home avatar to the login screen and tries three phone
 * and password pairs in order. A ten-digit number is rejected with a toast at once. A valid number
 * with a wrong password waits for the server's error toast. The right pair finishes the screen and
 * sets the signed-in user, whose nickname the home menu shows after a pause and resume. The second
 * test checks that QQ sign-in fails while the QQ package is absent and succeeds once it is
 * installed.
 */
package com.gartelin.yitu.ui.activity;

import static com.gartelin.yitu.AccountTestSupport.next;
import static com.gartelin.yitu.AccountTestSupport.type;
import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.touch;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;
import com.gartelin.yitu.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.picture.PictureServer;

/** Login from the home menu against the replacement picture server, on a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
public class ActivityLoginTest {
    /**
     * A new server per test; the field exists so tearDown can stop it.
     */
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

    @Test
    public void phoneLoginChecksNumberAndPasswordThenTheMenuShowsTheUser() throws Exception {
        ActivityController<ActivityDetailPage_Home> home = Robolectric.buildActivity(ActivityDetailPage_Home.class).setup();
        click(home.get().findViewById(R.id.iv_avatar));
        final ActivityLogin login = next(home.get(), ActivityLogin.class);

        // Ten digits, one fewer than the eleven-digit number used next, so the number check's
        // toast is asserted at once without waiting.
        type(login, R.id.et_phonenum, "1380000000");
        type(login, R.id.et_password, "secret1");
        click(login.findViewById(R.id.login));
        assertEquals(login.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_phonenum, "13800000001");
        type(login, R.id.et_password, "secret2");
        click(login.findViewById(R.id.login));
        // The server's answer arrives asynchronously, so the toast is polled for; after the failed
        // attempt the screen must stay open.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.et_password, "secret1");
        touch(login.findViewById(R.id.login));
        waitFor(login::isFinishing);
        assertEquals("林雨", UserManager.getInstance().getUser().getNickName());
        // The home screen is paused and resumed before its name field is read, so the check covers
        // what the menu shows after returning from login.
        home.pause().resume();
        assertEquals("林雨", ((TextView) home.get().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void platformSignInFailsWithoutThePlatformsAppAndWithItSignsInThroughTheServer() throws Exception {
        final ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // Without the QQ app the attempt must end as a cancellation: the cancel toast is shown,
        // the loading overlay is hidden, no user is set and the screen stays open.
        click(login.findViewById(R.id.login_qq));
        assertEquals(login.getString(R.string.login_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.layout_loading).getVisibility());
        assertNull(UserManager.getInstance().getUser());
        assertFalse(login.isFinishing());

        // A bare PackageInfo carrying only the package name is enough for the shadow package
        // manager to list the app as installed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(login.getPackageManager()).installPackage(qq);
        click(login.findViewById(R.id.login_qq));
        waitFor(login::isFinishing);
        // The signed-in user must have a nickname beginning with "qq_" and a non-empty session id.
        assertTrue(UserManager.getInstance().getUser().getNickName().startsWith("qq_"));
        assertFalse(UserManager.getInstance().getUser().getSessionId().isEmpty());
    }
}
