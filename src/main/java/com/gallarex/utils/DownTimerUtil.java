package com.gallarex.utils;

import android.os.CountDownTimer;

/**
 * A countdown that ticks once a second and forwards its ticks and its end to a listener
 * (used for the "resend code" button).
 */
public class DownTimerUtil extends CountDownTimer {

    private static final long INTERVAL = 1000;

    private final OnTimerListener listener;

    /**
     * millisInFuture is the whole duration, e.g. 60000 gives about one tick per second and then
     * onFinish.
     */
    public DownTimerUtil(OnTimerListener listener, long millisInFuture) {
        super(millisInFuture, INTERVAL);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // A null listener is allowed; the timer then runs with no effect.
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    public interface OnTimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
