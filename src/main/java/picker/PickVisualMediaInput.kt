package picker

/**
 * What the photo picker is asked to show; SdkController.mimeTypeFor gives each kind's mime type.
 */
sealed interface PickVisualMediaInput

/** Images only. */
object ImageOnlyInput : PickVisualMediaInput

/** Videos only. */
object VideoOnlyInput : PickVisualMediaInput

/** Images and videos. */
object AnyMediaInput : PickVisualMediaInput
