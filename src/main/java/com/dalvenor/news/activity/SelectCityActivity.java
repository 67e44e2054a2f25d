/*
 * Lets the user pick a province and city and sends the choice to the server. setupCityLists reads
 * the starting choice from the intent or from preferences, snaps it to entries in the string-array
 * resources, and fills two lists through CityListAdapter. The confirm menu item either just closes
 * when nothing changed, or shows a loading message and sends a UserInfo through PushBindRequest.
 * That UserInfo carries the guid, province and city, and the reply goes to CityUpdateHandler.
 */
package com.dalvenor.news.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvenor.news.R;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.model.UserInfo;
import com.dalvenor.news.request.PushBindRequest;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.CommentHelper;
import com.dalvenor.news.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 城市选择
 *
 */
public class SelectCityActivity extends Activity {
	ListView provinceList;
	ListView cityList;
    CityListAdapter provinceAdapter;
    CityListAdapter cityAdapter;
	String province;
	String city;

	private String guid;
	private String[] provinceNames;
	String[] cityNames;
	/**
	 * Row i holds the cities of provinceNames[i], so the row order in setupCityLists must match
	 * the order of province_list.
	 */
	String[][] cityNamesByProvince;
	/**
	 * Taken from the intent and compared on confirm to tell whether the choice changed.
	 */
	private String initialCity; // 初始城市
	private String initialProvince; // 初始省份
	CommentHelper commentHelper = new CommentHelper();

	private void setupActionBar() {
		// 添加返回箭头
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		((ImageView) findViewById(android.R.id.home)).setImageDrawable(null);
		actionBar.show();
	}

	// 显示城市列表
	void setupCityLists() {
		// 添加返回箭头
		setupActionBar();
		// 保存启动信息
		Intent intent = getIntent();
		guid = intent.getStringExtra("guid");
		initialCity = intent.getStringExtra("city");
		initialProvince = intent.getStringExtra("province");
		String[][] cityNamesByProvice;
		// 根据资源文件取城市/地区信息
		Resources res = getResources();
		provinceNames = res.getStringArray(R.array.province_list);
		cityNamesByProvice = new String[][] {
				res.getStringArray(R.array.city_in_anhui),
				res.getStringArray(R.array.city_in_beijing),
				res.getStringArray(R.array.city_in_fujian),
				res.getStringArray(R.array.city_in_gansu),
				res.getStringArray(R.array.city_in_guangdong),
				res.getStringArray(R.array.city_in_guangxi),
				res.getStringArray(R.array.city_in_guizhou),
				res.getStringArray(R.array.city_in_hainan),
				res.getStringArray(R.array.city_in_hebei),
				res.getStringArray(R.array.city_in_henan),
				res.getStringArray(R.array.city_in_heilongjiang),
				res.getStringArray(R.array.city_in_hubei),
				res.getStringArray(R.array.city_in_hunan),
				res.getStringArray(R.array.city_in_jilin),
				res.getStringArray(R.array.city_in_jiangsu),
				res.getStringArray(R.array.city_in_jiangxi),
				res.getStringArray(R.array.city_in_liaoning),
				res.getStringArray(R.array.city_in_neimeng),
				res.getStringArray(R.array.city_in_ningxia),
				res.getStringArray(R.array.city_in_qinghai),
				res.getStringArray(R.array.city_in_shandong),
				res.getStringArray(R.array.city_in_shanxi),
				res.getStringArray(R.array.city_in_shaanxi),
				res.getStringArray(R.array.city_in_shanghai),
				res.getStringArray(R.array.city_in_sichuan),
				res.getStringArray(R.array.city_in_tianjin),
				res.getStringArray(R.array.city_in_xinjiang),
				res.getStringArray(R.array.city_in_xizang),
				res.getStringArray(R.array.city_in_yunnan),
				res.getStringArray(R.array.city_in_zhejiang),
				res.getStringArray(R.array.city_in_chongqing),
				res.getStringArray(R.array.city_in_xianggang),
				res.getStringArray(R.array.city_in_aomen),
				res.getStringArray(R.array.city_in_taiwan) };
		cityNamesByProvince = cityNamesByProvice;
		// Stored preferences come first. The fallbacks are the first province and the part before
		// "-" of its first city entry; any entry used this way must contain "-", or substring
		// throws.
		province = PreferenceUtil.getInstance(this).getString(AppConfig.PROVINCE,
				provinceNames[0]);
		city = PreferenceUtil.getInstance(this).getString(
				AppConfig.CITY,
				cityNamesByProvince[0][0].substring(0,
						cityNamesByProvince[0][0].indexOf("-")));
		// Intent extras replace the stored choice only when both are non-empty.
		if (!TextUtils.isEmpty(initialProvince)
				&& !TextUtils.isEmpty(initialCity)) {
			province = initialProvince;
			city = initialCity;
		}
		if (TextUtils.isEmpty(province)) {
			province = provinceNames[0];
		}
		boolean cityContains = false;
		// Names match when either contains the other. The loop does not stop at a match, so the
		// last matching province wins; with no match the first province's cities are used.
		for (int i = 0; i < provinceNames.length; i++) {
			if (provinceNames[i].contains(province)
					|| province.contains(provinceNames[i])) {
				cityNames = cityNamesByProvince[i];
			}
		}
		if (cityNames == null) {
			cityNames = cityNamesByProvince[0];
		}
		if (!TextUtils.isEmpty(city) && cityNames != null) {
			// If the city matches no entry of the chosen province, it is reset to the part before
			// "-" of that province's first entry; an entry "A-B" gives "A".
			for (int i = 0; i < cityNames.length; i++) {
				if (cityNames[i].contains(city) || city.contains(cityNames[i])) {
					cityContains = true;
				}
			}
		}
		if (!cityContains) {
			city = cityNames[0].substring(0, cityNames[0].indexOf("-"));
		}
        // Both lists use CityListAdapter, told apart by the last argument.
        provinceAdapter = new CityListAdapter(this, provinceNames, 0);
        cityAdapter = new CityListAdapter(this, cityNames, 1);
		provinceList.setAdapter(provinceAdapter);
		cityList.setAdapter(cityAdapter);
	}

	// 勾选城市
	void saveUserInfo(PushBindRequest pushBindRequest, UserInfo userInfo) {
		pushBindRequest.updateUserInfo(userInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the confirm action handled in onOptionsItemSelected.
		menu.add(0, 0, 0, "确定").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	// 按返回键时
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Closes with the back transition, then still passes the key on to super.
			finish();
			ActivityTransition.close(this);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow closes with RESULT_CANCELED and sends nothing.
			setResult(Activity.RESULT_CANCELED);
			finish();
			ActivityTransition.close(this);
			break;

		case 0:
			// 城市改变才执行
			if (initialCity != null && initialCity.equals(city)
					&& initialProvince != null && initialProvince.equals(province)) {
				finish();
				ActivityTransition.close(this);
				break;
			}
			PushBindRequest pushBindRequest = new PushBindRequest(this,
					new CityUpdateHandler(this));
			// The loading message is shown before the request is handed to saveUserInfo.
			commentHelper.show(SelectCityActivity.this, 0);
			commentHelper.setMessage(getString(R.string.loading));
			UserInfo userInfo = new UserInfo();
			userInfo.setGuid(guid);
			userInfo.setCity(city);
			userInfo.setProvince(province);
			saveUserInfo(pushBindRequest, userInfo);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Static flag shared across the app: cleared here on pause and set again in onResume.
		AppConfig.isForeground = false;
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppConfig.isForeground = true;
		MobclickAgent.onResume(this);
	}

}
