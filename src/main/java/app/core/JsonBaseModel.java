/*
 * A non-final subclass with no members of its own; ExtendedJsonModel extends it.
 */
package app.core;

public class JsonBaseModel extends AbstractJsonParcelable {}
