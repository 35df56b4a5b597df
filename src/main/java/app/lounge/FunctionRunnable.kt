/*
 * Adapts a Kotlin function to Runnable; each run calls the body once.
 */
package app.lounge

class FunctionRunnable(private val body: () -> Unit) : Runnable {
    override fun run() = body()
}
