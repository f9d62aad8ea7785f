package T0;

/** The priority that events of a transport context are uploaded with. */
public enum d_2 {
    DEFAULT
}
