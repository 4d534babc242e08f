/*
 * Top-level string keys for sub ids, a stream id and a media source.
 */
package com.alritor.dralatro.ndl.fgt

const val TXB_BFR_SUB_IDS = "sub_ids"

const val TXB_BFR_STREAM_ID = "stream_id"

const val TXB_BFR_MEDIA_SOURCE = "media_source"
