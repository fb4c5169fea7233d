/*
 * Declares a coroutine context element that takes uncaught exceptions and may throw the two
 * reflection exceptions.
 */
package dispatch;

import java.lang.reflect.InvocationTargetException;

import kotlin.coroutines.CoroutineContext;

/**
 * Handles an exception that nothing else caught. Unlike kotlinx.coroutines'
 * CoroutineExceptionHandler, its method lets the reflection exceptions of the handler through.
 */
public interface ExceptionHandler extends CoroutineContext.Element {
    /**
     * Context lookups compare keys by identity, so elements must report this one instance.
     */
    CoroutineContext.Key<ExceptionHandler> KEY = new CoroutineContext.Key<ExceptionHandler>() {
    };

    void handleUncaughtException(CoroutineContext context, Throwable exception)
            throws IllegalAccessException, InvocationTargetException;
}
