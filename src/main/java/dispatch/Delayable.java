package dispatch;

/**
 * A handler that can run work later.
 */
public interface Delayable {
}
