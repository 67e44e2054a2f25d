/*
 * Declares the child-view slots of a detail list row laid out in a RelativeLayout. Every field
 * starts null and is filled only after a subclass inflates a layout and looks each view up by id,
 * as DetailVertucakListItem_ does in onViewChanged. The fields are public so other code can set
 * text, images and visibility directly, so reading one before inflation gives null.
 */
package com.dalvenor.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.droidsonroids.gif.GifImageView;

public class DetailVertucakListItem extends RelativeLayout {

	/**
	 * Each field name matches a view id in the inflated layout: DetailVertucakListItem_ assigns
	 * text28 from R.id.text28, and so on. Renaming a field here means changing its lookup in the
	 * subclass as well.
	 */
	public ImageView image1;
	public ProgressBar progressBar1;
	public LinearLayout linearLayout1;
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
	public RelativeLayout relativeLayout1;
	public RelativeLayout relativeLayout2;
	public ImageView image13;
	public TextView text1;
	public TextView text2;
	public TextView text3;
	public TextView text4;
	public TextView text5;
	public TextView text6;
	public TextView text7;
	public LinearLayout linearLayout2;
	public TextView text8;
	public TextView text9;
	public TextView text10;
	public RelativeLayout relativeLayout3;
	public LinearLayout linearLayout3;
	public LinearLayout linearLayout4;
	public ProgressBar progressBar2;
	public ImageView image14;
	public TextView text11;
	/**
	 * No import names CircleImageView, so it resolves to the class of that name in this package.
	 */
	public CircleImageView circleImage1;
	public TextView text12;
	public TextView text13;
	public TextView text14;
	public RelativeLayout relativeLayout4;
	public LinearLayout linearLayout5;
	public LinearLayout linearLayout6;
	public ProgressBar progressBar3;
	public ImageView image15;
	public TextView text15;
	public CircleImageView circleImage2;
	public TextView text16;
	public TextView text17;
	public TextView text18;
	public TextView text19;
	public TextView text20;
	public ImageView image16;
	public TextView text21;
	public TextView text22;
	public TextView text23;
	public TextView text24;
	public TextView text25;
	public LinearLayout linearLayout7;
	public LinearLayout linearLayout8;
	public ImageView image17;
	public ImageView image18;
	public TextView text26;
	public TextView text27;
	public LinearLayout linearLayout9;
	public RelativeLayout relativeLayout5;
	public RelativeLayout relativeLayout6;
	public ImageView image19;
	public TextView text28;
	public ImageView image20;
	public TextView text29;
	public LinearLayout linearLayout10;
	public RelativeLayout relativeLayout7;
	public LinearLayout linearLayout11;
	public LinearLayout linearLayout12;
	public ProgressBar progressBar4;
	public ImageView image21;
	public TextView text30;
	public CircleImageView circleImage3;
	public LinearLayout linearLayout13;
	public View view1;
	public View view2;

	/**
	 * GifImageView comes from the pl.droidsonroids.gif library and is cast to that type on lookup,
	 * so the layout must hold a GifImageView at these ids or the cast fails.
	 */
	public RelativeLayout relativeLayout8;
	public RelativeLayout relativeLayout9;
	public ImageView image22;
	public GifImageView gifImage1;
	public LinearLayout linearLayout14;
	public ImageView image23;
	public ImageView image24;
	public TextView text31;
	public TextView text32;
	public TextView text33;
	public TextView text34;
	public LinearLayout linearLayout15;
	public TextView text35;
	public ImageView image25;
	public TextView text36;
	public TextView text37;
	public GifImageView gifImage2;

	public LinearLayout linearLayout16;
	public ImageView image26;
	public ImageView image27;
	public TextView text38;
	public LinearLayout linearLayout17;
	public LinearLayout linearLayout18;
	public TextView text39;

	/**
	 * The constructors only pass through to RelativeLayout and inflate nothing, so an instance
	 * made directly with new keeps every field null.
	 */
	public DetailVertucakListItem(Context context) {
		super(context);
	}
	/**
	 * This constructor is the one used when the row is built from XML attributes.
	 */
	public DetailVertucakListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
