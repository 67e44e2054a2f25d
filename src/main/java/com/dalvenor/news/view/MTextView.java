/*
 * Lays out a list of text pieces and ImageSpan icons itself instead of using TextView's layout,
 * unless useSuperDraw is set. onMeasure sets the paint from the view's size and colour.
 * measureContent then breaks the spans list into TextLine rows and returns the content height,
 * reusing a static per-text cache entry when one matches. onDraw paints those rows. onMeasure must
 * run before onDraw, because onDraw only reads the lines, widths and singleLineWidth that
 * measuring leaves behind.
 */
package com.dalvenor.news.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MTextView extends TextView {

	/**
	 * Shared by all instances and keyed by the text string. Soft references let the collector drop
	 * entries under memory pressure, which loadCachedLayout treats as a miss.
	 */
	private static HashMap<String, SoftReference<CachedLayout>> measureCache = new HashMap<String, SoftReference<CachedLayout>>();
	private static int cacheSerial = 0;

	private Paint textPaint = new Paint();
	/**
	 * Zero means no cap. Only setMaxWidth sets it above zero.
	 */
	private int maxWidth;

	private int textColor = Color.BLACK;// 文字颜色
	private int defaultTextSizeDp = 12;
	/**
	 * -1 marks multi-line content. When everything fits on one line, measureContent stores the
	 * full width there, padding included, and onDraw then centres that line vertically.
	 */
	private int singleLineWidth = -1;// 单行文本宽度
	private int minHeight;

	private float lineSpacing;
	private float widestLineWidth = -1;// 最宽行宽度
	private DisplayMetrics displayMetrics;
	private ArrayList<Object> spans = new ArrayList<Object>();

	private boolean useSuperDraw = false;
	ArrayList<TextLine> lines = new ArrayList<TextLine>();

	private Context context;
	private CharSequence text = "";

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		textPaint.setAntiAlias(true);
		lineSpacing = dpToPx(context, defaultTextSizeDp);
		minHeight = dpToPx(context, 30);
		displayMetrics = new DisplayMetrics();
	}

	/**
	 * 计算分行并返回内容高度
	 */
	private int measureContent(int widthSize) {
		// A cached height above zero skips the whole layout pass, because loading the entry has
		// already restored lines and the width fields.
		int height = loadCachedLayout(text.toString(), widthSize);// 加载缓存
		if (height <= 0) {
			int width;
			float textSize = getTextSize();
			float ascent = lineSpacing;
			int paddingLeft = getCompoundPaddingLeft();
			int paddingRight = getCompoundPaddingRight();
			int lineWidth = widthSize - paddingLeft - paddingRight;
			singleLineWidth = -1;
			lines.clear();
			TextLine textLine = new TextLine(this);

			float isWidth = 0, isAscent = textSize, lineHeight = 0, usedWidth = 0;
			for (int i = 0; i < spans.size(); i++) {
				Object object = spans.get(i);
				// 处理外观
				if (object instanceof String) {
					isWidth = textPaint.measureText((String) object);
					lineHeight = textSize;
				} else if (object instanceof ImageSpan) {
					ImageSpan icon = (ImageSpan) object;
					Rect rect = icon.getDrawable().getBounds();
					isWidth = rect.right - rect.left;
					lineHeight = rect.bottom - rect.top;
					if (lineHeight > isAscent) {
						isAscent = lineHeight;
					}
				}
				// 处理换行
				if (lineWidth - usedWidth < isWidth) {
					lines.add(textLine);
					if (usedWidth > widestLineWidth) {
						widestLineWidth = usedWidth;
					}
					usedWidth = 0;
					ascent += textLine.height + lineSpacing;
					textLine = new TextLine(this);
					isAscent = lineHeight;
				}
				// 追加外观
				usedWidth += isWidth;
				// Consecutive strings merge into one item with summed width, so onDraw makes one
				// drawText call per run rather than one per piece.
				if (object instanceof String && textLine.items.size() > 0 && textLine.items.get(textLine.items.size() - 1) instanceof String) {
					int index = textLine.items.size();
					String string = "" + textLine.items.get(index - 1) + object;
					isWidth = textLine.widths.get(index - 1) + isWidth;
					textLine.items.set(index - 1, string);
					textLine.widths.set(index - 1, (int) isWidth);
					textLine.height = (int) isAscent;
				} else {
					textLine.items.add(object);
					textLine.widths.add((int) isWidth);
					textLine.height = (int) isAscent;
				}
			}
			if (textLine != null && textLine.items.size() > 0) {
				lines.add(textLine);
				if (usedWidth > widestLineWidth) {
					widestLineWidth = usedWidth;
				}
				// Total height is one lineSpacing above the first line plus, for each line, its
				// height and a following lineSpacing.
				ascent += lineSpacing + isAscent;
			}
			// With zero or one line, the width shrinks to the content plus padding and the height
			// becomes spacing, line height, spacing. For example, spacing 18 and a 24px icon give
			// 60.
			if (lines.size() <= 1) {
				width = (int) usedWidth + paddingLeft + paddingRight;
				singleLineWidth = width;
				ascent = lineSpacing + isAscent + lineSpacing;
			}
			cacheLayout(lineWidth, (int) ascent);// 写入缓存
			height = (int) ascent;
		}
		return height;
	}

	/**
	 * Dp 转 Px
	 */
	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
		// 12dp at density 1.33 is 15.96, giving 16.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private int loadCachedLayout(String content, int width) {
		SoftReference<CachedLayout> measured = measureCache.get(content);
		if (measured == null) {
			return -1;
		}
		CachedLayout cachedLayout = measured.get();
		// A cleared reference, a different text size or a different width each count as a miss and
		// return -1.
		if (cachedLayout == null || cachedLayout.textSize != this.getTextSize() || width != cachedLayout.width) {
			return -1;
		}
		widestLineWidth = cachedLayout.widestLineWidth;
		lines = (ArrayList<TextLine>) cachedLayout.lines.clone();
		singleLineWidth = cachedLayout.singleLineWidth;
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < lines.size(); ++i) {
			buf.append(lines.get(i).toString());
		}
		return cachedLayout.height;
	}

	private void cacheLayout(int width, int height) {
		CachedLayout cachedLayout = new CachedLayout(this);
		cachedLayout.lines = (ArrayList<TextLine>) lines.clone();
		cachedLayout.textSize = this.getTextSize();
		cachedLayout.widestLineWidth = widestLineWidth;
		cachedLayout.singleLineWidth = singleLineWidth;
		cachedLayout.height = height;
		cachedLayout.width = width;
		cachedLayout.serial = ++cacheSerial;
		// 添加
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < lines.size(); ++i) {
			buf.append(lines.get(i).toString());
		}
		SoftReference<CachedLayout> measured = new SoftReference<CachedLayout>(cachedLayout);
		// Keyed only by the full text, so a new layout for the same text at another width or size
		// replaces the older entry.
		measureCache.put(text.toString(), measured);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (useSuperDraw) {
			super.onDraw(canvas);
		} else {

			int paddingLeft = getCompoundPaddingLeft();
			float ascent = getCompoundPaddingTop() + lineSpacing;

			if (singleLineWidth != -1 && !lines.isEmpty()) {
				// Single-line content is centred vertically: the first line's top sits half its
				// height above the middle of the measured height.
				ascent = getMeasuredHeight() / 2 - lines.get(0).height / 2;
			}

			for (int i = 0; i < lines.size(); i++) {
				TextLine line = lines.get(i);
				float left = paddingLeft;
				for (int j = 0; j < line.items.size(); j++) {
					Object item = line.items.get(j);
					int itemWidth = line.widths.get(j);
					// 绘制
					if (item instanceof String) {
						// drawText takes a baseline, so each text run sits with its baseline on
						// the bottom edge of its line box.
						canvas.drawText((String) item, left, ascent + line.height, textPaint);
						left = left + itemWidth;
					} else if (item instanceof ImageSpan) {
						ImageSpan imageSpan = (ImageSpan) item;
						Drawable drawable = imageSpan.getDrawable();
						// Icons are stretched to their item width and the full line height, so a
						// short icon in a tall line is scaled up.
						drawable.setBounds((int) left, (int) ascent, (int) (left + itemWidth), (int) (ascent + line.height));
						drawable.draw(canvas);
						left = left + itemWidth;
					}
				}
				ascent += line.height + lineSpacing;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (useSuperDraw) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {

			int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
			int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

			int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
			int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

			// 设置宽度
			int width = 0;
			switch (widthMode) {
			case View.MeasureSpec.AT_MOST:
			case View.MeasureSpec.EXACTLY:
				width = widthSize;
				break;
			case View.MeasureSpec.UNSPECIFIED:
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				width = displayMetrics.widthPixels;
				break;
			}
			if (maxWidth > 0) {
				width = Math.min(width, maxWidth);
			}

			// 设置文本画笔
			textPaint.setTextSize(this.getTextSize());
			textPaint.setColor(textColor);
			// 生成绘图内容
			int height = measureContent(width);
			// 设置高度
			int paddingLeft = getCompoundPaddingLeft();
			int paddingRight = getCompoundPaddingRight();
			int resWidth = Math.min(width, paddingLeft + (int) widestLineWidth + paddingRight);
			if (singleLineWidth > -1) {
				resWidth = singleLineWidth;
			}
			int resHeight = 0;
			switch (heightMode) {
			case View.MeasureSpec.AT_MOST:
				resHeight = height;
				break;
			case View.MeasureSpec.EXACTLY:
				// Padding is removed here and added back below, so an EXACTLY height ends up at
				// heightSize unless minHeight is larger.
				resHeight = heightSize - getCompoundPaddingTop() - getCompoundPaddingBottom();
				break;
			case View.MeasureSpec.UNSPECIFIED:
				resHeight = height;
				break;
			}
			int w = resHeight + getCompoundPaddingTop() + getCompoundPaddingBottom();
			setMeasuredDimension(resWidth, Math.max(w, minHeight));
		}
	}

	@Override
	public void setMaxWidth(int maxWidth) {
		super.setMaxWidth(maxWidth);
		// The setters keep private copies because measuring and drawing read these fields rather
		// than TextView's own values.
		this.maxWidth = maxWidth;
	}

	@Override
	public void setMinHeight(int minHeight) {
		super.setMinHeight(minHeight);
		this.minHeight = minHeight;
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		textColor = color;
	}

}
