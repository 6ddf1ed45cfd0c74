/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread. The app
 * shares one lazily created instance.
 */
package com.evrario.avilinkhd.cloudmessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 提交任务管理器
 */
public class TaskSubmitManager {

    private static TaskSubmitManager mTaskSubmit = null;
    private ExecutorService mExecutorService = null;

    public TaskSubmitManager() {
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    public static synchronized TaskSubmitManager getInstance() {
        if (mTaskSubmit == null) {
            mTaskSubmit = new TaskSubmitManager();
        }
        return mTaskSubmit;
    }

    /**
     * Null tasks, and tasks submitted after the executor has shut down, are dropped without
     * notice. The Future is discarded, so an exception thrown inside a task is never reported
     * here.
     */
    public synchronized void submit(Runnable task) {
        if ((!mExecutorService.isTerminated()) && (!mExecutorService.isShutdown()) && task != null) {
            mExecutorService.submit(task);
        }
    }
}
