package unnamed;

/**
 * Told, on the sending thread, how an SMS went.
 */
public interface SmsCallback {
    void onSent();

    void onFailed();
}
