/*
 * Shows the user's collection of MainImageBean items in a two-column grid and acts as the
 * CollectionView that a DantuCollectionPresenter drives. onCreateView hands the four state views
 * to the base class, builds the spaced grid, and gives the adapter the host's listener and edit
 * mode. It then forwards scroll events to the presenter and starts the first load if a presenter
 * is already set. The presenter pushes data back through the CollectionView methods, which
 * delegate to the CollectionAdapter. The host uses setEditMode, getSelectedCount and
 * deleteSelected for batch deletion.
 */
package com.gartelin.yitu.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.CollectionAdapter;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.presenter.DantuCollectionPresenter;
import com.gartelin.yitu.ui.activity.ActivityMyCollection;
import com.gartelin.yitu.ui.view.CollectionView;
import com.gartelin.yitu.util.ClickUtil;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.GridSpanLookup;
import com.gartelin.yitu.util.ToastUtils;

import java.util.List;

public class FragmentMycollectionDantu extends FragmentBase<DantuCollectionPresenter> implements View.OnClickListener, CollectionView {

    private CollectionAdapter adapter;

    public static FragmentMycollectionDantu newInstance() {
        return new FragmentMycollectionDantu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_mycollection_dantu, container, false);
        View loadingView = contentView.findViewById(R.id.layout_loading);
        // Taps on the loading view reach onClick but trigger nothing there; only the two error
        // views reload.
        loadingView.setOnClickListener(this);
        View netErrorView = contentView.findViewById(R.id.layout_net_error);
        netErrorView.setOnClickListener(this);
        View serverErrorView = contentView.findViewById(R.id.layout_serve_error);
        serverErrorView.setOnClickListener(this);
        // The no-content view gets no click listener, so the empty state is not retried by
        // tapping.
        View noContentView = contentView.findViewById(R.id.layout_no_content);
        ((TextView) noContentView.findViewById(R.id.title)).setText(R.string.no_collection);

        setStateViews(loadingView, netErrorView, serverErrorView, noContentView);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recy_collection);
        // Two columns; per-item span sizes come from the GridSpanLookup set below, once the
        // adapter exists.
        final GridLayoutManager manager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Converted to pixels once and captured by the decoration, so it does not change while the
        // view lives.
        final int spacing = DensityUtil.dip2px(activity, 10.0F);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets the gap above and to its right and none on the left or below, so
                // the right column also keeps a gap at the right edge.
                outRect.set(0, spacing, spacing, 0);
            }
        });
        adapter = new CollectionAdapter(activity);

        // The adapter only gets a listener when the host implements the interface; otherwise item
        // events have no receiver.
        if (activity instanceof CollectionAdapter.ImageAdapterListener) {
            adapter.setListener((CollectionAdapter.ImageAdapterListener) activity);
        }
        // Copies the host's current edit mode so a fragment created while editing starts in the
        // same mode.
        if(activity instanceof ActivityMyCollection){
            ActivityMyCollection mActivity = (ActivityMyCollection) activity;
            boolean isEditMode = mActivity.isEditMode();
            setEditable(isEditMode);
        }
        manager.setSpanSizeLookup(new GridSpanLookup(adapter));

        recyclerView.setAdapter(adapter);
        // setOnScrollListener holds a single listener and replaces any previous one.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                presenter.onScrolled(recyclerView, dx, dy);
            }
        });

        // Without a presenter no load starts, and the state views stay as the layout defines them.
        if (presenter != null) {
            presenter.loadData();
        }

        return contentView;
    }

    /**
     * Needs onCreateView to have run, because the adapter is created there.
     */
    public void setEditable(boolean editable) {
        adapter.setEditMode(editable);
    }

    public void showEmptyState() {
        presenter.showEmptyState();
    }

    public int getItemCount() {
        return adapter.getData().size();
    }

    @Override
    public void resetAdapter() {
        adapter.reset();
    }

    @Override
    public void refreshAdapter() {
        adapter.refresh();
    }

    @Override
    public void notifyAdapterChanged() {
        adapter.notifyChanged();
    }

    @Override
    public void showMessageRes(int strRes) {
        ToastUtils.showMessage(activity, strRes);
    }

    @Override
    public void addImagesAt(int position, List<MainImageBean> infos) {
        adapter.addData(position, infos);
    }

    @Override
    public void setImages(List<MainImageBean> infos) {
        adapter.setData(infos);
    }

    @Override
    public void appendImages(List<MainImageBean> infos) {
        adapter.appendData(infos);
    }

    @Override
    public void clearImages() {
        adapter.clearData();
    }

    @Override
    public List<MainImageBean> getImages() {
        return adapter.getData();
    }

    @Override
    public List<MainImageBean> getSelectedImages() {
        return adapter.getSelectedData();
    }

    @Override
    public void setImageSelected(MainImageBean image, boolean selected) {
        adapter.setSelected(image, selected);
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtil.isFastClick()) {
            // Only the network and server error views retry the load; the check sits behind the
            // fast-click guard, so rapid repeated taps are dropped.
            if (v.getId() == R.id.layout_net_error || v.getId() == R.id.layout_serve_error) {
                presenter.loadData();
            }
        }
    }

    @Override
    public void onDestroy() {
        // super runs first and sets the destroyed flag before the presenter is released.
        super.onDestroy();
        presenter.destroy();
    }

    public void setEditMode(boolean editMode) {
        setEditable(editMode);
    }

    public int getSelectedCount() {
        return getSelectedImages().size();
    }

    public void deleteSelected() {
        // Hands the current selection to the presenter, which does the deletion and updates the
        // view through the CollectionView calls.
        presenter.deleteSelected(getSelectedImages());
    }
}
