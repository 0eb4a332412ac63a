/*
 * Keeps a static reference to the running Application and a Handler, made in onCreate, that sends
 * a UDP alive message 60 s after the latest runAliveSchedular call. Each call removes the pending
 * post before adding a new one, so repeated calls push the message later instead of stacking
 * several.
 */
package com.dalnetec.dialer.managers;

import android.app.Application;
import android.os.Handler;

import com.dalnetec.dialer.utils.UDPSocket;

public class ApplicationManager extends Application implements Runnable {

    private static ApplicationManager mApplicationManager;
    private static final String TAG = ApplicationManager.class.getSimpleName();

    public static boolean isDeviceConnected = false;
    private Handler mAliveHandler;
    private Runnable mAliveRunnable;

    @Override
    public void onCreate() {
        super.onCreate();

        mApplicationManager = this;

        mAliveHandler = new Handler();
        mAliveRunnable = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static ApplicationManager getInstance() {
        return mApplicationManager;
    }

    public void runAliveSchedular() {
        try {
            mAliveHandler.removeCallbacks(mAliveRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAliveHandler.postDelayed(mAliveRunnable, 60000);
    }

    @Override
    public void run() {
        UDPSocket.getInstance().sendAliveMessage();
    }
}
