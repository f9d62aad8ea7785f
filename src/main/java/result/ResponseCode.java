package result;

/**
 * The outcome codes that the pay page's callback gets from the SDK.
 */
public enum ResponseCode {
    /**
     * Two codes report launching the app's intent, one reports any exception, and two report the
     * final result.
     */
    APP_INTENT_LAUNCH_SUCCESS,
    APP_INTENT_LAUNCH_FAILED,
    GENERIC_EXCEPTION,
    RESULT_OK,
    RESULT_CANCELLED
}
