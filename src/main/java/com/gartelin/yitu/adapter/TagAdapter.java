/*
 * Shows a single list of tag search results, each row with a name and a follow button. The name's
 * first match of the keyword is colored with the accent color. Follow taps are passed to a
 * listener along with the button, which lets the caller update that button. The LoadingHelper
 * methods do nothing, since this list has no footer.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.TagBean;
import com.gartelin.yitu.view.LoadingHelper;

import java.util.ArrayList;
import java.util.List;

/** Tag search results: each tag's name, the keyword in it highlighted, and a follow button. */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.Holder> implements LoadingHelper {

    public interface FollowClickListener {
        void onFollowClick(TextView textView, TagBean bean);
    }

    private final Context context;
    private final List<TagBean> data = new ArrayList<>();
    private FollowClickListener followClickListener;
    private String keyword;

    public TagAdapter(Context context) {
        this.context = context;
    }

    public void setFollowClickListener(FollowClickListener listener) {
        followClickListener = listener;
    }

    /**
     * Takes effect at the next bind; the keyword is normally set before setData(), which then
     * notifies the view.
     */
    public void setHighlightKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Replaces all results; the incoming list is copied into this adapter's own list.
     */
    public void setData(List<TagBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /** The shown tags (the list itself). */
    public List<TagBean> getData() {
        return data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_search_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final TagBean bean = data.get(position);
        String name = bean.getTag_name();
        SpannableString text = new SpannableString(name);
        // Only the first occurrence is highlighted, and the match is case-sensitive. Worked
        // example: name "cat art" with keyword "art" gives at = 4, and the span covers 4 to 7. A
        // null or empty keyword gives -1, so there is no span.
        int at = TextUtils.isEmpty(keyword) ? -1 : name.indexOf(keyword);
        if (at >= 0) {
            text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.accent)), at, at + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.name.setText(text);
        // Both the selected state and the label come from isFollowed(), so a recycled row shows
        // the state of its new tag.
        holder.follow.setSelected(bean.isFollowed());
        holder.follow.setText(bean.isFollowed() ? R.string.already_follow : R.string.follow);
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followClickListener != null) {
                    // The button view itself is passed so the listener can change its label after
                    // following or unfollowing; the row is not rebound here.
                    followClickListener.onFollowClick(holder.follow, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** The results have no footer: all of them come in one reply. */
    @Override
    public void hide() {
    }

    @Override
    public void showNoMoreData() {
    }

    @Override
    public void hideFooter() {
    }

    /**
     * Holds the row's two views, looked up once when the holder is created rather than on every
     * bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView follow;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_tag_name);
            follow = (TextView) itemView.findViewById(R.id.tv_follow);
        }
    }
}
