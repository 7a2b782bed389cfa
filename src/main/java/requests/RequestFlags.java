package requests;

/**
 * The SDK's requests to SAL. Each holder keeps its own SDK_REQUESTS bits; SALAnalyzer ORs them
 * into every sample.
 */
public class RequestFlags {
    public static int defaultRequest = 0;
    public static int carModeRequest = defaultRequest;
    public static int tapRequest = 0;
    public static int motRequest = 0;

    /** A new session starts from the default car-mode request. */
    public static void startRequests() {
        carModeRequest = defaultRequest;
    }

    /** Clears every request. */
    public static void stopRequests() {
        carModeRequest = defaultRequest;
        tapRequest = 0;
        motRequest = 0;
    }
}
