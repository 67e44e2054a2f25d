package com.dalvenor.news.activity;

import android.content.Context;

/**
 * Intent builder of the tag news screen (extras tagsid, tagsname).
 */
public class TagsNewsActivityBuilder extends ActivityBuilder<TagsNewsActivityBuilder> {

    public TagsNewsActivityBuilder(Context context) {
        super(context, TagsNewsActivity_.class);
    }
}
