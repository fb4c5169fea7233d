package internal;

/**
 * Marks the constructors that take it apart from the no-arg ones; no instance is ever made.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
