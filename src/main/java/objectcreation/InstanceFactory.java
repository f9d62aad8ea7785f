package objectcreation;

/** Creates a new instance of one type. */
public interface InstanceFactory {
    /**
     * Returns a new object on every call; how it is built is left to the implementation.
     */
    Object construct();
}
