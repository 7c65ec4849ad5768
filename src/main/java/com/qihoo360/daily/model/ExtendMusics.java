/*
 * Wraps the list of ExtendMusic entries held by Extend's music field; the list is null until set.
 */
package com.qihoo360.daily.model;

import java.util.List;

public class ExtendMusics {
    private List<ExtendMusic> musics;

    public List<ExtendMusic> getMusics() {
        return musics;
    }

    public void setMusics(List<ExtendMusic> musics) {
        this.musics = musics;
    }

}
