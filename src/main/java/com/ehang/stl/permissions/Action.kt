package com.ehang.stl.permissions

/**
 * Told the outcome of a request: the granted or the denied permissions.
 */
fun interface Action<T> {
    /**
     * data is the list of permissions that this outcome concerns.
     */
    fun onAction(data: T)
}
