/*
 * Suspend-callable wrapper that fetches the ipq id through the host logic, gated by settings.
 */
package com.alritor.dralatro.attribution

import com.alritor.dralatro.ndl.fgt.TxbBfrSettingsFgt

internal class IpqFetchLambda(
    private val host: LogicWrapper,
    private val settings: TxbBfrSettingsFgt
) {
    /**
     * When settings.ipq is false, returns "disabled" without calling the logic.
     */
    suspend operator fun invoke(): String =
        if (!settings.ipq) "disabled" else host.logic.fetchIpqId()
}
