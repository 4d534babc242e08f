package com.alritor.dralatro.ndl.fgt

import androidx.annotation.Keep

/**
 * A class to represent a result of a call.
 */
@Keep
sealed class TxbBfrResultFgt<out R> {

    /**
     * A class to represent a success.
     *
     * @param T represents a data of a success.
     * @property data represents data of a success.
     */
    @Keep
    data class Success<out T>(val data: T) : TxbBfrResultFgt<T>()

    /**
     * A class to represent an error.
     *
     * @property e represents error information via an exception.
     */
    @Keep
    data class Error(val e: Exception = Exception()) : TxbBfrResultFgt<Nothing>()
}
