package com.alritor.dralatro.ndl.fgt

/**
 * A class to represent a settings.
 *
 * @property fb represents [Boolean] fb
 * @property yandex represents [Boolean] yandex
 * @property ipq represents [Boolean] ipq
 * @property sync represents [Boolean] sync
 * @property mode represents a [String] mode
 * @property start represents a start [String]
 * @property end represents an end [String]
 */
class TxbBfrSettingsFgt(
    var fb: Boolean = false,
    var yandex: Boolean = false,
    var ipq: Boolean = false,
    var sync: Boolean = false,
    var mode: String = "none",
    var start: String = "",
    var end: String = ""
)
