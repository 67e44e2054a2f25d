/*
 * Lists the image files in the app's image directory in a staggered grid and lets the user select
 * and delete them. initViews sets the adapter and calls loadImages. loadImages rebuilds imageList
 * from the directory and ends in refreshList, which updates the empty view and the grid. Deleting
 * takes two presses of the delete item: the first enters edit mode with a count in its title, and
 * the second calls deleteSelected. deleteSelected removes the selected files and their cache
 * copies, then resetSelection leaves edit mode. The rebuild, the delete and the cancel item's
 * clearing of selections all hold this screen's lock.
 */
package com.dalvenor.news.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.ToastHelper;
import com.origamilabs.library.views.StaggeredGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.UiThread;

/**
 * 离线图片管理页
 */
public class DownImageManagerActivity extends Activity {

    ImageView emptyView;

    StaggeredGridView gridView; // 本地图片的网格列表

    private MenuItem cancelItem; // 取消编辑
    MenuItem deleteItem; // 删除图片
    /**
     * One map per image file, with keys path, path_cache (the same name inside the .cache folder)
     * and isSelect holding the string "0" or "1".
     */
    ArrayList<HashMap<String, Object>> imageList = new ArrayList<HashMap<String, Object>>();
    ImageGridAdapter adapter = new ImageGridAdapter(this);
    /**
     * Shown in the delete title when edit mode starts and reset to 0 whenever edit mode ends.
     */
    int selectedCount = 0;

    /**
     * 初始化操作栏
     */
    private void setupActionBar() {
        ActionBar bar = getActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setHomeButtonEnabled(true);
        ((ImageView) findViewById(android.R.id.home)).setImageDrawable(null);
        bar.show();
    }

    void initViews() {
        setupActionBar();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ImageItemClickListener(this));
        loadImages();
    }

    @UiThread
    void refreshList(String message) {
        // A toast appears only for a non-empty message, so a normal reload passes an empty string;
        // the empty view shows when the list has no images.
        if (!TextUtils.isEmpty(message))
            new ToastHelper(getApplicationContext()).show(Toast.LENGTH_SHORT, message);

        if (imageList.size() > 0)
            emptyView.setVisibility(View.GONE);
        else
            emptyView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    synchronized void loadImages() {
        imageList.clear();
        File files = new File(AppConfig.getImageDir(getApplicationContext()));
        // listFiles returns null if the directory cannot be read, which is reported like a missing one.
        File[] imageFiles = files.listFiles();
        if (files != null && files.isDirectory() && imageFiles != null) {
            // Walks the listing from last to first, so the grid shows files in reverse listing
            // order; folders such as .cache are skipped by the isFile test.
            for (int i = imageFiles.length - 1; i >= 0; i--) {
                if (imageFiles[i].isFile()) {
                    // The .cache folder beside the images is created while handling the last
                    // listed entry, which the reverse walk reaches first, and only if that entry
                    // is a file.
                    if (i == imageFiles.length - 1) {
                        String cacheDir = imageFiles[i].getParentFile() + "/" + ".cache" + "/";
                        new File(cacheDir).mkdirs(); // 创建缓存文件夹
                    }
                    HashMap<String, Object> imageMap = new HashMap<String, Object>();
                    imageMap.put("path", imageFiles[i].getAbsolutePath());
                    // Example: a file a.jpg in the image folder gets a path_cache pointing at
                    // .cache/a.jpg in the same folder.
                    imageMap.put("path_cache", imageFiles[i].getParentFile() + "/" + ".cache" + "/"
                            + imageFiles[i].getName());
                    imageMap.put("isSelect", "0");
                    imageList.add(imageMap);
                }
            }
            refreshList("");
        } else {
            refreshList("无法读取SD卡中的文件，请检查SD卡是否存在");
        }
    }

    synchronized void deleteSelected() {
        // 删除多余的缓存文件和标记为选中的文件
        for (int i = 0; i < imageList.size(); ) {
            // The index advances only when an entry stays. With [A selected, B, C selected]: at
            // i=0 A is removed, leaving [B, C]; B stays, so i becomes 1; C is removed and the loop
            // ends with [B]. If the image file fails to delete, its entry stays in the list.
            if (imageList.get(i).get("isSelect").equals("1")) {
                File cacheFile = new File((String) imageList.get(i).get("path_cache"));
                cacheFile.delete(); // 删除
                File imageFile = new File((String) imageList.get(i).get("path"));
                if (imageFile.delete()) {
                    // 删除后后面的元素前移，索引不变
                    imageList.remove(i);
                    continue;
                }
            }
            i++;
        }

        // 修改选中的状态
        resetSelection();
    }

    /**
     * Ends edit mode in the same way as the cancel item, but leaves the isSelect values as they
     * are.
     */
    @UiThread
    void resetSelection() {
        adapter.setEditMode(false);
        cancelItem.setVisible(false);
        selectedCount = 0;
        deleteItem.setTitle(Html.fromHtml("<font color=\"#696969\" >删除</font>"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 and 2 are the cases handled in onMenuItemSelected; the cancel item stays
        // hidden until edit mode starts.
        cancelItem = menu.add(0, 1, 0, "取消");
        cancelItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        cancelItem.setVisible(false);

        deleteItem = menu.add(0, 2, 0, "删除");
        deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityTransition.close(this);
            return true;
        } else
            return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ActivityTransition.close(this);
                break;

            case 1: // 取消
            {
                // Selection flags are cleared under the same lock that loadImages and
                // deleteSelected hold.
                synchronized (this) {
                    for (int i = 0; i < imageList.size(); i++)
                        imageList.get(i).put("isSelect", "0");
                }
                adapter.setEditMode(false);
                cancelItem.setVisible(false);
                selectedCount = 0;
                deleteItem.setTitle(Html.fromHtml("<font color=\"#696969\" >删除</font>"));
            }
                break;
            case 2: // 删除
                // The first press enters edit mode and shows the current count, for example 删除(0)
                // right after entering; a press while already in edit mode deletes.
                if (!adapter.isEditMode()) {
                    item.setTitle(Html.fromHtml("<font color=\"#e95059\" >删除(" + selectedCount + ")</font>"));
                    adapter.setEditMode(true);
                    cancelItem.setVisible(true);
                } else {
                    deleteSelected();
                }

                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Static foreground flag, cleared here and set again in onResume.
        AppConfig.isForeground = false;
        // 如果需要统计时长则浙江下面这行代码开启
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.isForeground = true;
        // 如果需要统计时长则浙江下面这行代码开启
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

}
