/*
 * Suspend-callable wrapper that fetches the AppMetrica id through the host logic, gated by
 * settings.
 */
package com.alritor.dralatro.attribution

import com.alritor.dralatro.ndl.fgt.TxbBfrSettingsFgt

internal class YandexFetchLambda(
    private val host: LogicWrapper,
    private val settings: TxbBfrSettingsFgt
) {
    /**
     * When settings.yandex is false, returns "disabled" without calling the logic.
     */
    suspend operator fun invoke(): String =
        if (!settings.yandex) "disabled" else host.logic.fetchAppMetricaId()
}
