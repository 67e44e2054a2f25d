/*
 * Message-reminder list. Each message holds the sender's name and avatar, the ids of the related
 * comment, image and album, a type code, counts of new comments and new replies, and an optional
 * quoted comment.
 */
package com.gartelin.yitu.bean;

import java.util.List;

/**
 * 消息提醒的列表的响应实体类
 *
 */
public class ResponseBeanMessageList {
    public List<MessageBean> list;

    public class MessageBean {
        public String message_id;
        public String nickname;
        public ResponseBeanCommentList.CommentItemBean.UserAvatarUrl avatar_url;
        public String comment_id;
        public String content;
        public String image_id;
        public String image_url;
        public String album_id;
        public String replay_id;
        public int type;
        public long create_time;
        public int new_comment;//新的评论数
        public int new_reply;//新的回复数
        public int reply_num;
        public int comment_num;

        /**
         * Quoted comment shown with the message; its avatar reuses the comment list's
         * UserAvatarUrl type.
         */
        public CommentQuote quote;

        public class CommentQuote {
            public String id;
            public String nickname;
            public ResponseBeanCommentList.CommentItemBean.UserAvatarUrl avatar_url;
            public String content;
            public String image_url;
        }
    }
}
