// Stand-in for Alipay's com.alipay.sdk.app.PayTask (billing, not served). Nothing is ever paid here:
// payV2 answers unpaid (resultStatus 6001, the payer left the cashier) unless a test's own call set
// nextStatus for the next order first. Every order string asked for is kept, so a test can read it.
package com.alipay.sdk.app

import android.app.Activity
import java.util.concurrent.CopyOnWriteArrayList

class PayTask(private val activity: Activity?) {

    companion object {
        const val UNPAID = "6001"

        /** resultStatus for the next payV2 only; it falls back to UNPAID once used. */
        @JvmStatic
        @Volatile
        var nextStatus: String = UNPAID

        /** Order strings given to payV2, in order. */
        @JvmField
        val orders = CopyOnWriteArrayList<String>()
    }

    /**
     * Returns at once; Alipay's payV2 blocks while its cashier shows.
     */
    fun payV2(orderInfo: String, isShowPayLoading: Boolean): Map<String, String> {
        orders.add(orderInfo)
        val status = synchronized(PayTask::class.java) { nextStatus.also { nextStatus = UNPAID } }
        return mapOf("resultStatus" to status, "result" to "", "memo" to "")
    }
}
