/*
 * Lets the user edit their profile: nickname, gender and avatar. The form is filled from the user
 * info held by UserManager. Gender is chosen among three text views whose array index is the
 * gender code. A new avatar comes from a pick-then-clip flow across two activity results, which
 * ends by storing the clipped file path. Saving first checks what changed: a changed nickname or
 * gender goes through updateNickname, whose success leads into saveProfile, which uploads the
 * avatar file when one was clipped and otherwise closes the screen.
 */
package com.gartelin.yitu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gartelin.yitu.R;
import com.gartelin.yitu.a_temp.activity.ActivityBase;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.event.ActivityFinishEvent;
import com.gartelin.yitu.clipphoto.ClipPhotoActivity;
import com.gartelin.yitu.clipphoto.PhotoPickUtil;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.data.source.ProfileController;
import com.gartelin.yitu.util.BitmapUtils;
import com.gartelin.yitu.util.ClickUtil;
import com.gartelin.yitu.util.ImageLoader;
import com.gartelin.yitu.util.LogUtil;
import com.gartelin.yitu.util.PermissionUtils;
import com.gartelin.yitu.util.StatusBarUtil;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UserManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ActivitySetInfo extends ActivityBase implements View.OnClickListener {

    private static final String TAG = "ActivitySetInfo";

    /**
     * Request codes that tell apart the two results in onActivityResult: the gallery pick, then
     * the clip screen.
     */
    private static final int REQUEST_PICK_IMAGE = 100;
    private static final int REQUEST_CLIP_IMAGE = 101;

    private EditText nicknameEdit;
    /**
     * Gender code as a string, "0" until selectGender runs; compared as text with
     * userInfo.getGender() when saving.
     */
    private String gender = "0";
    /**
     * Profile shown at creation; stays null when UserManager had none, and then every save goes
     * through updateNickname.
     */
    private GartelinUserInfoBean userInfo;
    private TextView secretGenderView, femaleGenderView, maleGenderView, saveView;
    private TextView[] genderViews;
    private ImageView avatarView, avatarBgView;
    private ImageButton backButton;
    private View loadingLayout;
    /**
     * Path of the clipped avatar file from ClipPhotoActivity; null or empty means no new avatar,
     * which decides whether saveProfile uploads anything.
     */
    private String avatarPath;
    private ProfileController profileController;
    /**
     * Created with the activity, so delayed closes run on the thread that created it.
     */
    private Handler handler = new Handler();

    /**
     * Views must be bound before showUserInfo, which writes into the nickname field and the gender
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_datum);
        StatusBarUtil.setTransparent(this);
        initViews();
        showUserInfo(UserManager.getInstance().getUserInfo());
        profileController = new ProfileController();
    }

    /**
     * Fills the form from the given profile and loads the avatar twice: once into the avatar view
     * and once as a bitmap that is blurred for the header background. With null, only the nickname
     * is cleared and the stored userInfo is left as it was.
     */
    public void showUserInfo(GartelinUserInfoBean userInfo){
        if (userInfo != null) {
            this.userInfo = userInfo;
            ImageLoader.displayImage(this, userInfo.getAvatarUrl(), avatarView);
            nicknameEdit.setText(userInfo.getNickName());
            selectGender(userInfo.getGender());

            Glide.with(this)
                    .load(userInfo.getAvatarUrl())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            Bitmap bt = BitmapUtils.blurBitmap(resource, 4, 4);
                            avatarBgView.setImageDrawable(new BitmapDrawable(bt));
                        }
                    });
        }else {
            nicknameEdit.setText("");
        }
    }

    /**
     * Marks exactly one of the three views as selected and stores its code. Input that is not a
     * number, including null, leaves index 0, and so does a number out of range: "5" or "-1" both
     * select the secret view.
     */
    private void selectGender(String gender) {
        int index = 0;
        try {
            index = Integer.parseInt(gender);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (index >= genderViews.length || index < 0) index = 0;
        for (int i = 0; i < genderViews.length; i++){
            if (i == index){
                genderViews[i].setSelected(true);
                // The field keeps the code of the selected view, which later gets compared with
                // userInfo.getGender() on save.
                this.gender = String.valueOf(index);
            }else {
                genderViews[i].setSelected(false);
            }
        }
    }

    private void initViews(){
        loadingLayout = findViewById(R.id.layout_loading);
        avatarBgView = (ImageView) findViewById(R.id.iv_edit_avatar_bg);
        backButton = (ImageButton) findViewById(R.id.ib_edit_back_actionbar);
        avatarView = (ImageView) findViewById(R.id.iv_edit_avatar);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        secretGenderView = (TextView) findViewById(R.id.gender_secret);
        secretGenderView.setOnClickListener(this);
        femaleGenderView = (TextView) findViewById(R.id.gender_female);
        femaleGenderView.setOnClickListener(this);
        maleGenderView = (TextView) findViewById(R.id.gender_male);
        maleGenderView.setOnClickListener(this);
        // index matches the gender code: 0 secret, 1 male, 2 female
        genderViews = new TextView[]{secretGenderView, maleGenderView, femaleGenderView};
        saveView = (TextView) findViewById(R.id.tv_edit_save);
        saveView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Clicks that ClickUtil reports as too fast are dropped before any case runs.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick()) {
            return ;
        }
        switch (v.getId()){
            case R.id.iv_edit_avatar:
                // The gallery opens only after storage permission is granted; a grant that arrives
                // later through onRequestPermissionsResult is handled there with the same two
                // outcomes.
                PermissionUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted(Activity context) {
                        PhotoPickUtil.pickPhoto(ActivitySetInfo.this, REQUEST_PICK_IMAGE);
                    }

                    @Override
                    public void onDenied(Activity activity) {
                        ToastUtils.showToast(activity, getString(R.string.no_permission_photo));
                    }
                });
                break;
            case R.id.tv_edit_save:
                if (!NetworkUtils.isNetworkAvailable(this)){
                    ToastUtils.showToast(this, R.string.toast_net_error);
                    break;
                }
                String neNickName = nicknameEdit.getText().toString();
                // Three outcomes: with nickname and gender unchanged and a clipped avatar, only
                // the avatar is uploaded; with nothing changed, the screen just closes; otherwise
                // the profile update runs first and, on success, chains into saveProfile. For
                // example, changing only the gender from "0" to "1" takes the third branch.
                if (userInfo != null && neNickName.equals(userInfo.getNickName())
                        && gender.equals(userInfo.getGender())
                        && !TextUtils.isEmpty(avatarPath)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    saveProfile();
                } else if (userInfo != null && neNickName.equals(userInfo.getNickName())
                        && gender.equals(userInfo.getGender())) {
                    // Calls the superclass directly, so only the transition on the next line
                    // applies and not the one set in this class's onBackPressed.
                    super.onBackPressed();
                    overridePendingTransition(0, R.anim.activity_out_top2bottom);
                } else {
                    updateNickname();
                }
                break;

            case R.id.ib_edit_back_actionbar:
                onBackPressed();
                break;
            case R.id.gender_secret:
                selectGender("0");
                break;
            case R.id.gender_female:
                selectGender("2");
                break;
            case R.id.gender_male:
                selectGender("1");
                break;
            default:
                break;
        }
    }

    /**
     * Final step of a save, reached directly or after a successful profile update. Without a
     * clipped path it reports success and closes. With a path whose file no longer exists it
     * closes without a toast. Otherwise it uploads the file and closes only when the upload
     * succeeds.
     */
    public void saveProfile() {
        LogUtil.d(TAG, "mAvatarPath = " + avatarPath);
        if (TextUtils.isEmpty(avatarPath)) {
            EventBus.getDefault().post(new ActivityFinishEvent(this));
            // The close waits 100 ms after the event is posted; the isActivityDestroyed check
            // skips it if the activity was destroyed during the delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityDestroyed()) {
                        // ActivitySetInfo.super bypasses this class's onBackPressed, so the
                        // transition on the next line is the one applied.
                        ActivitySetInfo.super.onBackPressed();
                        overridePendingTransition(0, R.anim.activity_out_top2bottom);
                    }
                }
            }, 100L);
            ToastUtils.showToast(this, getString(R.string.save_success));
            loadingLayout.setVisibility(View.GONE);
            return;
        }
        File avatarFile = new File(avatarPath);
        if (!avatarFile.exists()) {
            EventBus.getDefault().post(new ActivityFinishEvent(this));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityDestroyed()) {
                        ActivitySetInfo.super.onBackPressed();
                        overridePendingTransition(0, R.anim.activity_out_top2bottom);
                    }
                }
            }, 100L);
            loadingLayout.setVisibility(View.GONE);
            return;
        }
        // Upload outcomes arrive later, so each handler checks isActivityDestroyed before touching
        // views. On failure the loading layer is hidden and the screen stays open.
        UserManager.ProgressCallback callback = new UserManager.ProgressCallback() {
            @Override
            public void onSuccess() {
                if (!isActivityDestroyed()) {
                    loadingLayout.setVisibility(View.GONE);
                    ToastUtils.showToast(ActivitySetInfo.this, getString(R.string.save_success));
                    EventBus.getDefault().post(new ActivityFinishEvent(ActivitySetInfo.this));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isActivityDestroyed()) {
                                ActivitySetInfo.super.onBackPressed();
                                overridePendingTransition(0, R.anim.activity_out_top2bottom);
                            }
                        }
                    }, 100L);
                }
            }

            @Override
            public void onFailure() {
                if (!isActivityDestroyed()) {
                    ToastUtils.showToast(ActivitySetInfo.this, getString(R.string.update_file_place_try_later));
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart() {
            }
        };
        UserManager.getInstance().uploadAvatar(this, avatarFile, callback);
    }

    /**
     * Sends the nickname and the current gender together. If UserManager.checkNickname rejects the
     * text, nothing is sent and the loading layer is not shown. Otherwise onStart shows it,
     * success clears focus and continues into saveProfile, and failure hides it and keeps the
     * screen open.
     */
    public void updateNickname() {
        String nickname = nicknameEdit.getText().toString();
        if (UserManager.checkNickname(this, nickname)) {
            UserManager.ProgressCallback callback = new UserManager.ProgressCallback() {
                @Override
                public void onSuccess() {
                    if (!isActivityDestroyed()) {
                        nicknameEdit.clearFocus();
                        saveProfile();
                    }
                }

                @Override
                public void onFailure() {
                    if (!isActivityDestroyed()) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onStart() {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            };
            UserManager.getInstance().updateProfile(this, nickname, gender, callback);
        }
    }

    /**
     * Two-step avatar flow: a pick result starts ClipPhotoActivity with the picked path under
     * "pick_img_path", and the clip result returns the cropped file under "clip_path". Results
     * other than RESULT_OK and null data are ignored, so an earlier avatarPath survives a canceled
     * pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE && data != null) {
                String imagePath = PhotoPickUtil.getPickedPath(this, data);
                if (!TextUtils.isEmpty(imagePath)) {
                    Intent clipIntent = new Intent(ActivitySetInfo.this, ClipPhotoActivity.class);
                    clipIntent.putExtra("pick_img_path", imagePath);
                    startActivityForResult(clipIntent, REQUEST_CLIP_IMAGE);
                }
            } else if (requestCode == REQUEST_CLIP_IMAGE && data != null) {
                // Assigned before the emptiness check, so a clip result without a path clears any
                // earlier avatar choice and a later save skips the upload.
                avatarPath = data.getStringExtra("clip_path");
                if (!TextUtils.isEmpty(avatarPath)) {
                    ImageLoader.displayImage(this, avatarPath, avatarView);

                    // Same preview as in showUserInfo, now from the local file, with a blurred
                    // copy for the background.
                    Glide.with(this)
                            .load(avatarPath)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    Bitmap bt = BitmapUtils.blurBitmap(resource, 6, 4);
                                    avatarBgView.setImageDrawable(new BitmapDrawable(bt));
                                }
                            });
                }
            }
        }
    }

    /**
     * When PermissionUtils returns false for this result, the result goes on to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(Activity activity) {
                PhotoPickUtil.pickPhoto(ActivitySetInfo.this, REQUEST_PICK_IMAGE);
            }

            @Override
            public void onDenied(Activity activity) {
                ToastUtils.showToast(activity, getString(R.string.no_permission_photo));
            }
        })) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Used by the back button and by system back; applies activity_retain as the enter animation
     * and activity_out_top2bottom as the exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_top2bottom);
    }
}
