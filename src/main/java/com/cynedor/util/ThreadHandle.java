/*
 * Holds a thread reference that is read or cleared under the handle's own lock.
 */
package com.cynedor.util;

public class ThreadHandle {
    private Thread thread;
    ThreadHandle(Thread thread) {
        this.thread = thread;
    }

    synchronized Thread getThread() {
        return thread;
    }

    synchronized void clearThread() {
        thread = null;
    }
}
