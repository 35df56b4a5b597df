/*
 * Shows the shared lounge dialog if one exists; otherwise does nothing.
 */
package app.lounge

val ShowDialogAction: () -> Unit = {
    LoungeDialog.lounge?.show()
}
