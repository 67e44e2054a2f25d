/*
 * Comment-list response holding the image being commented on and its comments. Each comment
 * carries its author, text and time, its like and dislike counts with the viewer's own flags, and
 * its reply count.
 */
package com.gartelin.yitu.bean;

import java.util.List;

/**
 * 评论列表的响应实体类
 *
 */
public class ResponseBeanCommentList {
    public MainImageBean imageInfo;
    public List<CommentItemBean> list;

    public class CommentItemBean {
        public int viewType = 0; //表示条目类型，0表示普通的评论

        public String comment_id;
        public String user_id;//用户id
        public String user_nickname;//用户的名称（昵称）
        public UserAvatarUrl user_avatar_url;//用户的头像
        public String content; //评论的内容
        public int status;
        public long create_time;
        public String image_url;//图片的地址
        public int like_num;
        public int is_like;//当前用户是否给本条评论点过赞,是-1, 否-0
        public int step_num;
        public int is_step;//当前用户是否给本条评论踩过赞,是-1, 否-0
        public int reply_num;

        /**
         * One avatar at three sizes; the message and reply responses reuse this type.
         */
        public class UserAvatarUrl {
            public String s50;
            public String s100;
            public String s150;
        }
    }
}
