/*
 * Serializable id and name pair, so a category can be placed in an Intent extra or Bundle.
 */
package com.qihoo360.daily.model;

import java.io.Serializable;

/**
 * One category of the subscription directory: its id and display name.
 */
public class SubscribeCategory implements Serializable {
    private String cid;
    private String cname;

    public String getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }
}
