package transportruntime;

/** The priority that events of a transport context are uploaded with. */
public enum Priority {
    /**
     * Only ordinal() goes into the upload URI, so reordering constants changes which alarms match.
     */
    DEFAULT
}
