package com.meltera.fnk.domain;

import java.io.Serializable;

/** A company announcement (NoticListResponse.announcements): banner, notice list and TrendActivity. */
public class IDPnotice implements Serializable {
    public String uuid;
    public String title;
    public String content;
    public String imageUrl;
    /** "yyyy-MM-dd HH:mm:ss" */
    public String createTime;
}
