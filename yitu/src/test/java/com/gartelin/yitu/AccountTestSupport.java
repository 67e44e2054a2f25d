package com.gartelin.yitu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.clipphoto.ClipPhotoActivity;
import com.gartelin.yitu.util.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import stubserver.picture.PictureServer;

/** Helpers of the account tests: the SMS a phone received, signing in, the next screen opened, typing, picking an avatar. */
public class AccountTestSupport {
    /** The last code the server texted to the phone. */
    public static String smsCode(PictureServer server, String phone) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "sms/outbox?phone=" + phone).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Signs in as the signed-in screens expect, waiting for the server. */
    public static GartelinUserInfoBean signIn(String phone, String password) throws Exception {
        UserManager.getInstance().login(RuntimeEnvironment.getApplication(), phone, password, new UserManager.LoginCallback() {
        });
        YituTestSupport.waitFor(() -> UserManager.getInstance().getUser() != null);
        return UserManager.getInstance().getUser();
    }

    /** Starts the screen that the given one opened last, of the expected class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the avatar, picks a photo in the gallery and lets the clipper clip it, handing each result back. */
    public static void pickAvatar(Activity screen, int avatarId) throws Exception {
        YituTestSupport.click(screen.findViewById(avatarId));
        File photo = new File(screen.getFilesDir(), "photo.png");
        Files.copy(Paths.get("../stubs/seed/yitu/img/sky.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ShadowActivity shadow = shadowOf(screen);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent clipIntent = shadow.getNextStartedActivity();
        ClipPhotoActivity clip = Robolectric.buildActivity(ClipPhotoActivity.class, clipIntent).setup().get();
        shadow.receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
    }
}
