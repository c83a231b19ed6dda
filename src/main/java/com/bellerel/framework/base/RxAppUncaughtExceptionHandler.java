/*
 * Handles uncaught throwables by adding the device model, OS release and build fingerprint to the
 * stack trace as extra frames, then logging the full trace and passing it to the listener.
 * Afterwards the listener may name an activity class to start in a new task, and then the process
 * is killed. An instance only acts once it is set as a thread's uncaught exception handler.
 */
package com.bellerel.framework.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 捕获系统全局异常进行处理，通过{@link OnHandlerExceptionListener}回调给用户进行操作,
 * 比如分析日志，记录日志，重新启动
 */
public class RxAppUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private OnHandlerExceptionListener listener;
    private Context mContext;

    public RxAppUncaughtExceptionHandler(Context mContext, OnHandlerExceptionListener listener) {
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 处理该异常
        handleException(ex);

        //其他的Thread 也采取默认处理 
        mDefaultHandler.uncaughtException(thread, ex);
    }

    private void handleException(Throwable ex) {
        if (ex == null) {
            return;
        }
        try {
            final Writer info = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(info);

            final StackTraceElement[] oldTraces = ex.getStackTrace();

            // Three extra slots at the end hold the device details, so a 10-frame trace becomes 13
            // frames, with the model frame at index 10.
            StackTraceElement[] newTraces = new StackTraceElement[oldTraces.length + 3];

            System.arraycopy(oldTraces, 0, newTraces, 0, oldTraces.length);

            newTraces[oldTraces.length + 0] = new StackTraceElement("Android", "MODEL", Build.MODEL, -1);

            newTraces[oldTraces.length + 1] = new StackTraceElement("Android", "VERSION", Build.VERSION.RELEASE, -1);

            newTraces[oldTraces.length + 2] = new StackTraceElement("Android", "FINGERPRINT", Build.FINGERPRINT, -1);

            ex.setStackTrace(newTraces);

            ex.printStackTrace(printWriter);

            String result = info.toString();

            printWriter.close();

            Log.e("Log", "------->系统奔溃异常信息:\n" + result);
            if (listener != null) {
                // The model and version arguments are the toString of the added frames, not the
                // raw Build strings.
                listener.handExceptionResult(result, newTraces[oldTraces.length].toString(), newTraces[oldTraces.length + 1].toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	 // The finally block runs even when building the report throws, so the restart and the
        	 // process kill happen whether or not the listener was called.
        	 if (listener != null) {
        		 Class<?> cls = listener.restartClass();
        		 if (cls != null) {
                     Log.e("Log", "------->系统奔溃,重新启动\n");
                     Intent intent = new Intent(mContext, cls);
                     // Starting an activity from a context that is not an Activity needs
                     // FLAG_ACTIVITY_NEW_TASK.
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     mContext.startActivity(intent);
                 }
             }

            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static interface OnHandlerExceptionListener {
        /**
         * 处理异常信息
         *
         * @param result
         * @param model
         * @param version
         */
        void handExceptionResult(String result, String model, String version);

        Class<?> restartClass();
    }

}
