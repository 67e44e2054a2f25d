/*
 * Declares the child-view slots of a main list row built on LinearLayout. The slots cover images,
 * progress bars and wheels, GIF views, and a video view alongside image buttons and a seek bar.
 * The constructors only pass through to LinearLayout and inflate nothing, so every field stays
 * null until other code assigns it.
 */
package com.dalvenor.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import pl.droidsonroids.gif.GifImageView;

public class MainListItemView extends LinearLayout {

	/**
	 * The fields are public so other code can set content on each child directly. This class adds
	 * no accessors and no null checks.
	 */
	public ImageView image1;
	public ImageView image2;
	public ImageView image3;
	public ImageView image4;
	public ImageView image5;
	public ImageView image6;
	public ImageView image7;
	public ImageView image8;
	public ImageView image9;
	public ImageView image10;
	public ImageView image11;
	public ImageView image12;
	/**
	 * The ProgressBar slots run from progressBar1 to progressBar26 and are spread across the
	 * class. None of them is linked to a view here.
	 */
	public ProgressBar progressBar1;
	public ProgressBar progressBar2;
	public ProgressBar progressBar3;
	public ProgressBar progressBar4;
	public ProgressBar progressBar5;
	public ProgressBar progressBar6;
	public ProgressBar progressBar7;
	public ProgressBar progressBar8;
	public ProgressBar progressBar9;
	public ProgressBar progressBar10;
	public ProgressBar progressBar11;
	public ProgressBar progressBar12;
	public ProgressBar progressBar13;
	public ProgressBar progressBar14;
	public LinearLayout linearLayout1;
	public TextView text4;
	public TextView text5;
	public TextView text6;
	public TextView text7;
	public TextView text8;
	public LinearLayout linearLayout2;
	public TextView text9;
	public TextView text10;
	public RelativeLayout relativeLayout1;
	public RelativeLayout relativeLayout2;
	public ImageView image13;
	/**
	 * GifImageView is the pl.droidsonroids.gif class, so views stored here must be of that type,
	 * not plain ImageViews.
	 */
	public GifImageView gifImage1;
	public GifImageView gifImage2;
	public GifImageView gifImage3;
	public GifImageView gifImage4;
	public GifImageView gifImage5;
	public ImageView image14;
	public ImageView image15;
	public ImageView image16;
	public ImageView image17;
	/**
	 * ProgressWheel and CircleImageView have no import, so each resolves to a class of that name
	 * in this package.
	 */
	public ProgressWheel progressWheel1;
	public ProgressWheel progressWheel2;
	public ProgressWheel progressWheel3;
	public ProgressWheel progressWheel4;
	public ProgressBar progressBar15;
	public ProgressBar progressBar16;
	public ProgressBar progressBar17;
	public ProgressBar progressBar18;
	public ProgressBar progressBar19;
	public ProgressBar progressBar20;
	public ProgressBar progressBar21;
	public ProgressBar progressBar22;
	public ProgressBar progressBar23;
	public ProgressBar progressBar24;
	public ProgressBar progressBar25;
	public TextView text11;
	public TextView text12;
	/**
	 * Plain View slots accept any widget type.
	 */
	public View view1;
	public View view2;
	public View view3;
	public View view4;
	public TextView text13;
	public TextView text14;
	public TextView text15;
	public TextView text16;
	public TextView text17;
	public TextView text18;
	public CircleImageView circleImage1;
	public ImageView image18;
	public ImageView image19;
	public LinearLayout linearLayout3;
	public ProgressWheel progressWheel5;
	public RelativeLayout relativeLayout3;
	/**
	 * For the same reason, VideoView here is this package's own class, not
	 * android.widget.VideoView, since only android.widget types named one by one are imported.
	 */
	public VideoView videoView1;
	public RelativeLayout relativeLayout4;
	public ImageButton imageButton1;
	public TextView text19;
	public TextView text20;
	public SeekBar seekBar1;
	public ImageButton imageButton2;
	public ProgressBar progressBar26;
	public ImageView image20;
	public TextView text21;
	public LinearLayout linearLayout4;
	public LinearLayout linearLayout5;
	public LinearLayout linearLayout6;
	public LinearLayout linearLayout7;
	public LinearLayout linearLayout8;
	public LinearLayout linearLayout9;
	public LinearLayout linearLayout10;
	public LinearLayout linearLayout11;
	public LinearLayout linearLayout12;
	public LinearLayout linearLayout13;
	public ImageView image21;
	public ImageView image22;
	public ImageView image23;
	public ImageView image24;
	public ImageView image25;
	public ImageView image26;
	public ImageView image27;
	public ImageView image28;
	public ImageView image29;
	public ImageView image30;
	public ImageView image31;
	public ImageView image32;
	public ImageView image33;
	public ImageView image34;
	public ImageView image35;

	/**
	 * Builds the row in code. Nothing is inflated, so every field starts null.
	 */
	public MainListItemView(Context context) {
		super(context);
	}

	/**
	 * Used when the row comes from XML. The attributes go to LinearLayout, and this class stores
	 * none of the child views declared in that XML in its fields.
	 */
	public MainListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
