package app.crash;

import internal.ConstructorMarker;

import dispatch.BaseDispatcher;
import dispatch.Delayable;

public abstract class AbstractHandlerBase extends BaseDispatcher implements Delayable {
    public AbstractHandlerBase() {
    }

    /**
     * The marker is ignored. This is the same as the no-arg constructor.
     */
    public AbstractHandlerBase(ConstructorMarker marker) {
        this();
    }
}
