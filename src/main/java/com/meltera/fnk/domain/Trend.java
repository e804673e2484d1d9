package com.meltera.fnk.domain;

import java.io.Serializable;

/** An announcement as TrendListResponse lists it (the same record as IDPnotice). */
public class Trend implements Serializable {
    public String uuid;
    public String title;
    public String content;
    public String imageUrl;
    public String createTime;
}
