/*
 * Exposes four values through getters only, with no setters. A channel built with the full
 * constructor keeps what it was given; one built empty keeps null strings and type 0.
 */
package com.qihoo360.daily.model;

/**
 * One channel of the navigation bar: its title, the alias the list endpoints take, its type and
 * the topic id used in the log.
 */
public class Channel {
    private String title;
    private String alias;
    private int type;
    private String tid;

    /**
     * An empty slot of the channel grid.
     */
    public Channel() {
    }

    public Channel(String title, String alias, int type, String tid) {
        this.title = title;
        this.alias = alias;
        this.type = type;
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public String getAlias() {
        return alias;
    }

    public int getType() {
        return type;
    }

    public String getTid() {
        return tid;
    }
}
