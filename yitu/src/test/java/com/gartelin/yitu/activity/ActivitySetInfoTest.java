/*
 * One Robolectric test, run with the zh-rCN qualifier, signs in an existing account and opens
 * ActivitySetInfo from the name on the home screen. It checks that the stored profile is shown,
 * that a blank nickname is refused, and that a new nickname, gender and avatar are saved to the
 * user. The avatar must be uploaded under the stub server's avatar path, and the home screen must
 * show the new name after a pause and resume.
 */
package com.gartelin.yitu.activity;

import static com.gartelin.yitu.AccountTestSupport.next;
import static com.gartelin.yitu.AccountTestSupport.type;
import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.gartelin.yitu.AccountTestSupport;
import com.gartelin.yitu.R;
import com.gartelin.yitu.YituTestSupport;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.ui.activity.ActivityDetailPage_Home;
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

import java.time.Duration;

import stubserver.picture.PictureServer;

/** Editing the profile from the home menu: nickname, gender and a clipped avatar, saved and uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ActivitySetInfoTest {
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
    public void profileRefusesABlankNicknameThenSavesNicknameGenderAndAvatar() throws Exception {
        // This account comes with the nickname 林雨 and the female gender, which the screen shows on
        // opening.
        AccountTestSupport.signIn("13800000001", "secret1");
        ActivityController<ActivityDetailPage_Home> home = Robolectric.buildActivity(ActivityDetailPage_Home.class).setup();
        click(home.get().findViewById(R.id.tv_name));
        final ActivitySetInfo info = next(home.get(), ActivitySetInfo.class);
        assertEquals("林雨", ((TextView) info.findViewById(R.id.et_nickname)).getText().toString());
        assertTrue(info.findViewById(R.id.gender_female).isSelected());

        type(info, R.id.et_nickname, " ");
        click(info.findViewById(R.id.tv_edit_save));
        // A nickname of only a space is refused at once with nickname_error, so no save is sent.
        assertEquals(info.getString(R.string.nickname_error), ShadowToast.getTextOfLatestToast());

        type(info, R.id.et_nickname, "林小雨");
        click(info.findViewById(R.id.gender_male));
        AccountTestSupport.pickAvatar(info, R.id.iv_edit_avatar);
        click(info.findViewById(R.id.tv_edit_save));
        waitFor(() -> info.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        YituTestSupport.pass(Duration.ofMillis(200));
        // The success toast comes first; the screen is expected to be finishing 200 ms later.
        assertTrue(info.isFinishing());

        GartelinUserInfoBean user = UserManager.getInstance().getUser();
        assertEquals("林小雨", user.getNickName());
        // Choosing male is stored as gender "1".
        assertEquals("1", user.getGender());
        assertTrue(user.getAvatarUrl().startsWith(server.url() + "avatar/"));
        // Pausing and resuming the home screen is enough for its name label to pick up the saved
        // nickname.
        home.pause().resume();
        assertEquals("林小雨", ((TextView) home.get().findViewById(R.id.tv_name)).getText().toString());
    }
}
