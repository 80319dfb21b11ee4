package com.lanlarex.janoslib.collections;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * An unbounded FIFO queue whose get() blocks until an element is there.
 */
public class BlockingQueue<T> {
    private final LinkedBlockingQueue<T> _queue = new LinkedBlockingQueue<T>();
    private String _name;

    public void setName(String name) {
        _name = name;
    }

    public void put(T element) {
        _queue.add(element);
    }

    public T get() throws InterruptedException {
        return _queue.take();
    }
}
