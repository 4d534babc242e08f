package com.alritor.dralatro.attribution

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class TxbBfrValueEventListener(
    val onDataChange: (DataSnapshot) -> Unit,
    val onError: (DatabaseError) -> Unit,
) : ValueEventListener {

    override fun onCancelled(error: DatabaseError) {
        onError.invoke(error)
    }

    override fun onDataChange(data: DataSnapshot) {
        onDataChange.invoke(data)
    }
}
