// Stands in for Firebase ML Kit (com.google.firebase.ml.common): its exception type.
package com.google.firebase.ml.common

import com.google.firebase.FirebaseException

class FirebaseMLException(message: String, val code: Int) : FirebaseException(message) {
    companion object {
        const val UNAVAILABLE = 14
    }
}
