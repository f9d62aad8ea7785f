/*
 * Holds one name/value pair and compares entries by content, so two entries with the same name and
 * value are equal and hash alike; either part may be null.
 */
package persistence;

import java.util.Objects;

/** One name/value metadata pair of a stored event. */
public final class MetadataEntry {
    public final String name;
    public final String value;

    public MetadataEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MetadataEntry)) return false;
        MetadataEntry entry = (MetadataEntry) other;
        return Objects.equals(name, entry.name) && Objects.equals(value, entry.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
