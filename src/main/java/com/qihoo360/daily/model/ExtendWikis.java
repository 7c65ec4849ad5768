/*
 * Wraps the list of ExtendWiki entries held by Extend's wiki field; null until set.
 */
package com.qihoo360.daily.model;

import java.util.List;

public class ExtendWikis {

    private List<ExtendWiki> wikis;


    public List<ExtendWiki> getWikis() {
        return wikis;
    }


    public void setWikis(List<ExtendWiki> wikis) {
        this.wikis = wikis;
    }

}
