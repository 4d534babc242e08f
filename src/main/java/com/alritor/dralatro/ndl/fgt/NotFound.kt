/*
 * Single shared instance of TxbBfrTrackLinkResultFgt, adding or overriding nothing.
 */
package com.alritor.dralatro.ndl.fgt

object NotFound : TxbBfrTrackLinkResultFgt()
