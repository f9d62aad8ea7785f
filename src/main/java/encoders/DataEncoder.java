package encoders;

import java.io.IOException;
import java.io.Writer;

/** Writes a value in an encoding; throws {@link EncodingFailure} for a value it cannot encode. */
public interface DataEncoder {
    /**
     * EncodingFailure is unchecked, so it can come even though the throws clause does not name it.
     */
    void encode(Object value, Writer writer) throws IOException;
}
