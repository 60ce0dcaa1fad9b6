package com.ehang.stl.permissions

import android.content.Context

/**
 * Shown before asking again for permissions the user has denied once; it must end with
 * executor.execute() (ask) or executor.cancel() (give up, reported as denied).
 */
interface Rationale<T> {
    /**
     * permissions holds only those for which the system would show a rationale.
     */
    fun showRationale(context: Context, permissions: T, executor: RequestExecutor)
}
