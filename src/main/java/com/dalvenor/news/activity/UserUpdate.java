/*
 * Shows the user's profile from the first row of the local t_user table and sends each editable
 * field to its own editor. loadUserFromDb fills the userInfo field, then refreshViews copies it
 * into the text views. The same reload runs whenever an editor returns result code 1, and this
 * page then reports result 1 as well. An avatar change goes from camera or gallery to the system
 * crop activity, then to a PNG written to photoFile and uploaded, with request codes 2, 3 and 4
 * carrying each step. Users with no phone or password are sent to registration instead of the
 * phone and password editors.
 */
package com.dalvenor.news.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvenor.news.R;
import com.dalvenor.news.request.PushBindRequest;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.model.UserInfo;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.CommentHelper;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.FileUploader;
import com.dalvenor.news.util.ImageLoader;
import com.dalvenor.news.util.NetworkUtil;
import com.dalvenor.news.util.ToastHelper;
import com.dalvenor.news.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.androidannotations.annotations.UiThread;

/**
 * 修改个人信息
 */
public class UserUpdate extends Activity {

	CircleImageView avatarView;
	TextView nicknameView;
	TextView phoneView;
	TextView emailView;
	TextView sexView;
	TextView areaView;
	RelativeLayout avatarRow;
	RelativeLayout nicknameRow;
	RelativeLayout passwordRow;
	TextView passwordLabel;
	RelativeLayout phoneRow;
	RelativeLayout emailRow;
	RelativeLayout sexRow;
	RelativeLayout areaRow;
	
	/**
	 * Holds the camera capture and is the upload source. If no file exists when the crop result
	 * arrives, it is created under the photo directory as <guid>_face.jpg.
	 */
	File photoFile;
	/**
	 * Replaced as a whole by loadUserFromDb. It starts as an empty object, so the click handlers
	 * have something to read even when no user row exists.
	 */
	UserInfo userInfo = new UserInfo();
	/**
	 * Shows the uploading message while the cropped avatar is sent.
	 */
	CommentHelper loadingDialog = new CommentHelper();

	/**
	 * 裁减图片
	 * 
	 * @param uri
	 */
	private void cropImage(Uri uri) {
		// Asks the system crop activity for a square 1:1 crop scaled to 200x200, returned as a
		// bitmap in the result extras under "data". Request code 4 reads that bitmap in
		// onActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        intent.putExtra("outputX", 200);  
        intent.putExtra("outputY", 200);  
        intent.putExtra("return-data", true);  
        startActivityForResult(intent, 4);
	}
	
	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// 隐藏logo
		ImageView logo = (ImageView) findViewById(android.R.id.home);
		logo.setImageDrawable(null);
		actionBar.show();
	}

	void initViews() {
		setupActionBar();
		loadUserFromDb();
	}

	/**
	 * Every editor and registration screen opened here uses request code 1, so onActivityResult
	 * needs only result code 1 to reload. The update_type extra picks the editor: 1 nickname, 2
	 * phone, 3 email, 6 password. Each editor also gets the guid.
	 */
	void handleClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// 修改头像
		case R.id.update_avatar_row:
			Dialog dialog = new AlertDialog.Builder(this).setItems(new String[] { "相机拍摄", "手机相册" },
					new PhotoSourceListener(this)).create();
			dialog.show();
		
			break;
		// 修改昵称
		case R.id.update_nickname_row:
			intent = new Intent(UserUpdate.this, UserUpdateDetail_.class);
			intent.putExtra("update_type", 1);
			intent.putExtra("guid", userInfo.getGuid());
			intent.putExtra("nickname", userInfo.getNickname());
			startActivityForResult(intent, 1);
			ActivityTransition.open(UserUpdate.this);
			break;
		// 绑定手机/修改绑定手机
		case R.id.update_phone_row:
			// 如果没有手机号码，则跳转到注册界面保存手机和密码
			if (TextUtils.isEmpty(userInfo.getPhone())) {
				Intent registerIntent = RegisterActivity_.builderFor(this).intent();
				Bundle bundle = new Bundle();
				// Registration receives the full current user as a Serializable under "userInfo".
				bundle.putSerializable("userInfo", userInfo);
				registerIntent.putExtras(bundle);
				startActivityForResult(registerIntent, 1);
			} else {
				intent = new Intent(UserUpdate.this, UserUpdateDetail_.class);
				intent.putExtra("update_type", 2);
				intent.putExtra("guid", userInfo.getGuid());
				intent.putExtra("phone", userInfo.getPhone());
				startActivityForResult(intent, 1);
			}
			ActivityTransition.open(UserUpdate.this);
			break;
		// 设置邮箱
		case R.id.update_email_row:
			intent = new Intent(UserUpdate.this, UserUpdateDetail_.class);
			intent.putExtra("update_type", 3);
			intent.putExtra("guid", userInfo.getGuid());
			intent.putExtra("email", userInfo.getEmail());
			startActivityForResult(intent, 1);
			ActivityTransition.open(UserUpdate.this);
			break;
		// 性别
		case R.id.update_sex_row:
			// The list order is 女 then 男, which is the reverse of the stored codes, where 1 is 男
			// and 2 is 女. GenderListener receives the selected index.
			dialog = new AlertDialog.Builder(this).setItems(new String[] { "女", "男" },
					new GenderListener(this)).create();
			dialog.show();
			break;
		// 地区
		case R.id.update_area_row:
			intent = new Intent(UserUpdate.this, SelectCityActivity_.class);
			intent.putExtra("guid", userInfo.getGuid());
			intent.putExtra("province", userInfo.getProvince());
			intent.putExtra("city", userInfo.getCity());
			startActivityForResult(intent, 1);
			ActivityTransition.open(UserUpdate.this);
			break;
		// 修改绑定密码
		case R.id.update_password_row:
			// 如果没有用户密码，则跳转到注册界面保存手机和密码
			if (TextUtils.isEmpty(userInfo.getPassword())) {
				Intent registerIntent = RegisterActivity_.builderFor(this).intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("userInfo", userInfo);
				registerIntent.putExtras(bundle);
				startActivityForResult(registerIntent, 1);
			} else {
				intent = new Intent(UserUpdate.this, UserUpdateDetail_.class);
				intent.putExtra("update_type", 6);
				intent.putExtra("guid", userInfo.getGuid());
				startActivityForResult(intent, 1);
			}
			ActivityTransition.open(UserUpdate.this);
			break;
		}
	}

	void bindUserInfo(PushBindRequest req, final UserInfo user) {
		req.bind(user);
	}

	/**
	 * Reads at most one row with no filter, so the profile is whichever row the query returns
	 * first. With no row, userInfo keeps its previous value. refreshViews runs in both cases.
	 */
	void loadUserFromDb() {
		Cursor cursor = DatabaseHelper.getDatabase(this).query("t_user", new String[] { "guid", "img_url", "token", "type", "nickname", "sex",
				"province", "city", "mobile", "email", "password" }, null, null, null, null, null, "1");
		if (cursor != null) {
			if (cursor.moveToNext()) {
				String guid = cursor.getString(cursor.getColumnIndex("guid"));
				String photourl = cursor.getString(cursor.getColumnIndex("img_url"));
				String token = cursor.getString(cursor.getColumnIndex("token"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				String province = cursor.getString(cursor.getColumnIndex("province"));
				String city = cursor.getString(cursor.getColumnIndex("city"));
				String phone = cursor.getString(cursor.getColumnIndex("mobile"));
				String email = cursor.getString(cursor.getColumnIndex("email"));
				String password = cursor.getString(cursor.getColumnIndex("password"));

				userInfo = new UserInfo();
				userInfo.setGuid(guid);
				userInfo.setPhotourl(photourl);
				userInfo.setNickname(nickname);
				userInfo.setSexInt(sex);
				userInfo.setToken(token);
				userInfo.setLoginType(type);

				// 转化性别值
				String sexStr = "";
				// Code 1 becomes 男, 2 becomes 女, and any other value, such as 0, gives an empty
				// label. The raw code is kept separately through setSexInt.
				if (sex == 1) {
					sexStr = "男";
				} else if (sex == 2) {
					sexStr = "女";
				}

				userInfo.setSex(sexStr);
				userInfo.setProvince(province);
				userInfo.setCity(city);
				userInfo.setPhone(phone);
				userInfo.setPassword(password);
				userInfo.setEmail(email);
			}
			cursor.close();
		}
		
		refreshViews();
	}

	/**
	 * With no network connection, no view is updated at all, including the fields that are held
	 * locally.
	 */
	@UiThread
	void refreshViews(){
		// 设置上传的相片
		if(NetworkUtil.isNetworkAvailable(this)){
			String photourl = userInfo.getPhotourl();
			if (!TextUtils.isEmpty(photourl)) {
				ImageLoader loader = new ImageLoader(this);
				loader.load(photourl, false, true, new AvatarLoadListener(this), 3, true);
			}
	
			// 设置昵称
			nicknameView.setText(userInfo.getNickname());
	
			// 如果有绑定密码，则显示修改绑定密码，否则显示绑定手机
			if (!TextUtils.isEmpty(userInfo.getPhone()) && !TextUtils.isEmpty(userInfo.getPassword())) {
				passwordRow.setVisibility(View.VISIBLE);
				passwordLabel.setText("修改密码");
			} else {
				passwordRow.setVisibility(View.GONE);
				passwordLabel.setText("绑定手机");
			}
	
			// 设置手机号
			phoneView.setText(userInfo.getPhone());
	
			// 设置email
			emailView.setText(userInfo.getEmail());
	
			// 设置性别
			sexView.setText(userInfo.getSex());
	
			// 设置地区
			if (!TextUtils.isEmpty(userInfo.getProvince()) && !userInfo.getProvince().equals("null")
					&& !TextUtils.isEmpty(userInfo.getCity()) && !userInfo.getCity().equals("null")) {
				areaView.setText(userInfo.getProvince() + "-" + userInfo.getCity());
			}
		}
	}

	// OnActivityResult (照片)
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 其他界面返回
		case 1:
			// Only result code 1 counts as a change. The reload redraws this page, and
			// setResult(1) passes the change on to whatever opened it.
			if (resultCode == 1) {
				loadUserFromDb();
				setResult(1);
			}
			break;
		// 从相机返回
		case 2:
			if (resultCode == RESULT_OK) {
				// A camera result is used only if the capture file exists, because the image is
				// read from photoFile and not from the returned intent.
				if (photoFile != null && photoFile.isFile()) {
					cropImage(Uri.fromFile(photoFile));
				}
			}
			break;
		// 从手机相册返回
		case 3:
			// The gallery case checks only that data is present, not the result code.
			if (data != null) {
				cropImage(data.getData());
			}
			break;
		// 裁减图片返回
		case 4:
			if (data != null) {
				 Bundle extras = data.getExtras();
				 try {
					if (extras != null) {
					    // The bitmap is present because cropImage set return-data. A missing
					    // "data" entry makes the compress call throw, and the catch below handles
					    // it.
					    Bitmap photo = extras.getParcelable("data");
					    ByteArrayOutputStream stream = new ByteArrayOutputStream(); 
				        photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
				        // Reuses the camera file when it exists; otherwise the file is created as
				        // <photo dir>/<guid>_face.jpg. Either way, the remote name is taken from
				        // this file's own name.
				        if (photoFile == null || !photoFile.isFile()) {
							photoFile = new File(AppConfig.getPhotoDir(UserUpdate.this) + "/" + userInfo.getGuid() + "_face" + ".jpg");
							photoFile.createNewFile();
						}
				        FileOutputStream fileOutStr = new FileOutputStream(photoFile);
				        try {
				        	fileOutStr.write(stream.toByteArray());
				        	fileOutStr.flush();
				        } finally {
				        	if (fileOutStr != null) {
				        		fileOutStr.close();
				        	}
				        }
				        // Decoding the written file back confirms it holds a readable image before
				        // any upload starts. A null result shows the crop-failed toast instead.
				        Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
						if (bitmap != null) {
							loadingDialog.show(UserUpdate.this, 0);
							loadingDialog.setMessage(getString(R.string.user_update_uploading));
	
							// 生成相片的远程文件名
							String userGuid = userInfo.getGuid();
							// The remote folder is the first three characters of the guid, or
							// "100" when the guid is empty. For example, guid abc123 with file
							// abc123_face.jpg gives /gartelin/userphoto/abc/abc123_face.jpg. A guid
							// shorter than three characters throws here, and the catch below
							// handles it.
							String filePath = "/gartelin/userphoto/" + (TextUtils.isEmpty(userGuid) ? "100" : userGuid.substring(0, 3)) + "/" + photoFile.getName();
							// The public URL is the image host plus the same path. It is handed to
							// UploadCallback together with this activity.
							final String photoUrl = System.getProperty("news.cdn", "http://img.cdn.example") + filePath;
							FileUploader.upload("gartelin", filePath, photoFile.getAbsolutePath(),
									new UploadCallback(UserUpdate.this, photoUrl));
						} else {
							new ToastHelper(UserUpdate.this).show(Toast.LENGTH_SHORT, "头像裁剪失败");
						}
				    } 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/* 按返回键关闭页面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page and plays its close transition before the key also goes to the
		// superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			ActivityTransition.close(UserUpdate.this);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			ActivityTransition.close(UserUpdate.this);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    public void onPause() {
        super.onPause();
 
        // Same foreground flag and analytics pause/resume pairing as the feedback reply page, so
        // the flag tracks whichever page is showing.
        AppConfig.isForeground = false;
        MobclickAgent.onPause(this);
    }
 
    @Override
    public void onResume() {
        super.onResume();
        
        AppConfig.isForeground = true;
        MobclickAgent.onResume(this);
    }

}
