/*
 * Lets a setting expose a vertical position through the open, subclassable Position class.
 */
package app.preview.model

interface HasPosition {
    val position: Position

    open class Position(val y: Int)
}
