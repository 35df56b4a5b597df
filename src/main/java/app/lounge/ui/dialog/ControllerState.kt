/*
 * Keeps the stack of attached contents and a queue of tasks. addDispatchTask runs a task at once
 * when the lifecycle is at least STARTED and otherwise queues it for runPendingTasks. Tasks run in
 * the order they were added, since push and pollLast work on opposite ends.
 */
package app.lounge.ui.dialog

import androidx.lifecycle.Lifecycle
import java.util.ArrayDeque

/**
 * The lounge dialog's contents, stacked in the order they were attached, and the tasks that
 * wait for the dialog's lifecycle to start.
 */
class ControllerState(val lifecycle: Lifecycle) {
    val scope = DispatcherScope()
    val pendingTasks = ArrayDeque<DispatchTask>()

    fun current(): ContentHolder? = scope.contents.lastOrNull()

    /**
     * Runs now once the lifecycle has started, else when it starts.
     */
    fun addDispatchTask(body: DispatcherScope.() -> Unit) {
        val task = DispatchTask(this, body)
        // isAtLeast(STARTED) also holds in RESUMED.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) task.run() else pendingTasks.push(task)
    }

    fun runPendingTasks() {
        // push adds at the front and pollLast takes from the back, so tasks A then B run as A then
        // B.
        while (!pendingTasks.isEmpty()) pendingTasks.pollLast().run()
    }

    /**
     * Takes the attached contents away, so the next one starts on an empty dialog.
     */
    fun prepare() {
        // Views are removed from each container before the list is cleared.
        scope.contents.forEach { it.view.removeAllViews() }
        scope.contents.clear()
    }

    inner class DispatcherScope {
        val contents = mutableListOf<ContentHolder>()

        fun attach(tag: String) {
            // last picks the newest holder with that tag and throws NoSuchElementException when
            // none matches.
            contents.last { it.fragment.getTagName() == tag }.apply { view.addView(fragment.createView(view)) }
        }
    }
}
