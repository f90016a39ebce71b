/*
 * Sends a single delayed message through the main looper to a callback and marks fired when it
 * arrives. pause works out how much of the delay is left, using startedAt, the uptime of the last
 * post. resume then posts again with that remainder.
 */
package com;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Sends one message to its callback after a delay. pause() holds the countdown and resume()
 * sends the message after the time that was left.
 */
public class DelayedMessageHandler {
    private final Handler handler;
    private int what;
    private long remaining;
    private long startedAt;
    private boolean paused;
    private boolean fired;

    public DelayedMessageHandler(final Handler.Callback callback) {
        this.handler = new Handler(Looper.getMainLooper(), message -> {
            fired = true;
            return callback.handleMessage(message);
        });
    }

    /**
     * Resets fired and paused and starts a new countdown with the full delay.
     */
    public void schedule(int what, long delayMs) {
        this.what = what;
        this.remaining = delayMs;
        this.fired = false;
        this.paused = false;
        post();
    }

    public void pause() {
        // There is nothing to pause once the message has been handled, or when already paused.
        if (fired || paused) {
            return;
        }
        handler.removeMessages(what);
        // Takes off the time elapsed since the last post, clamped at zero: 5000 ms scheduled and
        // paused after 2000 leaves 3000, which resume posts.
        remaining = Math.max(0L, remaining - (SystemClock.uptimeMillis() - startedAt));
        paused = true;
    }

    public void resume() {
        if (paused) {
            paused = false;
            post();
        }
    }

    public boolean hasFired() {
        return fired;
    }

    private void post() {
        // Uses uptime rather than wall-clock time, so clock changes do not skew the remainder.
        startedAt = SystemClock.uptimeMillis();
        handler.sendEmptyMessageDelayed(what, remaining);
    }
}
