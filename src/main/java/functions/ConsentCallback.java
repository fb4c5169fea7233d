package functions;

/**
 * Receives the outcome of a consent step.
 */
public interface ConsentCallback<T, R> {
    R onResult(T result);
}
