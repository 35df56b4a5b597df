/*
 * Keeps the controller so the body always runs with its scope as receiver, whether at once or
 * later from the pending queue.
 */
package app.lounge.ui.dialog

/**
 * A step of the dialog's controller, run in its dispatcher scope.
 */
class DispatchTask(private val controller: ControllerState, private val body: ControllerState.DispatcherScope.() -> Unit) : Runnable {
    override fun run() = controller.scope.body()
}
