package com.alritor.dralatro.ndl.fgt

/**
 * A class to represent a result of a track link.
 */
sealed class TxbBfrTrackLinkResultFgt
