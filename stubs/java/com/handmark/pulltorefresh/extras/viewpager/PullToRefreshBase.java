// Stand-in for the handmark PullToRefresh library (not on Maven Central): the base of its pull-to-refresh
// wrappers, in the package that the news app imports.
package com.handmark.pulltorefresh.extras.viewpager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling view. When the view is scrolled to its end and the user drags on past it, a label
 * shows at the end; letting go after a long enough pull calls the refresh listener. The wrapped view is the
 * child given in the layout when it has the right type (so a layout can put a subclass there), else one
 * made here.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /** Where a pull may start: past the end of the view, or nowhere (refresh only from code). */
    public enum Mode {
        PULL_FROM_END, MANUAL_REFRESH_ONLY
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final Class<T> viewType;
    private final TextView label;
    private final int touchSlop;
    private final int releaseDistance;
    private T refreshableView;
    private Mode mode = Mode.PULL_FROM_END;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private OnRefreshListener<T> refreshListener;
    private float downX;
    private float downY;
    private boolean pulling;
    private float pullDistance;

    protected PullToRefreshBase(Context context, AttributeSet attrs, Class<T> viewType) {
        super(context, attrs);
        this.viewType = viewType;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        releaseDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(GONE);
    }

    /** True when the pull runs top to bottom, false when it runs sideways. */
    protected abstract boolean isVertical();

    protected abstract T createRefreshableView(Context context);

    /** True when the wrapped view shows its last part, so a further drag is a pull. */
    protected abstract boolean isReadyForPullEnd();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getRefreshableView();
    }

    /** The wrapped view. */
    public final T getRefreshableView() {
        if (refreshableView == null) {
            for (int i = 0; i < getChildCount() && refreshableView == null; i++) {
                if (viewType.isInstance(getChildAt(i))) {
                    refreshableView = viewType.cast(getChildAt(i));
                }
            }
            if (refreshableView == null) {
                refreshableView = createRefreshableView(getContext());
                addView(refreshableView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            addView(label, isVertical()
                    ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM)
                    : new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.END));
        }
        return refreshableView;
    }

    /** Sets the icon shown beside the label while pulling. */
    public void setLoadingDrawable(Drawable drawable) {
        label.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Text shown while pulling, before the pull is long enough. */
    public void setPullLabel(CharSequence text) {
        pullLabel = text;
    }

    /** Text shown once letting go will refresh; the pull label when unset. */
    public void setReleaseLabel(CharSequence text) {
        releaseLabel = text;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event) && pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return track(event);
    }

    /** Follows one gesture; answers whether this view wants the rest of it. */
    private boolean track(MotionEvent event) {
        if (mode != Mode.PULL_FROM_END) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pulling = false;
                return isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                float along = isVertical() ? downY - event.getY() : downX - event.getX();
                float across = Math.abs(isVertical() ? event.getX() - downX : event.getY() - downY);
                if (!pulling && along > touchSlop && along > across && isReadyForPullEnd()) {
                    pulling = true;
                }
                if (pulling) {
                    showPull(Math.max(0f, along / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean refresh = pulling && pullDistance >= releaseDistance;
                endPull();
                if (refresh && refreshListener != null) {
                    refreshListener.onRefresh(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                endPull();
                return true;
            default:
                return true;
        }
    }

    private void showPull(float distance) {
        pullDistance = distance;
        CharSequence text = distance >= releaseDistance && !TextUtils.isEmpty(releaseLabel) ? releaseLabel : pullLabel;
        label.setText(text);
        LayoutParams params = (LayoutParams) label.getLayoutParams();
        if (isVertical()) {
            params.height = (int) distance;
            refreshableView.setTranslationY(-distance);
        } else {
            params.width = (int) distance;
            refreshableView.setTranslationX(-distance);
        }
        label.setLayoutParams(params);
        label.setVisibility(VISIBLE);
    }

    private void endPull() {
        pulling = false;
        pullDistance = 0;
        label.setVisibility(GONE);
        if (refreshableView != null) {
            refreshableView.setTranslationX(0);
            refreshableView.setTranslationY(0);
        }
    }
}
