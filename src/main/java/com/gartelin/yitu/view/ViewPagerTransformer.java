package com.gartelin.yitu.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Page transformers of the pagers. */
public class ViewPagerTransformer {
    /** Moves the view with the given id at half the page's speed while pages slide. */
    public static class ParallaxTransformer implements ViewPager.PageTransformer {
        private final int viewId;

        public ParallaxTransformer(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void transformPage(View page, float position) {
            View view = page.findViewById(viewId);
            if (view != null && position > -1 && position < 1) {
                view.setTranslationX(-position * page.getWidth() / 2);
            }
        }
    }
}
