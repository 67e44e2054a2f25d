/*
 * A ViewPager adapter showing one page per entry of the image list, in one of three layouts chosen
 * by the entry's type: a supplied or cached ad view (type 4), an inflated recommendation grid of
 * native ads and images (type 5), or a zoomable image page. Image pages get a PageHolder and first
 * load the entry's preview URL. Only when the host reports the selected position through
 * setCurrentPosition is the full image URL loaded, at high priority. Each holder's loadState (0,
 * 1, 2) lets late Glide results be dropped instead of overwriting a better image. Position -1 on a
 * destroyed holder and the released flag stop callbacks that arrive after a page or the whole
 * adapter is gone.
 */
package com.gartelin.yitu.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.GridSpanLookup;
import com.gartelin.yitu.util.LogUtil;
import com.gartelin.yitu.view.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also the click listener for each image page's loading and failure overlays.
 */
public class AdapterActivityDetailPageBase extends PagerAdapter implements View.OnClickListener {
    public final String tag = "AdapterActivityDetail";
    protected final Activity activity;
    /**
     * Pager positions index directly into this list; it is handed out live, not copied, by the
     * three getters below.
     */
    protected ArrayList<MainImageBean> images = new ArrayList<>();
    /**
     * Only image pages are tracked here; ad and recommendation pages never get a holder.
     */
    private ArrayList<PageHolder> holders = new ArrayList<>();
    /**
     * Ad views keyed by pager position, used for type-4 pages while useAdView is false.
     */
    private SparseArray<View> cachedViews;
    private int currentPosition;
    private PageHolder currentHolder;

    /**
     * Set by whichever of setAdView or cacheView was called last, and decides which source type-4
     * pages draw from.
     */
    private boolean useAdView;
    private View adView;
    private List<NativeResponse> recommendAds = new ArrayList<>();
    private ArrayList<MainImageBean> recommendImages = new ArrayList<>();
    /**
     * Reassigned on each type-5 page created, and read later by RecommendSetupTask when it runs.
     */
    private View nativeAdView;
    private RecommendAdapter recommendAdapter;

    private int screenWidth;
    private int screenHeight;
    /**
     * Full-screen bounds that every PageHolder gives its ZoomImageView as initial fill and minimum
     * zoom limits.
     */
    private RectF screenRect;

    public AdapterActivityDetailPageBase(Activity activity) {
        this.activity = activity;
        cachedViews = new SparseArray<>();
        Point screen = DensityUtil.getScreenSize(activity);
        screenWidth = screen.x;
        screenHeight = screen.y;

        screenRect = new RectF(0, 0, screenWidth, screenHeight);
    }

    /**
     * Returns the live backing list; callers that modify it must call notifyDataSetChanged
     * themselves.
     */
    public ArrayList<MainImageBean> getImages() {
        return images;
    }

    public ArrayList<MainImageBean> getDataList() {
        return images;
    }

    public ArrayList<MainImageBean> getPages() {
        return images;
    }

    /**
     * A null or empty list returns before notifyDataSetChanged, so no pager refresh happens for
     * nothing.
     */
    public void addImages(List<MainImageBean> imageBeen) {
        if (imageBeen == null || imageBeen.size() <= 0) {
            return;
        }
        images.addAll(imageBeen);
        notifyDataSetChanged();
    }

    /**
     * One shared view serves every type-4 page while useAdView is true.
     */
    public void setAdView(View adView) {
        this.adView = adView;
        useAdView = true;
    }

    /**
     * Switches type-4 pages back to per-position cached views, so a later setAdView is needed to
     * use a shared view again.
     */
    public void cacheView(int position, View view) {
        cachedViews.put(position, view);
        useAdView = false;
    }

    /**
     * Replaces the contents of the existing list rather than the list object, since the
     * recommendation adapter was built with this same instance.
     */
    public void setRecommendAds(List<NativeResponse> recommendAds) {
        this.recommendAds.clear();
        this.recommendAds.addAll(recommendAds);
        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
    }

    public void setRecommendImages(ArrayList<MainImageBean> recommendImages) {
        this.recommendImages.clear();
        this.recommendImages.addAll(recommendImages);
        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Despite the name, replaces the recommendation images, not the pager's pages.
     */
    public void setMainImages(ArrayList<MainImageBean> recommendImages) {
        setRecommendImages(recommendImages);
    }

    /** Adds the last page's recommendations: native ads, or recommended images standing in for them. */
    @SuppressWarnings("unchecked")
    public void addAds(List<?> ads) {
        // The first element decides the type of the whole list: e.g. [bean, bean] appends a copy
        // to the recommended images, while an empty list falls to the else branch and clears the
        // native ads.
        if (!ads.isEmpty() && ads.get(0) instanceof MainImageBean) {
            addRecommendImages(new ArrayList<>((List<MainImageBean>) ads));
        } else {
            setRecommendAds((List<NativeResponse>) ads);
        }
    }

    /**
     * Appends, unlike setRecommendImages which clears first.
     */
    public void addRecommendImages(ArrayList<MainImageBean> recommendImages) {
        this.recommendImages.addAll(recommendImages);
        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // The PagerAdapter default reports every page as unchanged, so notifyDataSetChanged after
        // addImages adds new pages without rebuilding existing ones.
        return super.getItemPosition(object);
    }


    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's view itself as its key object, so identity comparison
        // is enough.
        return object == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtil.debug(tag, "----destroyItem position = " + position + ", " + holders.size());
        // Resetting the holder below, above all position = -1, makes any Glide callback still in
        // flight for this page ignore its result.
        if (object == null) {
            return;
        }
        View view = (View) object;
        container.removeView(view);
        // ad pages (type 4 and 5) have no PageHolder to release
        if (view.getTag() instanceof PageHolder) {
            PageHolder holder = (PageHolder) view.getTag();
            holder.imageView.setImageBitmap(null);
            holder.bitmap = null;
            holder.loadState = 0;
            holder.position = -1;
            Glide.clear(holder.imageView);
            holders.remove(holder);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A type-4 entry with no cached view, or with no shared adView set, falls through and is
        // shown as an ordinary image page.
        MainImageBean bean = images.get(position);
        if (bean.getType() == 4) {
            if (!useAdView) {
                View v = cachedViews.get(position);
                if (v != null) {
                    container.addView(v);
                    return v;
                }
            } else if (adView != null) {
                container.addView(adView);
                return adView;
            }
        } else if (bean.getType() == 5) {
            // The grid is set up on a posted task, after this method has added the view to the
            // container.
            nativeAdView = LayoutInflater.from(activity).inflate(R.layout.layout_native_ad_origin, null);
            handler.post(recommendSetupTask);
            container.addView(nativeAdView);
            return nativeAdView;
        }

        View view = View.inflate(activity, R.layout.activity_detailpage_item, null);
        final PageHolder holder = new PageHolder(view);
        holder.position = position;
        view.setTag(holder);
        holders.add(holder);
        LogUtil.debug(tag, "----instantiateItem position, mHolders.size() " + position + ", " + holders.size());
        container.addView(holder.itemView);

        // Only the preview URL is loaded here; the full image waits for setCurrentPosition.
        String url = bean.getLoading_url();
        Glide.with(activity).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        LogUtil.debug(tag, "----instantiateItem onException position = " + holder.position);
                        holder.loadState = 0;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        LogUtil.debug(tag, "----instantiateItem onResourceReady position resource = " + holder.position + ", " + resource);
                        // Returning true tells Glide the result was handled, so the image view is
                        // not set; this skips pages destroyed before the preview arrived.
                        if (holder.position == -1) {
                            return true;
                        }
                        holder.loadingLayout.setVisibility(View.GONE);
                        holder.failLayout.setVisibility(View.GONE);
                        // If the full image already landed, the late preview must not replace it,
                        // so it is consumed rather than displayed.
                        if (holder.loadState == 2) {
                            return true;
                        }
                        holder.loadState = 1;
                        holder.bitmap = resource;
                        return false;
                    }
                }).into(holder.imageView);
        return holder.itemView;
    }


    /**
     * Called from a failure overlay click: the current page reloads its full image (state 2), and
     * every other live page that has no image (state 0 or less) reloads its preview (state 1).
     * Pages already showing something and not current are left alone. The listeners return false,
     * so Glide puts the bitmap into the image view itself.
     */
    public void reloadImages() {
        for (int i = 0; i < holders.size(); i++) {
            final PageHolder holder = holders.get(i);
            if (holder.position == currentPosition) {
                String url = images.get(holder.position).getImage_url();
                holder.loadingLayout.setVisibility(View.VISIBLE);
                holder.failLayout.setVisibility(View.GONE);
                Glide.with(activity).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                if (released) {
                                    return false;
                                }
                                holder.loadState = 0;
                                holder.loadingLayout.setVisibility(View.GONE);
                                holder.failLayout.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if (released) {
                                    return false;
                                }
                                holder.bitmap = resource;
                                holder.loadState = 2;
                                holder.loadingLayout.setVisibility(View.GONE);
                                holder.failLayout.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(holder.imageView);
            } else if (holder.loadState <= 0) {
                String url = images.get(holder.position).getLoading_url();
                holder.loadingLayout.setVisibility(View.VISIBLE);
                holder.failLayout.setVisibility(View.GONE);
                Glide.with(activity).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                if (released) {
                                    return false;
                                }
                                holder.loadState = 0;
                                holder.loadingLayout.setVisibility(View.GONE);
                                holder.failLayout.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if (released) {
                                    return false;
                                }
                                holder.bitmap = resource;
                                holder.loadState = 1;
                                holder.loadingLayout.setVisibility(View.GONE);
                                holder.failLayout.setVisibility(View.GONE);

                                return false;
                            }
                        }).into(holder.imageView);
            }

        }
    }


    /**
     * Null when no live holder matches the current position, or before any position was set.
     */
    public Bitmap getCurrentBitmap() {
        return currentHolder != null ? currentHolder.bitmap : null;
    }

    public PageHolder getCurrentHolder() {
        return currentHolder;
    }

    /**
     * Matches by the holder's bound position, so a page not yet instantiated leaves currentHolder
     * null until the host calls again.
     */
    public void setCurrentPosition(int currentPosition) {
        if (released) {
            return;
        }
        this.currentPosition = currentPosition;
        currentHolder = null;
        for (int i = 0; i < holders.size(); i++) {
            PageHolder holder = holders.get(i);
            if (holder.position == this.currentPosition) {
                currentHolder = holder;
                break;
            }
        }
        // currentHolder is null when no live holder matches the new position, and then nothing is
        // loaded.
        loadHolderImage(currentHolder, Priority.HIGH);
    }

    /**
     * Loads the full image for a holder unless it already has it (state 2) or is no longer bound.
     * The request targets a SimpleTarget rather than the image view, so Glide.clear in destroyItem
     * does not reach it. The position and released checks in the callback guard against a page
     * destroyed in the meantime. On failure the error overlay shows only when no preview is on
     * screen (state 0), so a visible preview is not hidden.
     */
    private void loadHolderImage(final PageHolder holder, Priority priority) {
        if (released) {
            return;
        }
        if (holder == null) {
            return;
        }
        if (holder.loadState >= 2) {
            return;
        }
        if (holder.position == -1) {
            return;
        }
        if (holder.position >= images.size()) {
            return;
        }
        String url = images.get(holder.position).getImage_url();
        Glide.with(activity).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().priority(priority)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        if (released) {
                            return false;
                        }
                        LogUtil.debug(tag, "onPageSelected onException----***** = " + holder.position);
                        if (holder.loadState == 0 && holder.position != -1) {
                            holder.loadingLayout.setVisibility(View.GONE);
                            holder.failLayout.setVisibility(View.VISIBLE);
                        }

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets the result pass on to the SimpleTarget below, which
                        // sets the bitmap by hand.
                        return false;
                    }
                }).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (released) {
                    return;
                }
                if (holder.position == -1) {
                    return;
                }
                if (holder.loadState == 2) {
                    return;
                }
                holder.bitmap = resource;
                holder.loadState = 2;
                holder.loadingLayout.setVisibility(View.GONE);
                holder.failLayout.setVisibility(View.GONE);
                holder.imageView.setImageBitmap(resource);
                LogUtil.debug(tag, "onPageSelected onResourceReady----222222, Bitmap, tempHolder.image w,h = " + holder.position + ", " + resource + ", " + holder.imageView.getWidth() + ", " + holder.imageView.getHeight());
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the failure overlay's id triggers a reload; the loading overlay is given the same
        // listener but matches no case.
        switch (view.getId()) {
            case R.id.fail_layout:
                reloadImages();
                break;
        }
    }

    /**
     * Per-page state for an image page, stored as the page view's tag so destroyItem can find and
     * reset it.
     */
    public class PageHolder {
        // 0: nothing loaded, 1: preview image loaded, 2: full image loaded
        public int loadState;
        public final View itemView;
        public final ZoomImageView imageView;
        public final View failLayout;
        public final View loadingLayout;
        public Bitmap bitmap;
        /**
         * -1 means unbound: before instantiateItem sets it and after destroyItem resets it.
         */
        public int position = -1;


        PageHolder(View itemView) {
            this.itemView = itemView;
            imageView = (ZoomImageView) itemView.findViewById(R.id.iv_main_big_image);
            // Both limits use the full screen, so the image starts filling the screen and cannot
            // be zoomed out below it.
            imageView.setFirstFillRect(screenRect);
            imageView.setMinLimitRect(screenRect);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setScaleMode(1);
            imageView.setParentCanScroll(true);

            failLayout = itemView.findViewById(R.id.fail_layout);
            loadingLayout = itemView.findViewById(R.id.layout_loading);
            loadingLayout.setOnClickListener(AdapterActivityDetailPageBase.this);
            failLayout.setOnClickListener(AdapterActivityDetailPageBase.this);
        }
    }


    /**
     * Once set by release, every load path and callback that checks it returns early, and
     * setCurrentPosition does nothing.
     */
    private boolean released = false;
    /**
     * Bound to the looper of the thread that constructed the adapter, so the recommendation task
     * runs there.
     */
    private Handler handler = new Handler();

    /**
     * Requests already started are not cancelled here; their callbacks see released and do
     * nothing.
     */
    public void release() {
        released = true;
        holders.clear();
    }

    private RecommendSetupTask recommendSetupTask = new RecommendSetupTask();

    /**
     * Builds the recommendation grid inside the most recently inflated native ad page.
     */
    class RecommendSetupTask implements Runnable {
        @Override
        public void run() {
            RecyclerView mRecyclerView = (RecyclerView) nativeAdView.findViewById(R.id.ry_recom);
            // Hands over the same list instances that the setters clear and refill, so later
            // updates only need notifyDataSetChanged.
            recommendAdapter = new RecommendAdapter(activity, recommendImages, recommendAds);
            final GridLayoutManager manager = new GridLayoutManager(activity, 3);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // Three columns, with GridSpanLookup taking per-item span sizes from the
            // recommendation adapter.
            manager.setSpanSizeLookup(new GridSpanLookup(recommendAdapter));
            mRecyclerView.setLayoutManager(manager);
            final int margin = DensityUtil.dp2px(activity, 5);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Each cell gets a 5dp top and right gap; e.g. on a density of 3, margin is
                    // 15px.
                    outRect.set(0, margin, margin, 0);
                }
            });
            mRecyclerView.setAdapter(recommendAdapter);

        }
    }

}
