package com.dalvenor.news.net;

import android.content.Context;
import android.os.Handler;

/**
 * The older comment and search calls of the news server (replies as with NewsRequest).
 */
public class RequestManager extends NewsRequest {
    public static final int COMMENTS = 40, COMMENT_PAGE = 41, POST_COMMENT = 42, SEARCH_WORDS = 43;

    public RequestManager(Context context, Handler handler) {
        super(context, handler);
    }

    /** The first page (page 0) of a news item's comments. */
    public void requestComments(String newsId) {
        requestCommentPage(0, newsId, 1);
    }

    /** A page (counted from 0 here) of a news item's comments, newest first (order 1). */
    public void requestCommentPage(int page, String newsId, int order) {
        call(page == 0 ? COMMENTS : COMMENT_PAGE, "GET", "comments", "id", newsId, "page", String.valueOf(page + 1));
    }

    /** Posts a comment, or a reply to the comment replyId by replyTo. */
    public void postComment(String newsId, String guid, String nickname, String replyId, String replyTo, String text,
                            String avatarUrl) {
        call(POST_COMMENT, "POST", "comment/send", "id", newsId, "guid", guid, "nickname", nickname, "reply_id",
                replyId, "reply_nickname", replyTo, "content", text, "photourl", avatarUrl);
    }

    /** The suggested search words. */
    public void requestSearchData() {
        call(SEARCH_WORDS, "GET", "search/words");
    }
}
