package com.gartelin.ad.model.bid.request;

/**
 * Article context; AppInfo fills only the two vertical fields.
 */
public class ContentBean {
    public String id;
    public String title;//	string	O	文章标题
    /**
     * AppInfo puts the channel category here.
     */
    public String verticalfirst;//	castgorie	string	O
    public String verticalsecond;//	sub-categorie	string	O
}
