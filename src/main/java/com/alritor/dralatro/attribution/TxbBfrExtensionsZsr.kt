package com.alritor.dralatro.attribution

import android.app.Application

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.alritor.dralatro.xmt.TxbBfrXmt

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

suspend fun DatabaseReference.getSnapshot(): DataSnapshot =
    suspendCoroutine { cont ->
        addListenerForSingleValueEvent(TxbBfrValueEventListener(
            onDataChange = { cont.resume(it) },
            onError = { cont.resumeWithException(it.toException()) }
        ))
    }

fun Application.toPreferences(): TxbBfrPreferencesZsr {
    return (this as TxbBfrXmt).preferences
}
