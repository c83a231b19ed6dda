/*
 * Fragment base that runs handleBackgroundMessage on a private HandlerThread and handleUiMessage
 * on the main thread; both are empty for subclasses to override. Each send helper goes through a
 * synchronized lazy getter, so the first background send starts the thread and later sends reuse
 * it. onDestroy quits the thread under the same lock and clears the handler. A background send
 * after that starts a new thread.
 */
package com.zalrenor.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.bellerel.framework.base.IWorkerFragment;

import java.util.ArrayList;

/**
 * 带后台线程的 Fragment 基类。
 * <ul>
 * <li>后台消息（sendBackgroundMessage 等）在自己的 HandlerThread 上交给 {@link #handleBackgroundMessage(Message)}，
 * 用来做网络请求等耗时操作；</li>
 * <li>UI 消息（sendUiMessage 等）在主线程交给 {@link #handleUiMessage(Message)}。</li>
 * </ul>
 * 宿主 Activity 可能在 Fragment 创建前就调用 initData 并绑定刷新监听，所以两个 Handler 在第一次用到时创建；
 * onDestroy 时结束后台线程。
 */
public class MCWorkerFragment extends Fragment implements IWorkerFragment {

    /**
     * Runtime subclass name, also used as the background thread's name.
     */
    protected final String TAG = getClass().getSimpleName();

    private HandlerThread mBackgroundThread;

    private Handler mBackgroundHandler;

    private Handler mUiHandler;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same lock as the synchronized getters, so quitting cannot interleave with creating the
        // thread.
        synchronized (this) {
            if (mBackgroundThread != null) {
                // quit() discards messages still queued, including delayed ones that have not
                // fired.
                mBackgroundThread.quit();
                mBackgroundThread = null;
                mBackgroundHandler = null;
            }
        }
    }

    private synchronized Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            mBackgroundThread = new HandlerThread(TAG);
            // The thread must be started before getLooper, which waits until the thread's looper
            // exists.
            mBackgroundThread.start();
            mBackgroundHandler = new Handler(mBackgroundThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    handleBackgroundMessage(msg);
                }
            };
        }
        return mBackgroundHandler;
    }

    private synchronized Handler getUiHandler() {
        if (mUiHandler == null) {
            // Bound to the main looper, so the handler can be created from any thread and still
            // delivers on the UI thread.
            mUiHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    handleUiMessage(msg);
                }
            };
        }
        return mUiHandler;
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
    }

    @Override
    public void handleUiMessage(Message msg) {
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
    }

    public Message obtainBackgroundMessage() {
        return getBackgroundHandler().obtainMessage();
    }

    public void sendBackgroundMessage(Message msg) {
        getBackgroundHandler().sendMessage(msg);
    }

    public void sendEmptyBackgroundMessage(int what) {
        getBackgroundHandler().sendEmptyMessage(what);
    }

    public void sendEmptyBackgroundMessageDelayed(int what, long delayMillis) {
        // Delay in milliseconds; the message is lost if onDestroy quits the thread before it
        // fires.
        getBackgroundHandler().sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendUiMessage(Message msg) {
        getUiHandler().sendMessage(msg);
    }

    public void sendEmptyUiMessage(int what) {
        getUiHandler().sendEmptyMessage(what);
    }
}
