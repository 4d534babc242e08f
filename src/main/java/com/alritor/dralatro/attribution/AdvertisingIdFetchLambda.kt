/*
 * Exposes the host logic's advertising-id fetch as a suspend-callable object.
 */
package com.alritor.dralatro.attribution

internal class AdvertisingIdFetchLambda(
    private val host: LogicWrapper
) {
    suspend operator fun invoke() = host.logic.fetchAdvertisingId()
}
