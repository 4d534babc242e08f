// Stand-in for AppMetrica, whose served package never answers here: a device id made once and kept.
package com.yandex.metrica

import java.util.UUID

fun interface AppMetricaDeviceIDListener {
    fun onLoaded(deviceId: String?)
}

object YandexMetrica {
    private val deviceId = UUID.randomUUID().toString()

    @JvmStatic
    fun requestAppMetricaDeviceID(listener: AppMetricaDeviceIDListener) {
        listener.onLoaded(deviceId)
    }
}
