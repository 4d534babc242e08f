package com.alritor.dralatro.ndl.fgt

/**
 * A class to represent a result of a track ioj.
 */
sealed class TxbBfrTrackIojResultFgt
