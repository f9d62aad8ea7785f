package inputcontent;

import inputcompat.InputContentImpl;

/** Content committed by an input method. */
public final class ContentInfoWrapper {
    /**
     * Stored as given, and null is not checked.
     */
    public final InputContentImpl impl;

    public ContentInfoWrapper(InputContentImpl impl) {
        this.impl = impl;
    }
}
