package com.miretor.stl.util.crash;

/**
 * 崩溃的监听者
 */
public interface CrashListener extends Thread.UncaughtExceptionHandler {

}
