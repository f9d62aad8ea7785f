/*
 * Adds nothing to JsonBaseModel, so it behaves as the base JSON model.
 */
package app.core;

public final class ExtendedJsonModel extends JsonBaseModel {}
