/*
 * Names each new thread "AsyncTask #" plus a counter that starts at 1. getAndIncrement is atomic,
 * so concurrent calls get distinct numbers.
 */
package com.qihoo360.daily.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable parent) {
        return new Thread(parent, "AsyncTask #" + threadCount.getAndIncrement());
    }
}
