package persistence;

/** Stores events until they are uploaded. */
public interface EventStorage {
    void persist(W0.i_2 context, W0.h_2 event);
}
