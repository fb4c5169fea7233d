package app.crash;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import dispatch.ExceptionHandler;

import execution.AbstractContextElement;
import execution.ExecutionContext;

public final class CrashHandler extends AbstractContextElement implements ExceptionHandler {
    /**
     * Holding this means not looked up yet. A null means looked up and unavailable, so reflection
     * is not repeated after a result is cached.
     */
    private volatile Object _preHandler = this;

    public CrashHandler() {
        super(ExceptionHandler.KEY);
    }

    public final Method getPreHandler() {
        Object method = this._preHandler;
        if (method != this) {
            return (Method) method;
        } else {
            Method method2 = null;
            try {
                // Only a public static method is accepted. Any other result or any Throwable
                // caches null.
                method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                boolean isPublicStatic;
                if (Modifier.isPublic(((Method) method).getModifiers()) && Modifier.isStatic(((Method) method).getModifiers())) {
                    isPublicStatic = true;
                } else {
                    isPublicStatic = false;
                }
                if (isPublicStatic) {
                    method2 = (Method) method;
                }
            } catch (Throwable ignored) {
            }

            this._preHandler = method2;
            return method2;
        }
    }

    /**
     * Reflection exceptions from invoke propagate to the caller.
     */
    @Override
    public void handleUncaughtException(ExecutionContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        // Forwards to the platform's uncaught-exception pre-handler on API 26 and 27 only
        boolean inAffectedRange = false;
        if (Build.VERSION.SDK_INT >= 26 && 28 > Build.VERSION.SDK_INT) {
            inAffectedRange = true;
        }
        if (inAffectedRange) {
            Thread.UncaughtExceptionHandler handler = null;
            Method preHandler = this.getPreHandler();
            Object invoke = null;
            if (preHandler != null) {
                // The receiver is null because the method is static. The result is used only if it
                // is a Thread.UncaughtExceptionHandler.
                invoke = preHandler.invoke(null);
            }
            if (invoke instanceof Thread.UncaughtExceptionHandler) {
                handler = (Thread.UncaughtExceptionHandler) invoke;
            }

            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), exception);
            }

        }
    }
}
