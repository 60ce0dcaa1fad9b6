/*
 * Keeps one shared registry of CrashListener objects and makes a single dispatcher the JVM-wide
 * default uncaught-exception handler. When a thread dies from an uncaught throwable, the
 * dispatcher passes the thread and throwable to each registered listener in the order they were
 * added.
 */
package com.miretor.stl.util.crash;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CrashUtil {

    private List<CrashListener> mListeners = new ArrayList<>() ;

    private static CrashUtil sInstance ;

    private CrashUtil() {
        // Field initializers run before this body, so mRecordListener is already set here even
        // though it is declared below; any earlier default handler is replaced.
        Thread.setDefaultUncaughtExceptionHandler(mRecordListener) ;
    }

    public static CrashUtil getInstance() {
        if (sInstance==null) {
            synchronized (CrashUtil.class) {
                if (sInstance==null) {
                    sInstance = new CrashUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 为了管理方便，做了一次中间层
     * 把所有的监听通知到总的产生crash的方法里面
     */
    private CrashListener mRecordListener = new CrashListener() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            Iterator<CrashListener> it = mListeners.iterator();
            while (it.hasNext()) {
                CrashListener listener = it.next() ;
                // A listener that throws here ends the loop, so listeners after it are not called.
                listener.uncaughtException(t, e) ;
            }
        }
    } ;

    /**
     * 增加监听
     */
    public void addListener(CrashListener listener) {
        // Duplicates are kept, so a listener added twice is notified twice.
        mListeners.add(listener) ;
    }

    /**
     * 移除监听
     */
    public void removeListener(CrashListener listener) {
        mListeners.remove(listener) ;
    }
}
