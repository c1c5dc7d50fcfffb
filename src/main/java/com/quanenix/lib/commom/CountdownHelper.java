/*
 * Runs a 60-second countdown that ticks every second and passes the remaining milliseconds to a
 * listener by posting message 1 to a Handler. The Handler reads remainingMillis when the message
 * is handled. finished is false from start until the timer's onFinish, which sets the remainder to
 * 0 and sends a last tick.
 */
package com.quanenix.lib.commom;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

public class CountdownHelper implements Handler.Callback
{
    private CountDownTimer countDownTimer;
    /**
     * The Handler binds to the looper of the thread that constructs this object, and listener
     * callbacks run there.
     */
    Handler handler = new Handler(this);

    private long totalMillis = 60 * 1000;
    private long intervalMillis = 1000;
    private long remainingMillis = totalMillis;

    private TickListener listener;

    public CountdownHelper(TickListener listener)
    {
        this.listener = listener;
    }

    private boolean finished = true;

    public boolean isFinished()
    {
        return finished;
    }

    public void start()
    {
        finished = false;
        // Drops tick messages still queued from an earlier run before the new timer starts.
        handler.removeMessages(1);
        countDownTimer = new CountDownTimer(totalMillis, intervalMillis)
        {
            @Override
            public void onFinish()
            {
                remainingMillis = 0;
                finished = true;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onTick(long millisUntilFinished)
            {
                remainingMillis = millisUntilFinished;
                handler.sendEmptyMessage(1);
            }
        };
        countDownTimer.start();
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                if(listener!=null)
                {
                    listener.onTick(remainingMillis);
                }
                break;
            default:
                break;
        }
        return false;
    }

    public interface TickListener
    {
        public void onTick(long remainingMillis);
    }

}
