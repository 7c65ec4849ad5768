/*
 * Holds two lists of Related entries, a TopicCard, a summary string, a collected flag kept as a
 * String, and a DingCai value, each behind a plain getter and setter. Nothing is copied on the way
 * in or out, so a list returned by a getter is the same object that was set, and changes to it
 * show up here.
 */
package com.qihoo360.daily.model;

import java.util.ArrayList;

public class NewsRelated {

    private ArrayList<Related> editorNewsList;
    /**
     * Kept as text rather than a boolean, so callers compare the string themselves; no value is
     * checked here.
     */
    private String isCollected;
    private ArrayList<Related> related;
    private TopicCard subscribeData;
    private String summary;
    private DingCai supp;

    public ArrayList<Related> getEditorNewsList() {
        return editorNewsList;
    }

    public String getIsCollected() {
        return isCollected;
    }

    public ArrayList<Related> getRelated() {
        return related;
    }

    public TopicCard getSubscribeData() {
        return subscribeData;
    }

    public String getSummary() {
        return summary;
    }

    public DingCai getSupp() {
        return supp;
    }

    public void setEditorNewsList(ArrayList<Related> editorNewsList) {
        this.editorNewsList = editorNewsList;
    }

    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }

    public void setRelated(ArrayList<Related> related) {
        this.related = related;
    }

    public void setSubscribeData(TopicCard subscribeData) {
        this.subscribeData = subscribeData;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSupp(DingCai supp) {
        this.supp = supp;
    }
}
