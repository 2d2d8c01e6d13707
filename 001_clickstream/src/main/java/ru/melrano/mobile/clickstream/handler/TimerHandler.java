/*
 * Runs a Runnable on the given Looper's thread a fixed delay after the latest startTimer call,
 * acting as a restartable one-shot timer.
 */
package ru.melrano.mobile.clickstream.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class TimerHandler extends Handler implements ITimerHandler {

    private static final int MSG_HANDLER_TIMER = 0;

    private final Runnable mRunnable;
    private final long mTimeDelay;

    public TimerHandler(Looper looper, Runnable runnable, long delay) {
        super(looper);
        mRunnable = runnable;
        mTimeDelay = delay;
    }

    @Override
    public void startTimer() {
        // Dropping any pending tick first restarts the countdown, so three calls 100 ms apart with
        // a 500 ms delay run once, 500 ms after the third.
        removeMessages(MSG_HANDLER_TIMER);
        sendEmptyMessageDelayed(MSG_HANDLER_TIMER, mTimeDelay);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_HANDLER_TIMER) {
            mRunnable.run();
        } else {
            super.handleMessage(msg);
        }
    }
}
