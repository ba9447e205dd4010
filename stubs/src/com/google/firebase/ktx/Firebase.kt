// Stand-in for Firebase's Kotlin entry point (firebase-common-ktx): Firebase's back-end services
// cannot be reached here. Only the object that the app's Remote Config extension hangs on.
package com.google.firebase.ktx

object Firebase
