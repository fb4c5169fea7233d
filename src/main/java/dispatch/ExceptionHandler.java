package dispatch;

import java.lang.reflect.InvocationTargetException;

import execution.ExecutionContext;

/**
 * Handles an exception that nothing else caught.
 */
public interface ExceptionHandler {
    ExecutionContext.Key<ExceptionHandler> KEY = new ExecutionContext.Key<ExceptionHandler>() {
    };

    void handleUncaughtException(ExecutionContext context, Throwable exception)
            throws IllegalAccessException, InvocationTargetException;
}
