/*
 * Shows the user's collection in two tabs, single images (dantu) and image groups (zutu), each
 * held by a fragment in the same container. Only one fragment is visible at a time. The dantu
 * fragment is created or restored in onCreate; the zutu fragment is created only when its tab is
 * first opened. Edit mode is shared state for the whole screen: entering or leaving it slides a
 * bottom bar in or out and switches both fragments together. Through onSelectedCountChanged the
 * fragments report selection changes, and the confirm button is enabled from the total across
 * both. Confirm deletes the selections in both fragments.
 */
package com.gartelin.yitu.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.a_temp.activity.ActivityBase;
import com.gartelin.yitu.adapter.CollectionAdapter;
import com.gartelin.yitu.presenter.DantuCollectionPresenter;
import com.gartelin.yitu.presenter.MyCollectionZutuPresenter;
import com.gartelin.yitu.util.ClickUtil;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.StatusBarUtil;
import com.gartelin.yitu.ui.fragment.FragmentMycollectionDantu;
import com.gartelin.yitu.ui.fragment.FragmentMycollectionZutu;

public class ActivityMyCollection extends ActivityBase implements View.OnClickListener, CollectionAdapter.ImageAdapterListener {
    // 注册fragment的tag
    private final static String DANTU_TAG = "dantu";
    private final static String ZUTU_TAG = "zutu";

    private FragmentMycollectionDantu dantuFragment;
    private FragmentMycollectionZutu zutuFragment;
    private FragmentManager fragmentManager;

    // 顶部标签
    private TextView dantuTab;
    private TextView zutuTab;

    /**
     * Duration, in milliseconds, of both bottom-bar slide animations.
     */
    private long animDuration = 250;

    // 底部view
    private int bottomBarHeight;
    private TextView editView;
    private TextView cancelView;
    private TextView confirmView;
    private View bottomBar;

    /**
     * ARGB colours. Confirm is red while something is selected and grey otherwise.
     */
    private int editTextColor = 0xFF333333;
    private int unselectedColor = 0xFF999999;
    private int confirmEnabledColor = 0xFFEF2727;
    private int confirmDisabledColor = 0xFF999999;

    /**
     * True between enterEditMode and exitEditMode. Both methods return early when already in the
     * requested state, so a repeated call neither restarts the animation nor notifies the
     * fragments again.
     */
    private boolean editMode = false;

    /**
     * The bottom-bar slide animation currently running, if any.
     */
    private ValueAnimator bottomBarAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_mycollection);
        StatusBarUtil.setDefaultStatusBar(this);

        initViews();

        // tab下面view
        fragmentManager = getSupportFragmentManager();
        // On recreation the FragmentManager has already restored the fragments under their tags,
        // so references are rebound instead of adding duplicates. Dantu is shown and zutu hidden,
        // matching the dantu tab that initViews marks as selected.
        if (savedInstanceState != null) {
            if (fragmentManager.findFragmentByTag(DANTU_TAG) != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                dantuFragment = (FragmentMycollectionDantu) fragmentManager.findFragmentByTag(DANTU_TAG);
                transaction.show(dantuFragment);
                transaction.commit();

                // 重新绑定数据源
                DantuCollectionPresenter presenter = new DantuCollectionPresenter(dantuFragment);
                dantuFragment.setPresenter(presenter);
            }

            if (fragmentManager.findFragmentByTag(ZUTU_TAG) != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                zutuFragment = (FragmentMycollectionZutu) fragmentManager.findFragmentByTag(ZUTU_TAG);
                transaction.hide(zutuFragment);
                transaction.commit();
                zutuFragment.setPresenter(new MyCollectionZutuPresenter(zutuFragment));
            }
        }

        // Covers a fresh start, or a restore that found no dantu fragment. Zutu is left for
        // showZutu to create on demand.
        if (dantuFragment == null) {
            addDantuFragment();
        }
    }

    private void initViews() {
        // tabbar
        dantuTab = (TextView)findViewById(R.id.tv_dantu);
        zutuTab = (TextView)findViewById(R.id.tv_zutu);
        dantuTab.setOnClickListener(this);
        zutuTab.setOnClickListener(this);

        // The dantu tab starts selected, matching the fragment shown first.
        dantuTab.setSelected(true);
        zutuTab.setSelected(false);

        // 编辑
        bottomBar = findViewById(R.id.bottom_bar);
        int padding = DensityUtil.dip2px(this, 48);
        // The same value later serves as the bottom bar's hidden offset.
        bottomBarHeight = padding;

        editView = (TextView) findViewById(R.id.edit);
        cancelView = (TextView) bottomBar.findViewById(R.id.cancel);
        confirmView = (TextView) bottomBar.findViewById(R.id.confirm);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        editView.setTextColor(editTextColor);
        editView.setOnClickListener(this);

        // 返回键
        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * Callers check that dantuFragment is null first, so only one fragment is ever added under
     * DANTU_TAG. Its presenter is attached right after the add is committed.
     */
    public void addDantuFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        dantuFragment = FragmentMycollectionDantu.newInstance();
        transaction.add(R.id.fl_content, dantuFragment, DANTU_TAG);
        transaction.commit();

        DantuCollectionPresenter presenter = new DantuCollectionPresenter(dantuFragment);
        dantuFragment.setPresenter(presenter);
    }

    public void addZutuFragment() {
        // The null check makes repeated calls add at most one zutu fragment.
        if (zutuFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            zutuFragment = FragmentMycollectionZutu.newInstance();
            transaction.add(R.id.fl_content, zutuFragment, ZUTU_TAG);
            transaction.commit();

            MyCollectionZutuPresenter presenter = new MyCollectionZutuPresenter(zutuFragment);
            zutuFragment.setPresenter(presenter);
        }
    }

    public void showDantu() {
        dantuTab.setSelected(true);
        zutuTab.setSelected(false);

        if (dantuFragment == null) {
            addDantuFragment();
        }

        // Show and hide are committed in one transaction, so the two fragments are never both
        // visible.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(dantuFragment);
        if (zutuFragment != null) {
            transaction.hide(zutuFragment);
        }
        transaction.commit();
    }

    public void showZutu() {
        dantuTab.setSelected(false);
        zutuTab.setSelected(true);

        if (zutuFragment == null) {
            addZutuFragment();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(zutuFragment);
        if (dantuFragment != null) {
            transaction.hide(dantuFragment);
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtil.isFastDoubleClick rejects are dropped before any branch runs.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }

        if (v.getId() == R.id.back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_dantu) {
            showDantu();
        } else if (v.getId() == R.id.tv_zutu) {
            showZutu();
        } else if (v.getId() == R.id.edit) {
            enterEditMode();
        } else if (v.getId() == R.id.cancel) {
            exitEditMode();
        } else if (v.getId() == R.id.confirm) {
            // Both fragments delete their selections, not only the visible one, and then edit mode
            // is left.
            if (dantuFragment != null) {
                dantuFragment.deleteSelected();
            }
            if (zutuFragment != null) {
                zutuFragment.deleteSelected();
            }
            exitEditMode();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; only a second press closes the screen.
        if (editMode) {
            exitEditMode();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
        }
    }

    public void showConfirmButton() {
        confirmView.setTextColor(confirmEnabledColor);
        // Setting the listener again re-enables clicks that hideConfirmButton removed.
        confirmView.setOnClickListener(this);
    }

    public void hideConfirmButton() {
        confirmView.setTextColor(confirmDisabledColor);
        // Removing the listener is what stops confirm clicks while nothing is selected; the grey
        // colour only signals that state.
        confirmView.setOnClickListener(null);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void enterEditMode() {
        if (editMode) {
            return;
        }
        editMode = true;
        // 底部view动画
        if (bottomBarAnimator != null) {
            bottomBarAnimator.cancel();
        }
        bottomBar.setTranslationY(bottomBarHeight);
        bottomBar.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // Inverting the fraction moves the bar from bottomBarHeight up to 0. For example,
                // with a 96 px bar at fraction 0.25, the value is 0.75 and the bar sits 72 px
                // below rest.
                value = 1.0f - value;
                bottomBar.setTranslationY(bottomBarHeight * value);
            }
        });
        bottomBarAnimator = animator;
        animator.start();

        if (dantuFragment != null) {
            dantuFragment.setEditMode(true);
        }
        if (zutuFragment != null) {
            zutuFragment.setEditMode(true);
        }
    }

    public void exitEditMode() {
        if (!editMode) {
            return;
        }
        // The flag is cleared at once, while the bar is still animating out.
        editMode = false;
        // 底部view动画
        if (bottomBarAnimator != null) {
            bottomBarAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // The fraction is used uninverted here, so the bar moves from 0 down to
                // bottomBarHeight.
                bottomBar.setTranslationY(bottomBarHeight * value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The bar is set to GONE only after it has fully slid away.
                bottomBar.setVisibility(View.GONE);
            }
        });
        bottomBarAnimator = animator;
        animator.start();

        if (dantuFragment != null) {
            dantuFragment.setEditMode(false);
        }
        if (zutuFragment != null) {
            zutuFragment.setEditMode(false);
        }
    }

    @Override
    public void onSelectedCountChanged(int count) {
        // The count argument is not used; the total is recomputed from both fragments, so a
        // selection in the hidden tab still enables confirm. For example, 2 dantu plus 0 zutu
        // gives 2 and shows the button, while 0 plus 0 hides it.
        int selectedCount = 0;
        if (dantuFragment != null) {
            selectedCount += dantuFragment.getSelectedCount();
        }
        if (zutuFragment != null) {
            selectedCount += zutuFragment.getSelectedCount();
        }

        if (selectedCount <= 0) {
            hideConfirmButton();
        } else {
            showConfirmButton();
        }
    }
}
