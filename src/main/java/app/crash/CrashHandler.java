/*
 * A coroutine exception handler that, on API 26 and 27, passes uncaught coroutine exceptions to a
 * thread pre-handler found by reflection on Thread. The reflective lookup runs once, and its
 * result, found or not, is cached for later calls.
 */
package app.crash;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import dispatch.ExceptionHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class CrashHandler extends AbstractCoroutineContextElement implements ExceptionHandler {
    /**
     * Holding this marks the lookup as not yet done; afterwards it holds the Method or null.
     */
    private volatile Object _preHandler = this;

    public CrashHandler() {
        // Registers this element under ExceptionHandler.KEY in the coroutine context.
        super(ExceptionHandler.KEY);
    }

    public final Method getPreHandler() {
        Object method = this._preHandler;
        if (method != this) {
            return (Method) method;
        } else {
            Method preHandler = null;
            try {
                Method declared = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                // Only a public static method is kept, since it is invoked with a null receiver.
                if (Modifier.isPublic(declared.getModifiers()) && Modifier.isStatic(declared.getModifiers())) {
                    preHandler = declared;
                }
            } catch (Throwable ignored) {
            }

            this._preHandler = preHandler;
            return preHandler;
        }
    }

    @Override
    public void handleUncaughtException(CoroutineContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        // Forwards to the platform's uncaught-exception pre-handler on API 26 and 27 only
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Thread.UncaughtExceptionHandler handler = null;
            Method preHandler = this.getPreHandler();
            Object invoke = null;
            if (preHandler != null) {
                invoke = preHandler.invoke(null);
            }
            // A null or non-handler result from the call leaves handler null, and the exception is
            // then not forwarded.
            if (invoke instanceof Thread.UncaughtExceptionHandler) {
                handler = (Thread.UncaughtExceptionHandler) invoke;
            }

            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), exception);
            }

        }
    }
}
