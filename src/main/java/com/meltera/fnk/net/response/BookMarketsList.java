package com.meltera.fnk.net.response;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** A bookmark of the company (BookMarketsRespponse.bookmarkList): a site with an account saved for the user. */
public class BookMarketsList implements Serializable {
    private String uuid;
    private String nickName;
    private String linkUrl;
    private String logoUrl;
    /** "yyyy-MM-dd HH:mm:ss" */
    private String createTime;
    private String sharerUsername;
    private boolean shared;
    private boolean accountExisted;

    public String getUuid() {
        return uuid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSharerUsername() {
        return sharerUsername;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isAccountExisted() {
        return accountExisted;
    }

    /** createTime in milliseconds (0 when it cannot be read) */
    public long getFormatSeconds() {
        if (createTime == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(createTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
