package network.phonepe;

public final class StatusResult {
    public final boolean success;
    public final int statusCode;
    public final String message;

    /**
     * Success is the last argument even though it is the first field.
     */
    public StatusResult(int statusCode, String message, boolean success) {
        this.success = success;
        this.statusCode = statusCode;
        this.message = message;
    }
}
