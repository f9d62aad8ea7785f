package persistence;

/** The handler of a storage operation, kept by an IntentResponse of kind 6. */
public interface StorageHandler {
}
