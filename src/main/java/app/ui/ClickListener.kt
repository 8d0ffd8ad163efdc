/*
 * Fun interface, so a lambda can stand in for onClick.
 */
package app.ui

fun interface ClickListener {
    fun onClick()
}
