/*
 * Parcelable header record for a topic list whose fields are public, so callers may use them
 * directly or through the getters and setters. The no-argument constructor leaves every string
 * null and is_sub false for direct assignment, while CREATOR rebuilds an instance from a parcel
 * through TopicListHeadCreator. Parcelling works only while writeToParcel and the Parcel
 * constructor visit the sixteen values in the same order.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicListHead implements Parcelable {

    /**
     * Android looks up this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<TopicListHead> CREATOR = new TopicListHeadCreator();

    public String id;
    public String type;
    public String source_type;
    public String topic_tag;
    public String name;
    public String domain;
    public String icon;
    public String summary;
    public String backimg;
    public String weight;
    public String status;
    public String sub_num;
    public String increase_sub_num;
    public String update_news_num;
    public String create_time;
    /**
     * The only field that is not a string; in a parcel it travels as an int.
     */
    public boolean is_sub;

    public TopicListHead() {

    }

    /**
     * Reads the fifteen strings in declaration order, id first and create_time last, then the
     * flag; a field added here without the same change in writeToParcel shifts every later value.
     */
    public TopicListHead(Parcel parcel) {
        id = parcel.readString();
        type = parcel.readString();
        source_type = parcel.readString();
        topic_tag = parcel.readString();
        name = parcel.readString();
        domain = parcel.readString();
        icon = parcel.readString();
        summary = parcel.readString();
        backimg = parcel.readString();
        weight = parcel.readString();
        status = parcel.readString();
        sub_num = parcel.readString();
        increase_sub_num = parcel.readString();
        update_news_num = parcel.readString();
        create_time = parcel.readString();
        // Only the value 1 decodes to true; 0 or any other int gives false.
        is_sub = (parcel.readInt() == 1);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    public String getBackimg() {
        return backimg;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDomain() {
        return domain;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getIncrease_sub_num() {
        return increase_sub_num;
    }

    public String getName() {
        return name;
    }

    public String getSource_type() {
        return source_type;
    }

    public String getStatus() {
        return status;
    }

    public String getSub_num() {
        return sub_num;
    }

    public String getSummary() {
        return summary;
    }

    public String getTopic_tag() {
        return topic_tag;
    }

    public String getType() {
        return type;
    }

    public String getUpdate_news_num() {
        return update_news_num;
    }

    public String getWeight() {
        return weight;
    }

    public boolean is_sub() {
        return is_sub;
    }

    public void setBackimg(String backimg) {
        this.backimg = backimg;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIncrease_sub_num(String increase_sub_num) {
        this.increase_sub_num = increase_sub_num;
    }

    public void setIs_sub(boolean is_sub) {
        this.is_sub = is_sub;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSub_num(String sub_num) {
        this.sub_num = sub_num;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTopic_tag(String topic_tag) {
        this.topic_tag = topic_tag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdate_news_num(String update_news_num) {
        this.update_news_num = update_news_num;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Writes the same sixteen values in the order the Parcel constructor reads them; flags is
     * ignored.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(type);
        parcel.writeString(source_type);
        parcel.writeString(topic_tag);
        parcel.writeString(name);
        parcel.writeString(domain);
        parcel.writeString(icon);
        parcel.writeString(summary);
        parcel.writeString(backimg);
        parcel.writeString(weight);
        parcel.writeString(status);
        parcel.writeString(sub_num);
        parcel.writeString(increase_sub_num);
        parcel.writeString(update_news_num);
        parcel.writeString(create_time);
        // The flag goes out as 1 for true and 0 for false, matching the == 1 test on the read
        // side.
        parcel.writeInt(is_sub ? 1 : 0);
    }

}
