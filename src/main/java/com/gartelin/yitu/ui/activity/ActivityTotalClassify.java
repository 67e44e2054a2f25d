/*
 * Shows every channel category in a two-column grid and returns the one the user picks to the
 * calling screen. A ClassifyPresenter created in onCreate loads the channels and drives this
 * activity through the ClassifyView callbacks: showChannels fills the adapter, showList and
 * hideList toggle the grid, and onChannelSelected or finishWithoutSelection set the result and
 * close. The adapter is built in initViews before the presenter exists, so data can only arrive
 * after the views are ready. A tap on the network-error or server-error layout reruns the same
 * load.
 */
package com.gartelin.yitu.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.a_temp.activity.ActivityBase;
import com.gartelin.yitu.adapter.ClassifyAdapter;
import com.gartelin.yitu.bean.ChannelBean;
import com.gartelin.yitu.presenter.ClassifyPresenter;
import com.gartelin.yitu.util.ClickUtil;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.StatusBarUtil;
import com.gartelin.yitu.ui.view.ClassifyView;

import java.util.List;

/**
 * 全部分类
 */
public class ActivityTotalClassify extends ActivityBase implements View.OnClickListener, ClassifyAdapter.OnItemClickListener, ClassifyView {

    private ClassifyAdapter classifyAdapter;
    private RecyclerView recyclerView;
    private ImageButton backButton;
    private GridLayoutManager gridLayoutManager;
    private ClassifyPresenter classifyPresenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_calssfy);
        StatusBarUtil.setStatusBarColor(this);
        initViews();

        classifyPresenter = new ClassifyPresenter(this);
        classifyPresenter.loadData();
    }

    private void initViews() {
        View loadingLayout = findViewById(R.id.layout_loading);
        View errorLayout = findViewById(R.id.layout_net_error);
        View serverErrorLayout = findViewById(R.id.layout_serve_error);
        View layoutNocontent = findViewById(R.id.layout_no_content);

        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        serverErrorLayout.setOnClickListener(this);

        setStateViews(loadingLayout, errorLayout, serverErrorLayout, layoutNocontent);

        TextView tvNoContent = (TextView) layoutNocontent.findViewById(R.id.title);
        // The empty-state layout reuses a shared title view, so its text is set here to the
        // no_collection string.
        tvNoContent.setText(R.string.no_collection);

        recyclerView = (RecyclerView) findViewById(R.id.recy_classfy);
        gridLayoutManager = new GridLayoutManager(this, 2);
        //第一项跨越整行显示，占两个位置
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 takes both spans of the span count 2 and fills a whole row; every
                // later item takes one column, so positions 1 and 2 share the second row, 3 and 4
                // the third.
                switch (position) {
                    case 0:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //适配器
        classifyAdapter = new ClassifyAdapter(this);
        recyclerView.setAdapter(classifyAdapter);
        classifyAdapter.setOnItemClickListener(this);
        final int dividerSize = DensityUtil.dip2px(this, 5);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                //均分列表显示
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int columnIndex = params.getSpanIndex();
                // Only half-width items get offsets; the full-row item at position 0 keeps a zero
                // Rect. Each half-width item gets dividerSize above it, and the gap between
                // columns is split in two: span index 0 gets half on its right, span index 1 half
                // on its left. If dividerSize is 10 px, each side gets 5 px for a 10 px gap; with
                // 9 px, integer division gives 4 + 4 = 8 px.
                if(params.getSpanSize() != gridLayoutManager.getSpanCount()){
                    outRect.top = dividerSize;
                    if (columnIndex == 1) {
                        outRect.left = dividerSize/2;
                        outRect.right = 0;
                    } else {
                        outRect.left = 0;
                        outRect.right = dividerSize/2;
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        //快速点击处理
        if(ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                // Back is routed through the presenter rather than closing the screen here.
                classifyPresenter.onBackClick();
                break;

            case R.id.layout_net_error:
            case R.id.layout_serve_error:
                classifyPresenter.loadData();
                break;

            default:
                break;

        }
    }

    @Override
    public void showChannels(List<ChannelBean> channels) {
        // The type id the caller passed in, or -1 when the intent lacks it, goes to the adapter as
        // a string along with the list.
        int mTypeID = getIntent().getIntExtra("mTypeID", -1);
        classifyAdapter.setData(channels, String.valueOf(mTypeID));
    }

    @Override
    public void onChannelSelected(ChannelBean channel) {
        Intent intent = new Intent();
        // type_id is held as text but returned as an int, so Integer.parseInt throws
        // NumberFormatException if it is not a decimal integer. Result code 1 is used for both a
        // pick and no pick; callers tell them apart by mTypeID.
        intent.putExtra("mTypeID", Integer.parseInt(channel.getType_id()));
        intent.putExtra("typeName", channel.getType_name());
        setResult(1, intent);
        finish();
    }

    @Override
    public void finishWithoutSelection() {
        Intent intent = new Intent();
        // -1 marks that no channel was chosen, the same default showChannels uses when the extra
        // is absent.
        intent.putExtra("mTypeID", -1);
        setResult(1, intent);
        finish();
    }

    @Override
    public void hideAllStates() {
        super.hideAllStates();
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void hideList() {
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showList() {
        recyclerView.setVisibility(View.VISIBLE);
    }

}
