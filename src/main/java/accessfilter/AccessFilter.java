package accessfilter;

/** A rule limiting which classes may be created and read by reflection. */
public interface AccessFilter {
}
