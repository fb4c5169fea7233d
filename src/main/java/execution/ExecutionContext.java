package execution;

/**
 * The context that an exception is handled in; its elements are told apart by their keys.
 */
public interface ExecutionContext {
    interface Key<E> {
    }
}
