package network.phonepe;

public final class StatusResult {
    public final boolean flag;
    public final int statusCode;
    public final String message;

    /**
     * The flag is the last argument even though it is the first field.
     */
    public StatusResult(int pStatusCode, String pMessage, boolean bool) {
        this.flag = bool;
        this.statusCode = pStatusCode;
        this.message = pMessage;
    }
}
