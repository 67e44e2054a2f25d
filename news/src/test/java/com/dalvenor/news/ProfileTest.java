/*
 * Robolectric tests of the profile screen reached from the main screen's side menu, each driving
 * the real activities against the stub news server that the base class holds. loggedInMenu writes
 * a user row straight into the local t_user table before MainActivity_ is built, so the menu comes
 * up with that user logged in. openProfile builds on it and waits until the profile shows the
 * seeded mobile number, and all three tests start from there. Each test then changes one part of
 * the profile through the UI and checks the outcome in server.store, the server's in-memory record
 * of users, uploads and logins.
 */
package com.dalvenor.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvenor.news.activity.MainActivity_;
import com.dalvenor.news.activity.SelectCityActivity_;
import com.dalvenor.news.activity.UserUpdateDetail_;
import com.dalvenor.news.activity.UserUpdate_;
import com.dalvenor.news.data.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import static com.dalvenor.news.AccountTest.error;
import static com.dalvenor.news.AccountTest.next;
import static com.dalvenor.news.AccountTest.open;
import static com.dalvenor.news.AccountTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen of a logged-in user: avatar upload, field editors and the city picker. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends NewsTest {
    /**
     * Guid of the seeded user; the server's user record, the avatar's upload path and the login
     * check are all looked up by it.
     */
    static final String GUID = "u0000000000000000000000000000001";

    /** The main screen with the seeded user logged in, shown in the side menu. */
    static MainActivity_ loggedInMenu() throws Exception {
        // Only guid, mobile, password and nickname are seeded. The password is the one the
        // password test later enters as the old password, and the mobile is what openProfile waits
        // for.
        ContentValues user = new ContentValues();
        user.put("guid", GUID);
        user.put("mobile", "13800000001");
        user.put("password", "secret88");
        user.put("nickname", "晨读者");
        // The row is inserted before the activity is built, so the user is already in the database
        // when the main screen starts.
        DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication()).insert("t_user", null, user);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The nickname label is checked through waitFor instead of being asserted right after
        // setup returns.
        waitFor(() -> "晨读者".contentEquals(((TextView) main.findViewById(R.id.user_nickname)).getText()));
        return main;
    }

    /** The profile opened from the side menu's avatar. */
    static UserUpdate_ openProfile() throws Exception {
        MainActivity_ main = loggedInMenu();
        // Tapping the menu's avatar opens the profile screen.
        UserUpdate_ profile = open(main, R.id.user_avatar, UserUpdate_.class);
        // The phone field showing the seeded mobile is the sign that the profile has loaded its
        // user.
        waitFor(() -> "13800000001".contentEquals(((TextView) profile.findViewById(R.id.update_phone)).getText()));
        return profile;
    }

    /**
     * Presses an options menu item of an editor through its Robolectric shadow. The tests pass
     * Menu.FIRST for the detail editors and 0 for the city picker.
     */
    private static void save(Activity editor, int item) {
        shadowOf(editor).clickMenuItem(item);
    }

    @Test
    public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        // Points the news.cdn property at the stub server before the profile is opened, so the
        // expected URL below and the download in the try block both go to the stub.
        System.setProperty("news.cdn", server.url() + "cdn/gartelin");
        UserUpdate_ profile = openProfile();
        profile.findViewById(R.id.update_avatar_row).performClick();
        // Item 1 of the avatar dialog leads to the gallery, which is why the next started activity
        // must be an ACTION_PICK.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands back a picked content URI; the screen answers by starting the crop action, which
        // is checked next.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 200x200 bitmap in the data extra, and that picture is what
        // ends up uploaded.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        // The expected address is the CDN base set above plus the key the upload is stored under.
        // The test waits until the server's user record holds exactly this as img_url.
        String url = server.url() + "cdn/gartelin/gartelin/userphoto/u00/" + GUID + "_face.jpg";
        waitFor(() -> url.equals(server.store.user(GUID).get("img_url")));
        byte[] uploaded = server.store.uploads.get("gartelin/gartelin/userphoto/u00/" + GUID + "_face.jpg");
        // Downloading that address must give back exactly the stored upload bytes, which ties the
        // URL to the stored key.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(uploaded, readAll(in));
        }
        // The profile must have set result code 1. That is the same code the tests pass back by
        // hand from the editors.
        assertEquals(1, shadowOf(profile).getResultCode());
    }

    /**
     * Reads the whole stream into a byte array, 4096 bytes at a time. The loop stops when read
     * returns -1 at the end of the stream, or 0.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Test
    public void genderNicknameAndPasswordAreSavedOnTheServer() throws Exception {
        UserUpdate_ profile = openProfile();
        profile.findViewById(R.id.update_sex_row).performClick();
        // Choosing item 0 of the gender dialog updates the label at once. The server later records
        // sex as 2 for that choice.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("女", ((TextView) profile.findViewById(R.id.update_sex)).getText().toString());
        waitFor(() -> Integer.valueOf(2).equals(server.store.user(GUID).get("sex")));

        UserUpdateDetail_ nickname = open(profile, R.id.update_nickname_row, UserUpdateDetail_.class);
        // An empty nickname is refused with an error on the input field, and the editor stays open
        // for the next try.
        type(nickname, R.id.update_detail_input, "");
        save(nickname, Menu.FIRST);
        assertEquals("不得为空", error(nickname, R.id.update_detail_input));
        type(nickname, R.id.update_detail_input, "夜读者");
        save(nickname, Menu.FIRST);
        // The editor must finish before the server's record is read for the new nickname.
        waitFor(nickname::isFinishing);
        assertEquals("夜读者", server.store.user(GUID).get("nickname"));
        // Robolectric does not deliver results between separately built activities, so the
        // editor's result (code 1) is handed to the profile here. The profile then shows the new
        // nickname.
        shadowOf(profile).receiveResult(nickname.getIntent(), 1, null);
        waitFor(() -> "夜读者".contentEquals(((TextView) profile.findViewById(R.id.update_nickname)).getText()));

        UserUpdateDetail_ password = open(profile, R.id.update_password_row, UserUpdateDetail_.class);
        // A wrong old password in the first field, with a new one in the second, ends in an error
        // toast. The editor stays open, and the seeded password then succeeds.
        type(password, R.id.update_detail_input, "secret00");
        type(password, R.id.edittext_password, "fresh123");
        save(password, Menu.FIRST);
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(password, R.id.update_detail_input, "secret88");
        save(password, Menu.FIRST);
        waitFor(password::isFinishing);
        // A login on the stub with the new password returning the seeded guid shows the change
        // reached the server.
        assertEquals(GUID, server.store.login("13800000001", "fresh123").get("guid"));
    }

    @Test
    public void cityPickerSavesTheProvinceAndCity() throws Exception {
        UserUpdate_ profile = openProfile();
        // The area row opens the city picker, which has a province list and a city list.
        SelectCityActivity_ picker = open(profile, R.id.update_area_row, SelectCityActivity_.class);
        ListView provinces = (ListView) picker.findViewById(R.id.province_list);
        ListView cities = (ListView) picker.findViewById(R.id.city_list);
        // Rows are built straight from the adapters and clicked. Tapping the province at index 4
        // refills the city list, whose first entry is then checked.
        provinces.getAdapter().getView(4, null, provinces).performClick();
        assertEquals("广州", ((TextView) cities.getAdapter().getView(0, null, cities)).getText().toString());
        // The city at index 1 of that list is the one the save below stores.
        cities.getAdapter().getView(1, null, cities).performClick();
        // Menu item 0 is the picker's save action.
        save(picker, 0);
        waitFor(picker::isFinishing);
        assertEquals("广东", server.store.user(GUID).get("province"));
        assertEquals("深圳", server.store.user(GUID).get("city"));
        // A freshly built view of row 1 must still be checked, so the adapter itself keeps the
        // selection, not only the clicked view.
        assertTrue(((android.widget.CheckedTextView) cities.getAdapter().getView(1, null, cities)).isChecked());
        shadowOf(profile).receiveResult(picker.getIntent(), 1, null);
        // Once the picker's result is handed back, the profile shows the province and city joined
        // by a dash.
        waitFor(() -> "广东-深圳".contentEquals(((TextView) profile.findViewById(R.id.update_area)).getText()));
    }
}
