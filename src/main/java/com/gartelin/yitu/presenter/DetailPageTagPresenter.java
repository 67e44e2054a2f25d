/*
 * Drives the tag pager. The base presenter pages the tag's image list through pageUrl, and this
 * class adds following or unfollowing the tag and asking whether it is followed. Both requests are
 * queued with Retrofit's enqueue, so their callbacks come later and first check that the host
 * activity still exists. A successful follow change updates the pinned chip, shows a toast and
 * posts a TagChangedEvent on the default EventBus.
 */
package com.gartelin.yitu.presenter;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.bean.TagBean;
import com.gartelin.yitu.event.TagChangedEvent;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.ui.view.DetailPageTagView;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.UrlBuilder;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Presenter of the tag pager: the images of one tag, page by page, and whether the user follows the tag. */
public class DetailPageTagPresenter extends BasePresenter {
    protected final String tagId;
    private final DetailPageTagView tagView;

    public DetailPageTagPresenter(String tagId, DetailPageTagView view) {
        super(view);
        this.tagId = tagId;
        // This is the same object as the base view, kept under its DetailPageTagView type so that
        // setCurrentTagSelected can be called on it.
        tagView = view;
        // tagId is assigned before loading starts because pageUrl reads it to build the list URL.
        loadData();
    }

    @Override
    protected String pageUrl(int page) {
        return UrlBuilder.buildTagImageListUrl(view.getHostActivity(), tagId, page, AppConstants.PAGE_SIZE);
    }

    /** Follows (true) or unfollows the tag; the pinned chip follows the server's answer. */
    public void updateTagSelected(final boolean selected) {
        // Following sends collection type 2 with the tag id. Unfollowing sends a JSON array with
        // one entry: for tag id 7 it is [{"type":"2","cid":"7"}].
        String url = selected ? UrlBuilder.buildAddCollectUrl(view.getHostActivity(), 2, tagId)
                : UrlBuilder.buildDelCollectUrl(view.getHostActivity(), "[{\"type\":\"2\",\"cid\":\"" + tagId + "\"}]");
        ApiManager.getInstance().getApiService().submitAction(url).enqueue(new Callback<DataResponse<MainImageBean>>() {
            @Override
            public void onResponse(Call<DataResponse<MainImageBean>> call, Response<DataResponse<MainImageBean>> response) {
                if (view.isActivityDestroyed()) {
                    return;
                }
                // Only a successful response moves the chip, so a rejected request leaves it as it
                // was and shows the error toast.
                if (NetworkUtils.isResponseSuccess(response)) {
                    tagView.setCurrentTagSelected(selected);
                    view.showToastById(selected ? R.string.already_follow : R.string.cancel_already);
                    // The event carries the view, the new state and the tag id.
                    EventBus.getDefault().post(new TagChangedEvent(view, selected, tagId));
                } else {
                    view.showToastById(R.string.net_error);
                }
            }

            @Override
            public void onFailure(Call<DataResponse<MainImageBean>> call, Throwable t) {
                if (!view.isActivityDestroyed()) {
                    view.showToastById(R.string.toast_net_error);
                }
            }
        });
    }

    /** Asks the server whether the user follows the tag. */
    public void queryTagSelected() {
        // Fetches the user's followed tags (collection type 2) and scans them for this tag.
        ApiManager.getInstance().getApiService().getFollowedTags(UrlBuilder.getCollectionListUrl(view.getHostActivity(), 2))
                .enqueue(new Callback<DataResponse<List<TagBean>>>() {
                    @Override
                    public void onResponse(Call<DataResponse<List<TagBean>>> call, Response<DataResponse<List<TagBean>>> response) {
                        // A stale or invalid answer returns without touching the chip.
                        if (view.isActivityDestroyed() || !NetworkUtils.isResponseValid(response)) {
                            return;
                        }
                        boolean followed = false;
                        // The |= means one match is enough. tagId.equals keeps a null tag id in
                        // the list from throwing, and an empty list leaves the chip unselected.
                        for (TagBean tag : response.body().getData()) {
                            followed |= tagId.equals(tag.getTag_id());
                        }
                        tagView.setCurrentTagSelected(followed);
                    }

                    // A failed query leaves the chip unchanged and shows nothing.
                    @Override
                    public void onFailure(Call<DataResponse<List<TagBean>>> call, Throwable t) {
                    }
                });
    }
}
