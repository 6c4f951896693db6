// Stand-in for org.jetbrains.anko's async helpers, which no registry here serves: only the members
// that the app calls. doAsync runs its block on a background thread; uiThread, called inside that
// block, runs its block on the main looper.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

class AsyncContext internal constructor()

private val background = Executors.newCachedThreadPool()

fun doAsync(task: AsyncContext.() -> Unit) {
    background.execute { AsyncContext().task() }
}

fun AsyncContext.uiThread(block: () -> Unit) {
    // Always posts, unlike Anko's weak-reference check.
    Handler(Looper.getMainLooper()).post(block)
}
