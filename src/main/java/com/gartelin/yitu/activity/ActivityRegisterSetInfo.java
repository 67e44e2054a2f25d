/*
 * Optional profile step after registration, where the user picks a nickname, one of three gender
 * options and an avatar image, then saves. Saving runs as a chain: network check, nickname check,
 * UserManager.updateUserInfo, then uploadAvatar. Each path that ends the flow posts an
 * ActivityFinishEvent so other subscribed registration screens close, then closes this screen 100
 * ms later with a top-to-bottom animation. The avatar comes from a storage permission request, a
 * photo picker (request code 100) and ClipPhotoActivity (request code 101), and the resulting path
 * is kept in avatarPath for the upload. Back, skip and a finished save all leave the same way.
 */
package com.gartelin.yitu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.event.ActivityFinishEvent;
import com.gartelin.yitu.clipphoto.ClipPhotoActivity;
import com.gartelin.yitu.clipphoto.PhotoPickUtil;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.util.ClickUtil;
import com.gartelin.yitu.util.ImageLoader;
import com.gartelin.yitu.util.LogUtil;
import com.gartelin.yitu.util.PermissionUtils;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UserManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ActivityRegisterSetInfo extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RegisterSetInfo";

    protected ImageButton backButton;
    protected ImageView avatarView;
    protected EditText nicknameEdit;
    protected TextView genderSecretView;
    protected TextView genderFemaleView;
    protected TextView genderMaleView;
    protected View saveButton;

    private String avatarPath;
    /**
     * Gender code sent to updateUserInfo: "0" for secret, "1" for male, "2" for female. It starts
     * at "0" to match the secret option selected in initViews.
     */
    private String gender = "0";

    private View loadingView;

    /**
     * Delays each self-close by 100 ms. Its runnables check isDestroyed before acting.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_register_setinfo);
        initViews();
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.default_bg);
    }

    @Override
    public void onClick(View v) {
        // The double-click filter runs before the id checks, so it applies to every button here,
        // including back and skip.
        if(ClickUtil.isFastDoubleClick())
        {
            return;
        }
        if (v.getId() == R.id.back) {
            onBackPressed();
        } else if (v.getId() == R.id.iv_avatar) {
            // onRequestPermissionsResult passes the system's answer to PermissionUtils with the
            // same granted and denied actions, so either route ends in the picker or the
            // no-permission toast.
            PermissionUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted(Activity act) {
                            PhotoPickUtil.pickPhoto(ActivityRegisterSetInfo.this, 100);
                        }

                        @Override
                        public void onDenied(Activity act) {
                            ToastUtils.showToast(act, getString(R.string.no_permission_photo));
                        }
                    });
        } else if (v.getId() == R.id.gender_secret) {
            // The three gender views act as a radio group: each branch selects one, clears the
            // other two and sets the matching code.
            this.genderSecretView.setSelected(true);
            this.genderFemaleView.setSelected(false);
            this.genderMaleView.setSelected(false);
            gender = "0";
        } else if (v.getId() == R.id.gender_female) {
            this.genderSecretView.setSelected(false);
            this.genderFemaleView.setSelected(true);
            this.genderMaleView.setSelected(false);
            gender = "2";
        } else if (v.getId() == R.id.gender_male) {
            this.genderSecretView.setSelected(false);
            this.genderFemaleView.setSelected(false);
            this.genderMaleView.setSelected(true);
            gender = "1";
        } else if (v.getId() == R.id.save) {
            // Without a network only a toast is shown; nothing is submitted and the overlay is not
            // touched.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showToast(ActivityRegisterSetInfo.this, R.string.toast_net_error);
            }else{
                submitInfo();
            }
        }else if(v.getId() == R.id.skip){
            onBackPressed();
        }
    }

    /**
     * Second half of saving, called from submitInfo's success callback. If no path was chosen, or
     * the file at the path no longer exists, the step still counts as done and the flow is left.
     * Otherwise the file is uploaded, and the flow is left only when the upload succeeds.
     */
    public void uploadAvatar() {
        LogUtil.d(TAG, "mAvatarPath = " + avatarPath);
        if (TextUtils.isEmpty(avatarPath)) {
            EventBus.getDefault().post(new ActivityFinishEvent(this));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed) {
                        ActivityRegisterSetInfo.super.onBackPressed();
                        overridePendingTransition(0, R.anim.activity_out_top2bottom);
                    }
                }
            }, 100);
            // The overlay is hidden now, before the delayed close runs, because the request chain
            // that showed it ends here.
            loadingView.setVisibility(View.GONE);
            return;
        }
        File file = new File(avatarPath);
        if (!file.exists()) {
            EventBus.getDefault().post(new ActivityFinishEvent(this));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed) {
                        ActivityRegisterSetInfo.super.onBackPressed();
                        overridePendingTransition(0, R.anim.activity_out_top2bottom);
                    }
                }
            }, 100);
            loadingView.setVisibility(View.GONE);
            return;
        }
        UserManager.getInstance().uploadAvatar(this, file, new UserManager.ProgressCallback() {
            @Override
            public void onSuccess() {
                if (!isDestroyed) {
                    loadingView.setVisibility(View.GONE);
                    EventBus.getDefault().post(new ActivityFinishEvent(ActivityRegisterSetInfo.this));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed) {
                                ActivityRegisterSetInfo.super.onBackPressed();
                                overridePendingTransition(0, R.anim.activity_out_top2bottom);
                            }
                        }
                    }, 100);
                }
            }

            @Override
            public void onFailure() {
                if (!isDestroyed) {
                    loadingView.setVisibility(View.GONE);
                }
            }

            // Nothing to show here, because the overlay is still visible from submitInfo's
            // onStart.
            @Override
            public void onStart() {
            }
        });
    }

    public void submitInfo() {
        String nickname = nicknameEdit.getText().toString();

        // A rejected nickname stops the chain before any request is made or the overlay changes.
        if (!UserManager.checkNickname(this, nickname))
            return;

        UserManager.getInstance().updateUserInfo(this, nickname, gender, new UserManager.ProgressCallback() {
            @Override
            public void onSuccess() {
                if (!isDestroyed) {
                    uploadAvatar();
                }
            }

            @Override
            public void onFailure() {
                if (!isDestroyed) {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart() {
                // The overlay stays up across both requests. It is hidden by whichever step ends
                // the chain.
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A true result from handlePermissionResult means this request code was handled there. Any
        // other result falls through to the base class.
        if (PermissionUtils.handlePermissionResult(this, requestCode, permissions, grantResults,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted(Activity act) {
                        PhotoPickUtil.pickPhoto(ActivityRegisterSetInfo.this, 100);
                    }

                    @Override
                    public void onDenied(Activity act) {
                        ToastUtils.showToast(act, getString(R.string.no_permission_photo));
                    }
                }))
            return;

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Back does not simply pop this activity. It posts a finish event so subscribed registration
     * screens close, then after 100 ms closes itself through the base handler with a top-to-bottom
     * exit. Skip and a completed save end the same way.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new ActivityFinishEvent(this));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed) {
                    ActivityRegisterSetInfo.super.onBackPressed();
                    overridePendingTransition(0, R.anim.activity_out_top2bottom);
                }
            }
        }, 100);
    }

    private void initViews() {
        loadingView = findViewById(R.id.layout_loading);
        findViewById(R.id.skip).setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        genderSecretView = (TextView) findViewById(R.id.gender_secret);
        genderSecretView.setOnClickListener(this);
        genderFemaleView = (TextView) findViewById(R.id.gender_female);
        genderFemaleView.setOnClickListener(this);
        genderMaleView = (TextView) findViewById(R.id.gender_male);
        genderMaleView.setOnClickListener(this);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        // Matches the initial gender code "0".
        genderSecretView.setSelected(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both results are ignored unless the result is RESULT_OK and data is present, so
        // cancelling the picker or the clipper leaves the current avatar in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100 && data != null) {
                String imgPath = PhotoPickUtil.getPickedPath(this, data);
                if (!TextUtils.isEmpty(imgPath)) {
                    Intent intent = new Intent(this, ClipPhotoActivity.class);
                    intent.putExtra("pick_img_path", imgPath);
                    // The picked image is cropped first. Only the path that ClipPhotoActivity
                    // returns is kept for upload.
                    startActivityForResult(intent, 101);
                }
            } else if (requestCode == 101 && data != null) {
                // Read from the "clip_path" extra. Only a non-empty path is loaded into the avatar
                // view.
                avatarPath = data.getStringExtra("clip_path");
                if (!TextUtils.isEmpty(avatarPath)) {
                    ImageLoader.loadLocalImage(this, avatarPath, avatarView);
                }
            }
        }
    }

}
