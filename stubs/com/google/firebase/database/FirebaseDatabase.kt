// Stand-in for the Firebase Realtime Database, which is not served: reads a node over HTTP as
// DATABASE_URL/path.json (here the stubs' server) and hands it to the listener.
package com.google.firebase.database

import com.google.gson.Gson
import com.google.gson.JsonElement
import java.net.URL
import kotlin.concurrent.thread

class FirebaseDatabase private constructor(private val url: String) {
    fun getReference(path: String) = DatabaseReference(url.trimEnd('/') + "/" + path)

    companion object {
        @JvmStatic
        fun getInstance(url: String) = FirebaseDatabase(url)
    }
}

class DatabaseReference internal constructor(private val url: String) {
    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        // Reads the node and calls the listener on a new background thread, unlike Firebase, which
        // delivers these callbacks on the main thread.
        thread {
            val snapshot = try {
                DataSnapshot(Gson().fromJson(URL("$url.json").readText(), JsonElement::class.java))
            } catch (e: Exception) {
                listener.onCancelled(DatabaseError(e.toString()))
                return@thread
            }
            listener.onDataChange(snapshot)
        }
    }
}

class DataSnapshot(private val json: JsonElement) {
    fun <T> getValue(type: Class<T>): T? = Gson().fromJson(json, type)
}

class DatabaseError(val message: String) {
    fun toException() = DatabaseException(message)
}

class DatabaseException(message: String) : RuntimeException(message)

interface ValueEventListener {
    fun onDataChange(data: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}
