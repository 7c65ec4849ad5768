/*
 * Holds either a single BaseInfo or a list of them, chosen by the constructor used; the getter for
 * the other form returns null.
 */
package com.qihoo360.daily.event;

import com.qihoo360.daily.model.BaseInfo;

import java.util.List;

public class InfoWrapper {

    private BaseInfo baseInfo;
    private List<BaseInfo> baseInfoList;

    public InfoWrapper(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public InfoWrapper(List<BaseInfo> baseInfos) {
        this.baseInfoList = baseInfos;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public List<BaseInfo> getBaseInfoList() {
        return baseInfoList;
    }

}
