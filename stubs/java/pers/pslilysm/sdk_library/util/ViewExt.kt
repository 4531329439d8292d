// Stand-in for the view extensions of pers.pslilysm.sdk_library, a private library that is on no public
// registry.
package pers.pslilysm.sdk_library.util

import android.app.Activity
import android.content.ContextWrapper
import android.view.View

/** A click on the view finishes the activity that shows it. */
fun View.setDoFinishOnClickListener() {
    setOnClickListener {
        var context = it.context
        while (context !is Activity && context is ContextWrapper) {
            context = context.baseContext
        }
        (context as? Activity)?.finish()
    }
}
