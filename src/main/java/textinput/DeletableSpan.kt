package textinput

/**
 * Marks a run of text that is deleted as a whole: a delete around the caret that touches it takes
 * the whole run (SdkController.deleteSurroundingCodePoints).
 */
open class DeletableSpan
