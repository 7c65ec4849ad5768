/*
 * Plain public-field record of a topic and its subscription state, with no behaviour.
 */
package com.qihoo360.daily.model;

public class HotTopicSubscribe {
   public String displayname;
   public String name;
   public String icon;
   public String tpcid;
   public String subscribed_num;
   public String subscribed_num_str;
   public boolean is_sub;
}
