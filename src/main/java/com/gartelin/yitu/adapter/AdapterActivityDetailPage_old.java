/*
 * Shows a swipeable list of images as full-screen zoomable pages, loading each page first from its
 * low-resolution loading_url and then from its image_url. instantiateItem inflates a page, wraps
 * it in a DetailPageHolder kept in holders, and starts the low-resolution load; selectPage records
 * currentPosition and asks loadImage for the full image at high priority; destroyItem resets the
 * holder and drops it from holders. Type-4 items may instead show one shared pinned view or a view
 * cached per position. Every asynchronous result checks released and the holder's position, so
 * results that arrive after release or after the page is destroyed change nothing.
 */
package com.gartelin.yitu.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.LogUtil;
import com.gartelin.yitu.view.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

public class AdapterActivityDetailPage_old extends PagerAdapter implements View.OnClickListener {

    public final String TAG = "AdapterActivityDetail";
    protected final Activity activity;
    /**
     * The constructor replaces this list with the caller's own reference, so later changes the
     * caller makes to that list are seen by getCount and by every lookup here.
     */
    protected ArrayList<MainImageBean> images = new ArrayList<MainImageBean>();
    private int screenWidth;
    private int screenHeight;
    private RectF screenRect;
    /**
     * Set only by release; loadImage and every load callback test it so that late results do not
     * touch views after release.
     */
    private boolean released;

    /**
     * One entry per inflated page that currently exists; the current page is found by a linear
     * search on position.
     */
    private ArrayList<DetailPageHolder> holders = new ArrayList<DetailPageHolder>();

    /**
     * Changed only by selectPage and starts at 0; reloadImages, getCurrentBitmap and
     * getCurrentHolder compare each holder's position against it.
     */
    private int currentPosition;

    private Handler handler = new Handler();
    private PreloadTask preloadTask = new PreloadTask();

    public AdapterActivityDetailPage_old(Activity activity, ArrayList<MainImageBean> list) {
        this.activity = activity;
        this.images = list;
        // Created here so that cacheView works before any page is built.
        viewCache = new SparseArray<View>();

        Point screenPoint = DensityUtil.getScreenSize(activity);
        screenWidth = screenPoint.x;
        screenHeight = screenPoint.y;
        // One screen-sized rectangle shared by every holder's zoom view.
        screenRect = new RectF(0, 0, screenWidth, screenHeight);
    }

    /**
     * 针对Type值为4的View：
     * <p/>
     * 1.usingPinnedView若为true,表示固定View
     * <p/>
     * 若为false,表示普通的ViewCache
     */
    private View pinnedView;
    private boolean usingPinnedView;
    private SparseArray<View> viewCache;

    /**
     * Turns pinned mode on; whichever of setPinnedView or cacheView runs last decides how type-4
     * pages are supplied.
     */
    public void setPinnedView(View view) {
        this.pinnedView = view;
        usingPinnedView = true;
    }

    /**
     * Turns pinned mode off, so type-4 pages come from this per-position cache.
     */
    public void cacheView(int position, View view) {
        viewCache.put(position, view);
        usingPinnedView = false;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtil.d(TAG, "----destroyItem position = " + position + ", " + holders.size());
        if (object != null) {
            View content = (View) object;
            container.removeView(content);

            // type为4且没有holder的Item，不做回收
            if (images == null || images.size() == 0 || (images != null && images.size() > 0 && images.get(position).getType() == 4 && !(content.getTag() instanceof DetailPageHolder)))
                return;

            // Reached only for pages built with a holder; a type-4 cached or pinned view, an empty
            // list or a null list returns above, so the view is only detached and stays available
            // for reuse.
            DetailPageHolder holder = (DetailPageHolder) content.getTag();
            holder.zoomImage.setImageBitmap(null);
            holder.bitmap = null;
            holder.loadState = 0;
            // Position -1 marks the holder as dead; the load callbacks and loadImage test for it
            // and ignore results that arrive late.
            holder.position = -1;

            // Cancels any request still pending for this view, so it cannot fill a recycled page.
            Glide.clear((View) holder.zoomImage);

            // Removed so that getCurrentHolder and reloadImages no longer reach this page.
            holders.remove(holder);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MainImageBean image = images.get(position);
        View view = null;

        // In pinned mode the pinned view is returned if one is set, otherwise the cached view for
        // this position; if neither exists, a normal page is inflated below.
        if (image.getType() == 4) {
            if (usingPinnedView == false) {
                view = viewCache.get(position);
                if (view != null) {
                    container.addView(view);
                    return view;
                }
            } else {
                if (pinnedView != null) {
                    container.addView(pinnedView);
                    return pinnedView;
                }
            }
        }

        // Each call inflates a new layout; holders are never reused between positions.
        view = View.inflate(activity, R.layout.activity_detailpage_item, null);
        DetailPageHolder holder = new DetailPageHolder(view);
        holder.position = position;
        view.setTag(holder);
        holders.add(holder);
        LogUtil.d(TAG, "----instantiateItem position, mHolders.size() " + position + ", " + holders.size());

        container.addView(holder.itemView);

        String loadUrl = image.getLoading_url();
        Glide.with(activity).load(loadUrl).i().diskCacheStrategy(DiskCacheStrategy.ALL).i().listener(new RequestListener<String, Bitmap>() {
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                LogUtil.d(TAG, "----instantiateItem onException position = " + holder.position);
                holder.loadState = 0;
                return false;
            }

            public boolean onResourceReady(Bitmap resource, final String loadUrl, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                LogUtil.d(TAG, "----instantiateItem onResourceReady position resource = " + holder.position + ", " + resource);
                // Returning true tells Glide the result was handled, so a bitmap for a destroyed
                // page is not put into its view.
                if (holder.position == -1) {
                    return true;
                }

                holder.loadingView.setVisibility(View.GONE);
                holder.failView.setVisibility(View.GONE);

                // The full image is already shown, so returning true keeps this late
                // low-resolution bitmap from replacing it.
                if (holder.loadState == 2) {
                    // 已加载完清晰图
                    return true;
                }

                holder.loadState = 1;

                holder.bitmap = resource;
                // Returning false lets Glide set the low-resolution bitmap into zoomImage itself.
                return false;
            }
        }).into(holder.zoomImage);

        return view;
    }

    // 重新加载
    public void reloadImages() {
        // Only the current page loads its image_url, reaching state 2 on success. Other pages
        // reload their loading_url only if they show nothing yet. For example, with holders at
        // positions 2, 3 and 4, current position 3 and states 0, 0 and 1, page 3 reloads its full
        // image, page 2 reloads its low-resolution image and page 4 is left alone.
        for (int i = 0; i < holders.size(); i++) {
            DetailPageHolder holder = holders.get(i);

            int position = holder.position;
            if (position == currentPosition) {
                String loadUrl = images.get(position).getImage_url();

                holder.loadingView.setVisibility(View.VISIBLE);
                holder.failView.setVisibility(View.GONE);

                Glide.with(activity).load(loadUrl).i().diskCacheStrategy(DiskCacheStrategy.ALL).i().listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        if (!released) {
                            holder.loadState = 0;
                            holder.loadingView.setVisibility(View.GONE);
                            holder.failView.setVisibility(View.VISIBLE);// 显示失败view
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, final String loadUrl, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (!released) {
                            holder.bitmap = resource;
                            holder.loadState = 2;
                            holder.loadingView.setVisibility(View.GONE);
                            holder.failView.setVisibility(View.GONE);
                        }
                        return false;
                    }
                }).into(holder.zoomImage);
            } else if (holder.loadState <= 0) {
                // 非当前页且没有图片
                String loadingUrl = images.get(position).getLoading_url();

                holder.loadingView.setVisibility(View.VISIBLE);
                holder.failView.setVisibility(View.GONE);

                Glide.with(activity).load(loadingUrl).i().diskCacheStrategy(DiskCacheStrategy.ALL).i().listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        if (!released) {
                            holder.loadState = 0;
                            holder.loadingView.setVisibility(View.GONE);
                            holder.failView.setVisibility(View.VISIBLE);// 显示失败view
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, final String loadUrl, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (!released) {
                            holder.bitmap = resource;
                            holder.loadState = 1;
                            holder.loadingView.setVisibility(View.GONE);
                            holder.failView.setVisibility(View.GONE);
                        }
                        return false;
                    }
                }).into(holder.zoomImage);
            }
        }
    }

    // 获取当前position的bitmap
    public Bitmap getCurrentBitmap() {
        // Null when the current page has no holder or nothing has loaded yet; at state 1 this is
        // the low-resolution bitmap.
        Bitmap bitmap = null;

        for (int i = 0; i < holders.size(); i++) {
            DetailPageHolder holder = holders.get(i);
            if (holder.position == currentPosition) {
                bitmap = holder.bitmap;
                break;
            }
        }

        return bitmap;
    }

    // 获取当前position对象
    public DetailPageHolder getCurrentHolder() {
        DetailPageHolder h = null;

        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).position == currentPosition) {
                h = holders.get(i);
                break;
            }
        }

        return h;
    }

    public void selectPage(int position) {
        if (!released) {
            // Must be set before getCurrentHolder runs, since the lookup matches on it. If the
            // page is not built yet, the holder is null and loadImage does nothing.
            currentPosition = position;

            final DetailPageHolder tempHolder = getCurrentHolder();
            loadImage(tempHolder, Priority.HIGH);
        }
    }


    // 加载image_url对应的图片
    private void loadImage(final DetailPageHolder holder, Priority priority) {
        // Skips work when the full image is already present, when the page was destroyed, or when
        // its position is past the end of the list.
        if (released || holder == null || holder.loadState >= 2 || holder.position == -1 || holder.position >= images.size()) {

            return;
        }

        String loadUrl = images.get(holder.position).getImage_url();

        // Loads into a SimpleTarget instead of the view, so the bitmap reaches zoomImage only
        // through the checks in onResourceReady below.
        Glide.with(activity).load(loadUrl).i().diskCacheStrategy(DiskCacheStrategy.ALL).i().priority(priority).listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                if (!released) {
                    LogUtil.d(TAG, "onPageSelected onException----***** = " + holder.position);
                    // The fail view appears only if nothing is shown; a low-resolution image
                    // already on screen stays visible after a failed full load.
                    if (holder.loadState == 0 && holder.position != -1) {
                        holder.loadingView.setVisibility(View.GONE);
                        holder.failView.setVisibility(View.VISIBLE);// 显示失败view
                    }
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, final String loadUrl, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (!released) {
                    // Ignores results for destroyed pages and for pages that already hold the full
                    // image.
                    if (holder.position != -1 && holder.loadState != 2) {
                        holder.bitmap = resource;
                        holder.loadState = 2;

                        holder.loadingView.setVisibility(View.GONE);
                        holder.failView.setVisibility(View.GONE);

                        holder.zoomImage.setImageBitmap(resource);

                        LogUtil.d(TAG, "onPageSelected onResourceReady----222222, Bitmap, tempHolder.image w,h = " + holder.position + ", " + resource + ", " + holder.zoomImage.getWidth() + ", " + holder.zoomImage.getHeight());
                    }
                }
            }
        });
    }

    /**
     * An inner class, so that it can read screenRect and register the adapter as the click
     * listener for its fail and loading views.
     */
    public class DetailPageHolder {
        public int position = -1;
        public final View itemView;
        public final ZoomImageView zoomImage;
        public final View failView;
        public final View loadingView;
        public int loadState;    //0表示什么也没做，也即空白，1表示显示了极小图，2表示显示了列表图或者原图
        public Bitmap bitmap;

        DetailPageHolder(View view) {
            this.itemView = view;
            this.zoomImage = (ZoomImageView) itemView.findViewById(R.id.iv_main_big_image);
            this.zoomImage.setFirstFillRect(screenRect);
            this.zoomImage.setMinLimitRect(screenRect);
            this.zoomImage.setScaleType(ImageView.ScaleType.MATRIX);
            this.zoomImage.setScaleMode(1);
            this.zoomImage.setParentCanScroll(true);
            failView = itemView.findViewById(R.id.fail_layout);
            loadingView = itemView.findViewById(R.id.layout_loading);
            loadingView.setOnClickListener(AdapterActivityDetailPage_old.this);
            failView.setOnClickListener(AdapterActivityDetailPage_old.this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the fail layout triggers a reload; a click on the loading layout falls through to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.fail_layout:
                reloadImages();
                break;
            default:
                break;
        }
    }

    /**
     * After this, callbacks leave views alone and getCurrentHolder returns null because holders is
     * empty.
     */
    public void release() {
        released = true;
        holders.clear();
    }

    /**
     * Asks loadImage for the full image of the given holder at normal priority. If the same guard
     * that loadImage uses still passes, it then posts a task on the app handler that fetches the
     * loading_url of each sub-item in that page's list.
     */
    class PreloadTask implements Runnable {
        public DetailPageHolder holder;

        @Override
        public void run() {
            if (!released) {
                loadImage(holder, Priority.NORMAL);

                if (holder == null || holder.loadState >= 2 || holder.position == -1 || holder.position >= images.size()) {

                    return;
                }

                // 预加载多联图
                List<MainImageBean> list = images.get(holder.position).getList();
                if (list != null && list.size() > 0) {
                    GarteLinYiTuApp.handler.post(new Runnable() {
                        public void run() {
                            // 遍历执行预加载
                            for (int i = 0; i < list.size() && !released; i++) {
                                MainImageBean multiBean = list.get(i);

                                String url = multiBean.getLoading_url();
                                // Entries with an empty or null URL are skipped.
                                if (!TextUtils.isEmpty(url)) {
                                    Glide.with(activity).load(url).a(0, 0);
                                }
                            }
                        }
                    });
                }
            }
        }
    }
}
