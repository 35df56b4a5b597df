package app.lounge.ui.dialog

import android.view.ViewGroup

/**
 * A content attached, or about to be, to the dialog's container view.
 */
class ContentHolder(val scope: ControllerState.DispatcherScope, val fragment: ContentFragment, val view: ViewGroup)
