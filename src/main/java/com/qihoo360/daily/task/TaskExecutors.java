/*
 * Provides one shared fixed pool of ten threads named by TaskThreadFactory. At most ten tasks run
 * at once, and the rest wait in the queue.
 */
package com.qihoo360.daily.task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TaskExecutors {
    private static final ThreadFactory threadFactory = new TaskThreadFactory();
    public static final Executor executor = Executors.newFixedThreadPool(10, threadFactory);
}
