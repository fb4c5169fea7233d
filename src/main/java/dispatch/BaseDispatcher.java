package dispatch;

/**
 * The base of the handlers that run work.
 */
public abstract class BaseDispatcher {
}
