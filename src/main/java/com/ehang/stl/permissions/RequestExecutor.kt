package com.ehang.stl.permissions

/**
 * Continues or abandons a request held back by its Rationale.
 */
interface RequestExecutor {
    /**
     * Asks the system for the permissions that are still denied.
     */
    fun execute()

    /**
     * Ends without asking; the still denied permissions go to onDenied.
     */
    fun cancel()
}
