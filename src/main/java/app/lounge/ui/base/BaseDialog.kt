/*
 * Each content builds its own view; ControllerState's attach adds the view returned to the
 * holder's container.
 */
package app.lounge.ui.base

import android.view.View
import android.view.ViewGroup

/**
 * What a lounge dialog shows: it makes its view for the dialog's container.
 */
abstract class BaseDialog {
    abstract fun createView(container: ViewGroup): View
}
