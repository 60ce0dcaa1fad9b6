/*
 * Keeps an in-memory stack with an entry for each activity the application creates, filled by the
 * lifecycle callbacks once register is called with the Application: each creation pushes an entry
 * and each destruction removes the entry whose id matches. Index 0 holds the oldest activity and
 * the last index the newest. The finish and pop methods take entries off the stack before calling
 * finish, so the later destroy callback finds no matching entry. One shared instance is reached
 * through getInstance.
 */
package com.miretor.stl.util.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.miretor.stl.util.LogUtils;
import com.miretor.stl.util.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * 一个简单弹出自动关闭Activity的类
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds entries in push order; Stack's peek and pop act on the last index, which is the most
     * recently created activity.
     */
    private Stack<ActivityInfo> stack = new Stack<>();

    private ActivityStackManager() {
    }

    /**
     * Returns the one instance held by the nested holder class, built on first use.
     */
    public static ActivityStackManager getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * 注册一个打印Activity生命周期的类，需要再Applcation中注册
     */
    public void register(Application application) {
        // Activities created before this call get no entry unless added through addActivity, since
        // only onActivityCreated pushes one automatically.
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 注销一个打印Activity生命周期的类，需要再Applcation中注销
     */
    public void unRegister(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    /**
     * 将Activityid压入栈(先进后出)
     */
    public void addActivity(ActivityInfo info) {
        // Appends at the top, the same as push; no duplicate check is made, so pushing the same
        // info twice leaves two entries.
        stack.add(info);
    }

    /**
     * 按id将Activity从栈中移除
     *
     * @return 栈不为空且info不为null时返回true
     */
    public boolean removeActivity(ActivityInfo info) {
        // Returns false only for a null info or an empty stack; a non-empty stack with no matching
        // id still returns true.
        if (info == null || stack == null || stack.isEmpty()) {
            return false;
        }
        // Matches by id string rather than by Activity reference, so a fresh ActivityInfo built at
        // destruction finds the entry pushed at creation. Only the oldest match is removed.
        for (ActivityInfo activityInfo : stack) {
            if (info.id.equals(activityInfo.id)) {
                stack.remove(activityInfo);
                // Stopping right after the removal is required: continuing the for-each over a
                // Stack just modified would throw ConcurrentModificationException.
                break;
            }
        }
        return true;
    }


    /**
     * 获取指定Activity在堆栈中的位置
     *
     * @param activity 查询的Activity
     * @return 返回所在位置, 若找不到则返回-1，返回位置由栈顶开始(从1计)
     */
    public int searchActivity(Activity activity) {
        // Scans from the top down and compares references, so the newest entry wins; with 3
        // entries, a match at index 2 returns 1 and a match at index 0 returns 3.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityInfo info = stack.get(i);
            if (info != null && info.activity == activity) {
                return stack.size() - i;
            }
        }
        return -1;
    }

    /**
     * 将指定的Activity关闭并移除栈,(只移除最上面的Activity)
     *
     * @param activity 关闭Activity
     */
    public void finishActivity(Activity activity) {
        if (stack == null|| stack.isEmpty()){
            return;
        }
        int position = searchActivity(activity);
        if (position != -1){
            // Turns the top-based position back into an index: 3 entries and position 3 give index
            // 0. The entry leaves the stack before finish is called.
            ActivityInfo removed = stack.remove(stack.size() - position);
            removed.activity.finish();
        }
    }


    /**
     * 将指定Activity类关闭（一次只能关闭一种），并移除栈
     *
     * @param cls
     */
    public void finishActivityClass(Class<Activity> cls) {
        if (cls != null) {
            // The explicit iterator lets matches be removed mid-loop without
            // ConcurrentModificationException, and every entry of the class is removed, not just
            // the first.
            for (Iterator<ActivityInfo> iterator = stack.iterator(); iterator.hasNext(); ) {
                ActivityInfo next = iterator.next();
//                这里做了防止空指针
                if (next == null) {
                    continue;
                }

                Activity activity = next.activity;
                // Exact class equality, so subclasses of cls do not match.
                if (activity.getClass().equals(cls)) {
                    iterator.remove();
                    activity.finish();
                }
            }
        }
    }

    /**
     * 根据Activity类名找到相对应的Activity
     *
     * @param cls Activity class
     */
    public boolean findActivity(Class<Activity> cls) {
        if (cls != null) {
            // Same exact-class test as finishActivityClass, but it only reports presence and
            // removes nothing.
            for (ActivityInfo next : stack) {
                if (next != null && next.activity.getClass().equals(cls)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据Activity类名找到相对应的Activity
     *
     * @param cls_str Activity class name
     */
    public boolean findActivity(String cls_str) {
        for (ActivityInfo next : stack) {
            // Compares the simple name only, so same-named classes in different packages all
            // match.
            if (next != null && next.activity.getClass().getSimpleName().equals(cls_str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据Activity类名找到相对应的Activity
     *
     * @param cls_str Activity class name
     * @return Activity
     */
    public Activity findActivityClass(String cls_str) {
        for (ActivityInfo next : stack) {
            // Returns the oldest match, since iteration starts at index 0.
            if (next != null && next.activity.getClass().getSimpleName().equals(cls_str)) {
                return next.activity;
            }
        }
        return null;
    }

    public <T extends Activity> T findActivityClass(Class<T> cls) {
        for (ActivityInfo next : stack) {
            if (next != null && next.activity.getClass().equals(cls)) {
                // The unchecked cast holds because the runtime class equals cls exactly.
                return (T) next.activity;
            }
        }
        return null;
    }

    /**
     * 将所有Activity关闭并移除栈
     */
    public void finishAllActivity() {
        // Pops newest first, so activities finish top-down, each removed before its finish call.
        while (!stack.isEmpty()) {
            ActivityInfo activityInfo = stack.pop();
            activityInfo.activity.finish();
        }
    }

    /**
     * 将栈顶的Activity 不关闭
     *
     * @return 栈顶的Activity
     */
    public Activity getLastActivity() {
        if (stack.isEmpty()) return null;
        // The empty check matters because peek on an empty Stack throws EmptyStackException.
        return stack.peek().activity;
    }

    /**
     * 判断Activity是否在栈顶(是否前台)
     *
     * @param activity Activity
     * @return Activity是否在栈顶
     */
    public boolean isForeground(Activity activity) {
        if (activity == null) return false;
        if (TextUtils.isEmpty(activity.getLocalClassName())) return false;
        // Uses the system's running-task list rather than this stack, comparing the fully
        // qualified class name, so any instance of the same class on top counts.
        String cls_str = activity.getClass().getName();

        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = null;
        if (manager != null) {
            // Asks for at most one task, the most recent, and only its top activity is compared.
            taskInfos = manager.getRunningTasks(1);
        }
        if (taskInfos != null && taskInfos.size() > 0) {
            return cls_str.equals(taskInfos.get(0).topActivity.getClassName());
        }
        return false;
    }

    /**
     * pop Activity
     *
     * @param count count
     * @return boolean
     */
    public boolean popActivity(int count) {
        // Negative counts are flipped and counts above the size are clamped: -5 with 3 entries
        // pops 3.
        if (count < 0) {
            count = -count;
        }
        int size = stack.size();
        if (count > size) {
            count = size;
        }


        for (int i = 0; i < count; ++i) {
            // Guards pop, which throws EmptyStackException on an empty Stack.
            if (!stack.isEmpty()) {
                ActivityInfo activityInfo = stack.pop();
                // Entries with a null info or null activity are still popped, but nothing is
                // finished.
                if (activityInfo != null && activityInfo.activity != null) {
                    activityInfo.activity.finish();
                }
            }
        }

//        最后修复一次，如果最上面的Activity为null，直接remove掉
        if (!stack.isEmpty()) {
            // After popping, one more top entry is dropped if it holds a null activity; only that
            // single entry is checked.
            ActivityInfo info = stack.peek();
            if (info != null && info.activity == null) {
                stack.pop();
            }
        }
        // Returns true in every case, including an empty stack or a count of zero.
        return true;
    }

    public boolean popActivity(String id) {
        boolean found = false;
        int popCount = 0;
        // Counts entries above the newest entry with this id; with 4 entries and the match at
        // index 1, popCount is 2, so indices 3 and 2 are finished and the match becomes the top.
        for (int i = stack.size() - 1; i >= 0; --i) {
            if (StringUtils.equals(id, stack.get(i).id)) {
                found = true;
                break;
            }
            popCount += 1;
        }

        if (found) {
            return popActivity(popCount);
        }

        // With no match, nothing is popped.
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
//        将所有Activity添加到栈
        addActivity(getActivityInfo(activity));
        LogUtils.d("ActivityStackManager-->" + activity.toString() + " is Created");
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A new info is built only for lookup; removeActivity uses just its id.
        boolean removeSuccess = removeActivity(getActivityInfo(activity));
        LogUtils.d("ActivityStackManager--> removeSuccess=" + removeSuccess + activity.toString() + " is Destroyed");
    }

    private ActivityInfo getActivityInfo(Activity activity) {
        // The id is the activity's toString text; the entries built at creation and at destruction
        // must give the same text for removal to match.
        String id = activity.toString();
        return new ActivityInfo(id, activity);
    }

    public static class ActivityInfo {
        private String id; //当前activity的id
        private Activity activity;

        public ActivityInfo(String id, Activity activity) {
            this.id = id;
            this.activity = activity;
        }
    }

    /**
     * INSTANCE is built when getInstance first touches this holder class.
     */
    private static class Instance {
        static ActivityStackManager INSTANCE = new ActivityStackManager();
    }
}
