/*
 * Lets an Activity find the NavController of a view by its id.
 */
@file:JvmName("a")

package androidx.navigation

import android.app.Activity

fun Activity.findNavController(viewId: Int): NavController {
    return Navigation.findNavController(this, viewId)
}
