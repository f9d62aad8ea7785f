/*
 * Adds nothing; it inherits the JSON wrapping and parcelling unchanged.
 */
package app.core;

public final class EmptyJsonModel extends AbstractJsonParcelable {}
