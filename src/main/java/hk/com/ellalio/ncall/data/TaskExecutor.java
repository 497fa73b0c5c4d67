/*
 * Shares one thread pool for background tasks, created lazily by instance and torn down by
 * recycle, so the next instance call builds a new one. The pool has one thread per available
 * processor and an unbounded queue, so exec queues work instead of blocking once all threads are
 * busy.
 */
package hk.com.ellalio.ncall.data;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static TaskExecutor sInstance;
    private BlockingQueue<Runnable> mTaskQueue;
    private ThreadPoolExecutor mExecutor;
    private final static int KEEP_ALIVE_TIME = 2; // 2 seconds

    public static  TaskExecutor instance(){
        if(sInstance == null){
            sInstance = new TaskExecutor();
        }
        return sInstance;
    }

    private TaskExecutor(){
        mTaskQueue = new LinkedBlockingDeque<>();
        int deviceCores = Runtime.getRuntime().availableProcessors();
        mExecutor = new ThreadPoolExecutor(deviceCores,deviceCores,KEEP_ALIVE_TIME, TimeUnit.SECONDS,mTaskQueue);
    }

    /**
     * Tasks given to an instance after recycle are dropped without error, since its executor is
     * null.
     */
    public void exec(Runnable task){
        if(mExecutor!=null){
            mExecutor.execute(task);
        }
    }

    /**
     * Tasks already running finish, but queued tasks still waiting when the queue is cleared never
     * run.
     */
    public static void recycle(){
        if(sInstance!=null){
            if(sInstance.mExecutor!=null){
                sInstance.mExecutor.shutdown();
                sInstance.mExecutor = null;
            }
            if(sInstance.mTaskQueue!=null){
                sInstance.mTaskQueue.clear();
                sInstance.mTaskQueue = null;
            }
            sInstance = null;
        }
    }

}
