/*
 * Extends Info with push-message fields: four strings and an int message type, each with a plain
 * getter and setter and no validation.
 */
package com.qihoo360.daily.model;

public class PushInfo extends Info {
    private String cmdType;
    private String content;
    private String entrance;
    /**
     * The field name already starts with get, which is why its accessors are named getGetPushUrl
     * and setGetPushUrl.
     */
    private String getPushUrl;
    /**
     * Stays 0 when never set.
     */
    private int msgType;

    public String getCmdType() {
        return cmdType;
    }



    public String getContent() {
        return content;
    }


    public String getEntrance() {
        return entrance;
    }

    public String getGetPushUrl() {
        return getPushUrl;
    }

    public int getMsgType() {
        return msgType;
    }


    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public void setGetPushUrl(String getPushUrl) {
        this.getPushUrl = getPushUrl;
    }


    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
