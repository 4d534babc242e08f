package com.alritor.dralatro.attribution

import android.util.Log
import com.alritor.dralatro.attribution.network.TxbBfrLoggingHsc

class TxbBfrLoggerZsr (
    var txbBfrLoggingHsc: TxbBfrLoggingHsc? = null,
) {
    private val logParams = mutableMapOf<String, String>()

    suspend fun onUdoTxbBfrLogsPmu() {
        try {
            txbBfrLoggingHsc?.uploadLogs(
                logParams
            )
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    fun onUdoTxbBfrVl(txbBfrKey: String, txbBfrKeyVl: String) {
        if (txbBfrKeyVl.isEmpty()) return
        logParams[txbBfrKey] = txbBfrKeyVl
    }

    fun onUdoTxbBfrXmkVl(txbBfrXmkVl: Exception) {
        val msg = "${txbBfrXmkVl::class.java.name}: ${txbBfrXmkVl.localizedMessage}"
        logParams[TXB_BFR_LOG_ERROR] = logParams[TXB_BFR_LOG_ERROR]?.let { "$it\n$msg" } ?: msg
        logException(txbBfrXmkVl)
    }

    private fun logException(txbBfrXmk: Exception) {
        Log.e("TXB_BFR_LOG", txbBfrXmk.toString(), txbBfrXmk)
    }
}
