package com.gartelin.yitu.presenter;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.ImageListBean;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.data.manager.CpDataManager;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.ui.view.DetailPageView;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.FileUtils;
import com.gartelin.yitu.util.UrlBuilder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Presenter of the detail pagers: loads their pages (page by page from {@link #pageUrl(int)}, the next one when the
 * user nears the end) and serves the actions of the bottom bar and sheets: like, collect and share with their counts
 * on the picture server, saving the image to the device and setting it as wallpaper, the previews of a group.
 */
public abstract class BasePresenter {
    /** Pages left before the end at which the next page is asked for. */
    private static final int PRELOAD_DISTANCE = 3;
    private static final OkHttpClient HTTP = new OkHttpClient();
    protected final DetailPageView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    public boolean hasMore = true;
    protected int nextPage = 1;
    protected boolean loading;

    protected BasePresenter(DetailPageView view) {
        this.view = view;
    }

    /** The CP follow manager of this pager, or null for the base's own. */
    public CpDataManager getCpDataManager() {
        return null;
    }

    /** URL of a page (from 1) of this pager's images. */
    protected String pageUrl(int page) {
        return null;
    }

    /** Loads the next page of the pager; the first page shows the loading, network-error and no-content states. */
    public void loadData() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        final int page = nextPage;
        if (page == 1) {
            view.showLoading();
        }
        ApiManager.getInstance().getApiService().getImageList(pageUrl(page)).enqueue(new Callback<DataResponse<ImageListBean>>() {
            @Override
            public void onResponse(Call<DataResponse<ImageListBean>> call, retrofit2.Response<DataResponse<ImageListBean>> response) {
                loading = false;
                if (view.isActivityDestroyed()) {
                    return;
                }
                if (!NetworkUtils.isResponseSuccess(response)) {
                    onLoadFailed(page);
                    return;
                }
                List<MainImageBean> images = response.body().getData() == null ? null : response.body().getData().getList();
                if (images == null || images.isEmpty()) {
                    hasMore = false;
                    if (page == 1) {
                        view.showNoContent();
                    }
                    return;
                }
                nextPage = page + 1;
                hasMore = images.size() >= AppConstants.PAGE_SIZE;
                onPageLoaded(images);
            }

            @Override
            public void onFailure(Call<DataResponse<ImageListBean>> call, Throwable t) {
                loading = false;
                if (!view.isActivityDestroyed()) {
                    onLoadFailed(page);
                }
            }
        });
    }

    /** Hands a loaded page to the pager. */
    protected void onPageLoaded(List<MainImageBean> images) {
        view.hideAllStates();
        view.onDataLoaded(images);
    }

    private void onLoadFailed(int page) {
        if (page == 1) {
            view.showNetError();
        } else {
            view.showToastById(R.string.net_error);
        }
    }

    /** Page position shown; loads the next page near the end. */
    public void onPageSelected(int position) {
        if (position >= view.getAdapterList().size() - PRELOAD_DISTANCE) {
            loadData();
        }
    }

    /** Likes the image, or takes the like back. */
    public void like(final MainImageBean bean, View v) {
        if (bean == null) {
            return;
        }
        submit(UrlBuilder.buildLikeUrl(view.getHostActivity(), bean.getIs_like() == 0 ? "add" : "del", bean.getImage_id()),
                new Counts() {
                    @Override
                    void onCounts(MainImageBean counts) {
                        bean.setIs_like(counts.getIs_like());
                        bean.setLike_num(counts.getLike_num());
                        if (bean == view.getCurrentBean()) {
                            view.bindLikeState(bean);
                        }
                    }
                });
    }

    /** Collects the image (a group as a group), or takes it out of the collection. */
    public void collect(final MainImageBean bean, View v) {
        if (bean == null) {
            return;
        }
        int type = bean.getType() == 2 ? 5 : 1;
        String cid = type == 5 ? bean.getId() : bean.getImage_id();
        String url = bean.getIs_collect() == 0 ? UrlBuilder.buildAddCollectUrl(view.getHostActivity(), type, cid)
                : UrlBuilder.buildDelCollectUrl(view.getHostActivity(), "[{\"type\":\"" + type + "\",\"cid\":\"" + cid + "\"}]");
        submit(url, new Counts() {
            @Override
            void onCounts(MainImageBean counts) {
                bean.setIs_collect(counts.getIs_collect());
                bean.setCollect_num(counts.getCollect_num());
                if (bean == view.getCurrentBean()) {
                    view.bindCollectState(bean);
                }
            }
        });
    }

    /** Shares the image (its share page when it has one) to a platform; a done share is counted on the server. */
    public void share(Activity activity, final MainImageBean bean, SHARE_MEDIA platform) {
        view.hideShareLayout();
        ShareAction action = new ShareAction(activity).withText(bean.getTitle()).setPlatform(platform);
        if (TextUtils.isEmpty(bean.getShare_url())) {
            action.withMedia(new UMImage(activity, bean.getImage_url()));
        } else {
            UMWeb web = new UMWeb(bean.getShare_url());
            web.setTitle(bean.getTitle());
            web.setDescription(bean.getContent());
            web.setThumb(new UMImage(activity, bean.getLoading_url()));
            action.withMedia(web);
        }
        action.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                view.showToastById(R.string.share_success);
                submit(UrlBuilder.buildAddShareUrl(view.getHostActivity(), bean.getImage_id()), new Counts() {
                    @Override
                    void onCounts(MainImageBean counts) {
                        bean.setShare_num(counts.getShare_num());
                        if (bean == view.getCurrentBean()) {
                            view.bindShareState(bean);
                        }
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                view.showToastById(R.string.share_fail);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                view.showToastById(R.string.share_cancel);
            }
        }).share();
    }

    /** Saves the full image in the Pictures folder. */
    public void saveImage(final MainImageBean bean) {
        fetchBitmap(bean, new BitmapTask() {
            @Override
            int run(Bitmap bitmap) throws Exception {
                File file = FileUtils.createImageFile(view.getHostActivity(), bean.getImage_id() + ".jpg");
                if (file == null) {
                    return R.string.save_fail;
                }
                FileUtils.saveBitmap(view.getHostActivity(), bitmap, file);
                return R.string.save_success;
            }
        }, R.string.save_fail);
    }

    /** Sets the full image, cropped to fill the screen (width x height), as the wallpaper. */
    public void setWallpaper(MainImageBean bean, final int width, final int height) {
        fetchBitmap(bean, new BitmapTask() {
            @Override
            int run(Bitmap bitmap) throws Exception {
                float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(width, Math.round(bitmap.getWidth() * scale)),
                        Math.max(height, Math.round(bitmap.getHeight() * scale)), true);
                WallpaperManager.getInstance(view.getHostActivity()).setBitmap(Bitmap.createBitmap(scaled,
                        (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height));
                return R.string.set_wallpaper_success;
            }
        }, R.string.set_wallpaper_fail);
    }

    /** Loads the previews of a group whose page came without them. */
    public void loadZutuList(final MainImageBean bean) {
        ApiManager.getInstance().getApiService().getImageList(UrlBuilder.buildZutuImgsUrl(view.getHostActivity(), bean.getId()))
                .enqueue(new Callback<DataResponse<ImageListBean>>() {
                    @Override
                    public void onResponse(Call<DataResponse<ImageListBean>> call, retrofit2.Response<DataResponse<ImageListBean>> response) {
                        if (!view.isActivityDestroyed() && NetworkUtils.isResponseValid(response) && response.body().getData().getList() != null) {
                            bean.setList(response.body().getData().getList());
                            if (bean == view.getCurrentBean()) {
                                view.showZutuPreviews(bean.getList());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DataResponse<ImageListBean>> call, Throwable t) {
                    }
                });
    }

    public void onDestroy() {
    }

    /** A like, collect or share call; on success its answer's counts, else a toast. */
    private void submit(String url, final Counts counts) {
        ApiManager.getInstance().getApiService().submitAction(url).enqueue(new Callback<DataResponse<MainImageBean>>() {
            @Override
            public void onResponse(Call<DataResponse<MainImageBean>> call, retrofit2.Response<DataResponse<MainImageBean>> response) {
                if (view.isActivityDestroyed()) {
                    return;
                }
                if (NetworkUtils.isResponseValid(response)) {
                    counts.onCounts(response.body().getData());
                } else if (response.body() != null) {
                    view.showToast(response.body().getMessage());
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

    /** Downloads the full image off the main thread and runs the task on it there; the outcome is told by a toast. */
    private void fetchBitmap(MainImageBean bean, final BitmapTask task, final int failMessage) {
        view.hideDownloadLayout();
        if (bean == null) {
            return;
        }
        view.showLoading2();
        final String url = bean.getImage_url();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int message;
                try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
                    byte[] bytes = response.body().bytes();
                    Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                    message = bitmap == null ? failMessage : task.run(bitmap);
                } catch (Exception e) {
                    message = failMessage;
                }
                final int result = message;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!view.isActivityDestroyed()) {
                            view.hideLoading();
                            view.showToastById(result);
                        }
                    }
                });
            }
        }).start();
    }

    private abstract static class Counts {
        abstract void onCounts(MainImageBean counts);
    }

    private abstract static class BitmapTask {
        /** Works on the image; answers the message to show. */
        abstract int run(Bitmap bitmap) throws Exception;
    }
}
