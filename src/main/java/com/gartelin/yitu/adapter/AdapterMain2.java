/*
 * Pages through image groups on the home screen, where each page is the view itself, built on
 * demand from one ResponseBody_ImglistDetail. Images in a group are sorted into landscape,
 * portrait and square buckets, and the set of non-empty buckets picks one of seven layouts. For
 * groups with only landscape images, the page is filled with the title, a blurred background and
 * the first two images. In that case any remaining images go into a nested pager with a page
 * counter.
 */
package com.gartelin.yitu.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.gartelin.yitu.App;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.DetailImageBean;
import com.gartelin.yitu.bean.response.ResponseBody_ImglistDetail;
import com.gartelin.yitu.util.BlurUtil;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 首页
 *
 */
public class AdapterMain2 extends PagerAdapter {
    public final String TAG = "AdapterUnkonw";
    protected final Activity mContext;
    /**
     * The field initializer is replaced by the constructor argument, which is kept by reference;
     * after the caller changes it, notifyDataSetChanged is needed.
     */
    private ArrayList<ResponseBody_ImglistDetail> mData = new ArrayList<ResponseBody_ImglistDetail>();
    private boolean mIsDestory = false;

    public AdapterMain2(Activity context, ArrayList<ResponseBody_ImglistDetail> data) {
        mContext = context;
        mData = data;
    }

    public void destory() {
        mIsDestory = true;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so identity comparison is enough.
        return object == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        if (object != null) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // position must lie within mData.
        ResponseBody_ImglistDetail bean = mData.get(position);
        View myView = getMyView(bean);
        container.addView(myView);
        return myView;
    }

    private View getMyView(ResponseBody_ImglistDetail bean) {
        View view = null;

        ArrayList<DetailImageBean> list = bean.list;
        ArrayList<DetailImageBean> heng = new ArrayList<>();
        ArrayList<DetailImageBean> shu = new ArrayList<>();
        ArrayList<DetailImageBean> fang = new ArrayList<>();
        // Each image lands in exactly one bucket: equal sides are square, a wider one is landscape
        // and a taller one is portrait; for example, 800×600 is landscape.
        for (int i = 0; i < list.size(); i++) {
            DetailImageBean imageBean = list.get(i);
            if(imageBean.w == imageBean.h) {
                fang.add(imageBean);
            } else if(imageBean.w > imageBean.h) {
                heng.add(imageBean);
            } else if(imageBean.w < imageBean.h) {
                shu.add(imageBean);
            }
        }

        // If the list is empty, no branch matches and an empty view is returned, so instantiateItem
        // still has a page to add.
        if(heng.size() > 0 && shu.size() == 0 && fang.size() == 0){
            view = getStytle1(bean, heng);
        }else if(heng.size() == 0 && shu.size() > 0 && fang.size() == 0){
            view = View.inflate(mContext, R.layout.activity_mian2_style2, null);

        }else if(heng.size() == 0 && shu.size() == 0 && fang.size() > 0){
            view = View.inflate(mContext, R.layout.activity_mian2_style3, null);

        }else if(heng.size() > 0 && shu.size() > 0 && fang.size() == 0){
            view = View.inflate(mContext, R.layout.activity_mian2_style4, null);

        }else if(heng.size() > 0 && shu.size() == 0 && fang.size() > 0){
            view = View.inflate(mContext, R.layout.activity_mian2_style5, null);

        }else if(heng.size() == 0 && shu.size() > 0 && fang.size() > 0){
            view = View.inflate(mContext, R.layout.activity_mian2_style6, null);

        }else if(heng.size() > 0 && shu.size() > 0 && fang.size() > 0){
            view = View.inflate(mContext, R.layout.activity_mian2_style7, null);
        }
        if (view == null) {
            view = new View(mContext);
        }


        return view;
    }

    /**
     * Relies on heng being non-empty, which the caller guarantees, and removes items from heng
     * when there are three or more.
     */
    private View getStytle1(ResponseBody_ImglistDetail bean, final ArrayList<DetailImageBean> heng) {
        View view;
        view = View.inflate(mContext, R.layout.activity_mian2_style1, null);
        final ImageView bgview = (ImageView) view.findViewById(R.id.bgview);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        final ImageView image1 = (ImageView) view.findViewById(R.id.image1);
        ImageView image2 = (ImageView) view.findViewById(R.id.image2);
        ViewPager viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        final TextView tvCount = (TextView) view.findViewById(R.id.tv_count);
        TextView view1 = (TextView) view.findViewById(R.id.tv_yuanwen);

        title.setText(bean.imgGTitle);
        // The first landscape image serves both as the blurred background and as image1.
        final String firstUrl = heng.get(0).sUrl;

        //bg
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                try{
                    FutureTarget<Bitmap> target = Glide.with(mContext)
                            .load(firstUrl)
                            .asBitmap()
                            .dontAnimate()
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    // Any exception here goes to onError, which only prints the stack trace, so
                    // image1 and the background stay empty.
                    Bitmap bitmap = target.get();
                    if(null != bitmap){
                        Bitmap blurBitmap = BlurUtil.blurBitmap2(bitmap, 4, 4);
                        final BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), blurBitmap);
                        // Applies a multiply color filter to the blurred drawable.
                        drawable.setColorFilter(0xff999999, PorterDuff.Mode.MULTIPLY);
                        App.sMainHanlder.post(new Runnable() {
                            @Override
                            public void run() {
                                bgview.setImageDrawable(drawable);
                            }
                        });
                    }
                    // Emitted even when the bitmap is null, in which case image1 is cleared.
                    subscriber.onNext(bitmap);
                    subscriber.onCompleted();
                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Bitmap bitmap) {
                image1.setImageBitmap(bitmap);
            }
        });


        // image2 is filled only when a second landscape image exists.
        if (heng.size() > 1) {
            Glide.with(mContext)
                    .load(heng.get(1).sUrl)
                    .into(image2);
        }

        // The first two images are already shown, so they are removed and the rest feed the nested
        // pager; five images give three pages and a counter of "1/3". With one or two images, the
        // pager, counter and description keep their inflated state.
        if(heng.size() >= 3) {
            heng.remove(0);
            heng.remove(0);

            desc.setText(heng.get(0).imgContent);
            final AdapterMain2_ItemViewpager adapter = new AdapterMain2_ItemViewpager(mContext, heng);
            viewpager.setAdapter(adapter);

            tvCount.setText("1/" + heng.size());
            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The counter is one-based and its total is the number of remaining images.
                    tvCount.setText((position + 1) + "/" + heng.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        return view;
    }
}
