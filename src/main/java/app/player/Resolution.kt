/*
 * A width and height pair, equal when both values match.
 */
package app.player

data class Resolution(val width: Int, val height: Int)
