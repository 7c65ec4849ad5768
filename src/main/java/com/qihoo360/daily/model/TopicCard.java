/*
 * News subtype, also declared Serializable, that adds two subscription count strings, a style
 * string and an int topic type.
 */
package com.qihoo360.daily.model;

import java.io.Serializable;

public class TopicCard extends News implements Serializable {
	private String subscribed_num_str;
	private String subscribed_num;
	private String topic_style;
	private int topicType;

	/**
	 * topicType can only be set here, since it has no setter; the other fields stay null until
	 * their setters run.
	 */
	public TopicCard(int type) {
		this.topicType = type;
	}

	public String getSubscribed_num() {
		return subscribed_num;
	}

	public String getSubscribed_num_str() {
		return subscribed_num_str;
	}

	public int getTopicType() {
		return topicType;
	}

	public String getTopic_style() {
		return topic_style;
	}

	public void setSubscribed_num(String subscribed_num) {
		this.subscribed_num = subscribed_num;
	}

	public void setSubscribed_num_str(String subscribed_num_str) {
		this.subscribed_num_str = subscribed_num_str;
	}

	public void setTopic_style(String topic_style) {
		this.topic_style = topic_style;
	}
}
