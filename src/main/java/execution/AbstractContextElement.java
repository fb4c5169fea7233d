package execution;

/**
 * An element of an ExecutionContext, stored under its key.
 */
public abstract class AbstractContextElement implements ExecutionContext {
    public final Key<?> key;

    public AbstractContextElement(Key<?> key) {
        this.key = key;
    }
}
