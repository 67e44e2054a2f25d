/*
 * Feeds a RecyclerView with an optional single header built from a CpBean and a list of
 * CoverImageBean album cards. Callers push cards through the addDataBeans variants and the header
 * through addHeaderDataBeans, and each path notifies the matching range. Card heights follow each
 * image's aspect ratio at screen width. The first card bound starts one background load that blurs
 * its cover into mHeaderBitmap, which the header uses as its backdrop. Taps on a card open the
 * album page and log analytics, while header taps call back into the hosting activity.
 */
package com.gartelin.yitu.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.ActivityBase;
import com.gartelin.yitu.activity.ActivityCpImgList;
import com.gartelin.yitu.activity.ActivityDetailPage;
import com.gartelin.yitu.bean.CoverImageBean;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.customview.HeaderFooterStatusRecyclerViewAdapter;
import com.gartelin.yitu.glide.GlideCircleTransformForCircleLogo;
import com.gartelin.yitu.maidian.MaidianManager;
import com.gartelin.yitu.util.BitmapUtils;
import com.gartelin.yitu.util.ClickUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdapterCpImgList extends HeaderFooterStatusRecyclerViewAdapter<AdapterCpImgList.ViewHolder> {
	/**
	 * Width in pixels, read once in the constructor, and used to scale every card height.
	 */
	private int mScreenW;
	private ArrayList<CoverImageBean> mData = new ArrayList<CoverImageBean>();
	private ActivityBase mContext;
	private CpBean mCpBean;
	private Item1ViewHolder mHeaderView;
	/**
	 * Volatile because the io thread writes it inside the blur job while the main thread reads it
	 * in bind and in the header constructor.
	 */
	private volatile BitmapDrawable mHeaderBitmap;
	private ImageView mHeaderBgImg;

	public AdapterCpImgList(ActivityBase context) {
		mContext = context;
		mScreenW = context.getResources().getDisplayMetrics().widthPixels;

	}

	public void addDataBeans(List<CoverImageBean> dataList) {
		if (dataList == null || dataList.isEmpty())
			return;

		// Captures the old size before addAll so the notified range starts at the first new item;
		// with 10 cards and 5 added, positions 10 to 14 are inserted.
		int start = mData.size();
		int len = dataList.size();

		mData.addAll(dataList);

		notifyContentItemRangeInserted(start, len);
	}

	public void addDataBeans(int index, List<CoverImageBean> dataList) {
		if (dataList == null || dataList.isEmpty())
			return;
		// An out-of-range index is not rejected but turned into an append at the end.
		if (index < 0 || index > mData.size()) {
			index = mData.size();
		}
		mData.addAll(index, dataList);
		notifyContentItemRangeInserted(index, dataList.size());
	}

	public void addDataBeansAndClear(List<CoverImageBean> dataList) {
		// An empty or null list returns early, so this cannot be used to empty the list.
		if (dataList == null || dataList.isEmpty())
			return;
		mData.clear();
		mData.addAll(dataList);
		notifyDataSetChanged();
	}

	public void addHeaderDataBeans(CpBean cpBean) {
		if (cpBean == null)
			return;

		// The header count goes from 0 to 1 only on the first CpBean, so that case is an insertion
		// and later ones are a change.
		if (mCpBean == null) {
			mCpBean = cpBean;
			notifyHeaderItemInserted(0);
		} else {
			mCpBean = cpBean;
			notifyHeaderItemChanged(0);
		}
	}

	public List<CoverImageBean> getDataBeans() {
		return mData;
	}

	class Item0ViewHolder extends ViewHolder implements View.OnClickListener {
		private ImageView mImg;
		private TextView mTvTitle, mTvCount;
		private CoverImageBean mImageBean;

		public Item0ViewHolder(View itemView) {
			super(itemView);
			mImg = (ImageView) itemView.findViewById(R.id.imageView);
			mTvTitle = (TextView) itemView.findViewById(R.id.title);
			mTvCount = (TextView) itemView.findViewById(R.id.tv_count);

			mImg.setOnClickListener(this);
		}

		@Override
		public void renderView(final int position) {
			mImageBean = mData.get(position);

			// Falls back to 200 pixels when either dimension is 0, which also avoids dividing by
			// zero.
			int height = 200;
			if (mImageBean.getH() != 0 && mImageBean.getW() != 0)
				height = mScreenW * mImageBean.getH() / mImageBean.getW();

			ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
			if (layoutParams == null) {
				// The new params are created only if the view has none yet; the height is set on
				// either kind just below.
				layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			}
			layoutParams.height = height;
			itemView.setLayoutParams(layoutParams);

			final String url = mImageBean.coverUrl;
			final CoverImageBean bean = mImageBean;

			// 图片模糊化
			if (mHeaderBitmap == null) {
				// Marks the job as started before it runs, so every later bind takes the plain
				// Glide branch and only one blur load is made per adapter. If the load throws,
				// this empty drawable stays and is not retried.
				mHeaderBitmap = new BitmapDrawable();
				Observable.create(new Observable.OnSubscribe<Bitmap>() {
					@Override
					public void call(Subscriber<? super Bitmap> subscriber) {
						try {
							// future.get() blocks, which is why the chain is subscribed on
							// Schedulers.io().
							FutureTarget<Bitmap> future = Glide.with(mContext)
									.load(url).asBitmap().dontAnimate().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
							Bitmap bitmap = future.get();
							if (bitmap != null) {
								Bitmap blurred = BitmapUtils.blurBitmap(bitmap, 5, 4);
								BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), blurred);
								// A gray MULTIPLY filter darkens the blurred copy so the header
								// text stays readable over it.
								bd.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
								mHeaderBitmap = bd;
							}

							// The unblurred original is emitted for the card itself, while the
							// blurred copy was already stored in the field.
							subscriber.onNext(bitmap);
							subscriber.onCompleted();
						} catch (Exception e) {
							subscriber.onError(e);
						}
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(Bitmap bitmap) {
						// The bitmap is applied to mImg only while the holder still shows the bean
						// that started the load; a recycled holder is left as it is.
						if (bitmap != null) {
							if (bean == mImageBean)
								mImg.setImageBitmap(bitmap);

							// Updates the header backdrop only if a header view already exists; a
							// header created later picks up mHeaderBitmap in its own constructor.
							if (mHeaderBitmap != null && mHeaderBgImg != null) {
								mHeaderBgImg.setImageDrawable(mHeaderBitmap);
							}
						}
					}
				});
			} else {
				// Cards after the first load straight into the view with no blurring.
				Glide.with(mContext).load(url).dontAnimate().into(mImg);
			}

			mTvTitle.setText(mImageBean.imgGTitle);
			// The count is shown with the 张 suffix.
			mTvCount.setText(mImageBean.qty + "张");
		}

		@Override
		public void onClick(View v) {
			// isFastClick filters repeated taps so one album is not opened twice.
			if (!ClickUtil.isFastClick()) {// ========================================================点击cp专辑
				// The album page gets the group id and title as the "groupid" and "grouptitle"
				// extras.
				Intent intent = new Intent(mContext, ActivityDetailPage.class);
				intent.putExtra("groupid", mImageBean.imgGId);
				intent.putExtra("grouptitle", mImageBean.imgGTitle);

				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);

				// ==================================谷歌数据统计
				Tracker t = ((GarteLinYiTuApp) mContext.getApplication()).getDefaultTracker();
				HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder();
				eb.setCategory("进入组图详情页").setAction("cp专辑页").setLabel(mImageBean.cpName).setCustomDimension(1, mImageBean.imgGId);
				t.send(eb.build());

				// ===================================友盟统计
				HashMap<String, String> map = new HashMap<>();
				map.put("from", "4");
				MobclickAgent.onEvent(mContext, "gotoAlbum", map);

				// ===================================click_count
				MaidianManager.setAction(mImageBean.imgGId, GarteLinYiTuApp.DID, 5, 4, System.currentTimeMillis());
			}

		}
	}

	public class Item1ViewHolder extends ViewHolder implements View.OnClickListener {
		public ImageView mImg;
		public TextView mTvTitle, mTvDesc, mTvFollow;
		public CpBean cpBean;

		public Item1ViewHolder(View itemView) {
			super(itemView);
			// Registers the newest header holder so getHeaderView returns it. All header content
			// is filled here from mCpBean, not in renderView.
			mHeaderView = this;
			cpBean = mCpBean;
			itemView.findViewById(R.id.header_back).setOnClickListener(this);
			mImg = (ImageView) itemView.findViewById(R.id.logo);
			// Kept in an adapter field so the blur callback can reach the backdrop.
			mHeaderBgImg = (ImageView) itemView.findViewById(R.id.bgview);
			if (mHeaderBitmap != null)
				mHeaderBgImg.setImageDrawable(mHeaderBitmap);
			mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
			mTvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
			mTvFollow = (TextView) itemView.findViewById(R.id.follow);

			mTvFollow.setOnClickListener(this);

			// mCpBean is non-null here, because getHeaderItemCount reports no header until
			// addHeaderDataBeans has set it.
			Glide.with(mContext).load(mCpBean.cpLogoUrl).dontAnimate().bitmapTransform(new GlideCircleTransformForCircleLogo(mContext)).into(mImg);
			mTvTitle.setText(mCpBean.cpName);
			mTvDesc.setText(mCpBean.cpDesc);
			// A value of 1 shows the followed label in half-transparent white; any other value
			// shows the follow label in opaque white.
			if (mCpBean.isFollowed == 1) {
				mTvFollow.setTextColor(0x7fffffff);
				mTvFollow.setText(R.string.already_follow);
			} else {
				mTvFollow.setTextColor(0xffffffff);
				mTvFollow.setText(R.string.follow);
			}

		}

		/**
		 * Empty, so a header change notification does not refill the texts set in the constructor.
		 */
		@Override
		public void renderView(int position) {
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.header_back:
					// The back and follow actions run only when the host is an ActivityCpImgList;
					// otherwise the tap is ignored.
					if (mContext instanceof ActivityCpImgList) {
						ActivityCpImgList activity = (ActivityCpImgList) mContext;
						activity.onBackPressed();
					}
					break;
				case R.id.follow:// 关注或取消按钮
					if (mContext instanceof ActivityCpImgList) {
						ActivityCpImgList activity = (ActivityCpImgList) mContext;
						activity.cpFollow();
					}
					break;
				default:
			}

		}
	}

	@Override
	protected int getContentItemCount() {
		return mData.size();
	}

	@Override
	protected ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_cpimglist_item, parent, false);
		Item0ViewHolder holder = new Item0ViewHolder(view);
		return holder;
	}

	@Override
	protected void onBindContentItemViewHolder(ViewHolder contentViewHolder, int position) {

		contentViewHolder.renderView(position);
	}

	@Override
	protected int getHeaderItemCount() {
		// At most one header, present only once a CpBean has been supplied.
		return mCpBean == null ? 0 : 1;
	}

	@Override
	protected ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_cpimglist_itemheader, parent, false);
		Item1ViewHolder holder = new Item1ViewHolder(view);
		return holder;
	}

	@Override
	protected void onBindHeaderItemViewHolder(ViewHolder headerViewHolder, int position) {
		headerViewHolder.renderView(position);
	}

	@Override
	public ViewHolder createFooterStatusViewHolder(View footerView) {
		// The footer uses the base holder, whose renderView does nothing.
		return new ViewHolder(footerView);
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View itemView) {
			super(itemView);
		}

		/**
		 * Subclasses override this to fill their views. The base version, used by the footer,
		 * leaves the view as inflated.
		 */
		public void renderView(int position) {
		}
	}

	public Item1ViewHolder getHeaderView() {
		return mHeaderView;
	}

	@Override
	public int getSpanSize(int position) {
		// Every position, header and footer included, spans one column.
		return 1;
	}
}
