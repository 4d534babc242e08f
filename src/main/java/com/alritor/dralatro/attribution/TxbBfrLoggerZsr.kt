package com.alritor.dralatro.attribution

import android.util.Log
import com.alritor.dralatro.attribution.network.TxbBfrLoggingHsc

class TxbBfrLoggerZsr (
    var loggingService: TxbBfrLoggingHsc? = null,
) {
    private val logParams = mutableMapOf<String, String>()

    suspend fun uploadLogs() {
        try {
            loggingService?.uploadLogs(
                logParams
            )
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    fun addParam(key: String, value: String) {
        if (value.isEmpty()) return
        logParams[key] = value
    }

    fun addError(exception: Exception) {
        val msg = "${exception::class.java.name}: ${exception.localizedMessage}"
        logParams[TXB_BFR_LOG_ERROR] = logParams[TXB_BFR_LOG_ERROR]?.let { "$it\n$msg" } ?: msg
        logException(exception)
    }

    private fun logException(exception: Exception) {
        Log.e("TXB_BFR_LOG", exception.toString(), exception)
    }
}
