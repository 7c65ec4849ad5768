/*
 * Holds one TopicListHead given at construction; with no setter, the reference stays fixed for the
 * wrapper's life.
 */
package com.qihoo360.daily.event;

import com.qihoo360.daily.model.TopicListHead;

public class TopicHeadWrapper {
    private TopicListHead topicListHead;

    public TopicHeadWrapper(TopicListHead topicListHead) {
        this.topicListHead = topicListHead;
    }

    public TopicListHead getTopicListHead() {
        return topicListHead;
    }
}
