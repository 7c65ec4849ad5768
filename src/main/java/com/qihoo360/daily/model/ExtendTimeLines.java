/*
 * Holds a timeline as a list of plain Info entries, referenced from Extend's time_line field.
 */
package com.qihoo360.daily.model;

import java.util.List;

public class ExtendTimeLines {

    private List<Info> time_lines;


    public List<Info> getTime_lines() {
        return time_lines;
    }

    public void setTime_lines(List<Info> time_lines) {
        this.time_lines = time_lines;
    }

}
