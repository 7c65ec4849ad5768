/*
 * Generic answer envelope. The annotations let the JSON use either errno or status for the code
 * and either msg or errmsg for the text; getStatus and getErrno read the same field.
 */
package com.qihoo360.daily.model;

import com.google.gson.annotations.SerializedName;

/**
 * One server answer: errno (0 = OK, 103 = wechat login needed) and its data. list and rawList are
 * filled by the parsers that expand a page of cards; json keeps raw text where a task needs it.
 */
public class Result<T> {
    /**
     * An int field defaults to 0, so a Result built in code and never given a status counts as
     * success.
     */
    @SerializedName(value = "errno", alternate = {"status"})
    public int errno;
    @SerializedName(value = "msg", alternate = {"errmsg"})
    private String msg;
    public T data;
    /**
     * list and rawList share the type T with data; a page parser fills rawList with the top-level
     * cards and list with the rows they expand to.
     */
    public T list;
    public T rawList;
    private String json;

    public int getStatus() {
        return errno;
    }

    public void setStatus(int status) {
        this.errno = status;
    }

    public int getErrno() {
        return errno;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
