/*
 * Reply-list response: the parent comment followed by its replies. Each reply names its author,
 * the reply it quotes, its content, status, linked image and album, time, and like and dislike
 * counts. Each also carries the viewer's own flags, using the same 1/0 convention as comment
 * items.
 */
package com.gartelin.yitu.bean;

import java.util.List;

public class ResponseBeanReplayList {
    public List<CommentReplay> list;
    public Comment comment;

    /**
     * Parent comment shown at the head of the reply list, with the same like, dislike and
     * reply-count fields as a comment list item.
     */
    public class Comment {
        public String comment_id;
        public String user_nickname; //评论的用户昵称
        public ResponseBeanCommentList.CommentItemBean.UserAvatarUrl user_avatar_url;
        public String content;
        public long create_time;
        public int like_num;
        public int is_like; //当前用户是否给本条评论评过赞,是-1, 否-0
        public int step_num;
        public int is_step; //当前用户是否给本条评论踩过赞,是-1, 否-0
        public int reply_num; //回复数
    }

    /**
     * One reply in the list; the to_ fields identify the earlier reply it quotes.
     */
    public class CommentReplay {
        public int viewType = 0; //表示条目类型，0表示普通的评论
        public String reply_id;//回复的id
        public String comment_id;//所属评论的id
        public String reply_user_id;//回复发起人
        public String user_nickname;//回复发起人昵称
        public ResponseBeanCommentList.CommentItemBean.UserAvatarUrl user_avatar_url; //回复人的头像

        public String to_reply_id;//引用的回复id
        public String to_user_nickname;//引用的回复发起人昵称
        public String reply_content;//回复的内容
        public String status;//状态
        public String image_id;//关联图片id
        public String album_id;//从属专辑id

        public long reply_time;//回复时间
        public int reply_num;
        public int is_top;

        public int like_num;//点赞数目
        public int is_like; //当前用户是否给本条评论评过赞,是-1, 否-0
        public int step_num;
        public int is_step; //当前用户是否给本条评论踩过赞,是-1, 否-0
    }
}
