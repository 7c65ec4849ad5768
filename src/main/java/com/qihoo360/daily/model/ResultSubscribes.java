/*
 * Serializable holder that pairs a list of TopicCard with an int sum; sum is stored on its own and
 * is never derived from or checked against the list size.
 */
package com.qihoo360.daily.model;

import java.io.Serializable;
import java.util.List;

public class ResultSubscribes implements Serializable {

    private List<TopicCard> list;
    private int sum;

    public List<TopicCard> getList() {
        return list;
    }

    public int getSum() {
        return sum;
    }

    public void setList(List<TopicCard> list) {
        this.list = list;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

}
