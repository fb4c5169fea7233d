/*
 * Abstract base combining MainCoroutineDispatcher with Delay; it adds only constructors, and the
 * marker constructor delegates to the no-argument one.
 */
package app.crash;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class AbstractHandlerBase extends MainCoroutineDispatcher implements Delay {
    public AbstractHandlerBase() {
    }

    public AbstractHandlerBase(DefaultConstructorMarker marker) {
        this();
    }
}
