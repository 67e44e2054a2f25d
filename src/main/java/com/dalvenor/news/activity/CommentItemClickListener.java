/*
 * Serves both comment screens. Each constructor sets one host and leaves the other null, and
 * onItemClick picks its branch by which host is set. A tap turns the list position into a data row
 * and stores that comment's id and nickname on the host as the reply target. It then puts "回复
 * nickname:" in the host's input as the hint, focuses the input and asks for the soft keyboard.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvenor.news.model.NewsDetailBeen;

import java.util.HashMap;

/**
 * A tap on a comment starts a reply to it: the input names whom it answers and takes the focus.
 */
class CommentItemClickListener implements AdapterView.OnItemClickListener {
    private final CommentActivity comments;
    private final CommentListActivity list;

    CommentItemClickListener(CommentActivity activity) {
        comments = activity;
        list = null;
    }

    CommentItemClickListener(CommentListActivity activity) {
        comments = null;
        list = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the ListView's header views, so subtracting them gives the data index;
        // with one header, position 1 is row 0.
        int row = position - ((ListView) parent).getHeaderViewsCount();
        EditText input;
        String nickname;
        if (comments != null) {
            // Taps on a header (negative row) or on a footer (row past the data) are ignored.
            if (row < 0 || row >= comments.adapter.getCount()) return;
            HashMap<String, String> c = comments.adapter.getItem(row);
            comments.replyNumber = c.get("id");
            // The nickname is stored on the host as the reply target and kept locally for the hint
            // below.
            nickname = comments.replyNickname = c.get("nickname");
            input = comments.commentInput;
        } else {
            if (row < 0 || row >= list.comments.size()) return;
            NewsDetailBeen c = list.comments.get(row);
            list.replyId = c.getP_id();
            nickname = list.replyTo = c.getP_nickname();
            input = list.commentInput;
        }
        input.setHint("回复 " + nickname + ":");
        input.requestFocus();
        ((InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, 0);
    }
}
