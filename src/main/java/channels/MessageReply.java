package channels;

/** Receives the answer to a message sent over a channel (null when there is none). */
public interface MessageReply {
    /**
     * A null reply is valid and stands for no answer.
     */
    void reply(Object reply);
}
