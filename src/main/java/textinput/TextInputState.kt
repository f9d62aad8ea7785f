package textinput

/**
 * State shared by the text-input helpers; [lock] guards their work on the editable.
 */
object TextInputState {
    @JvmField
    val lock = Any()
}
