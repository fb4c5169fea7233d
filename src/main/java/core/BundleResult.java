package core;

/**
 * What a consent callback returns. The callers answer null: the bundle they get is the result.
 */
public final class BundleResult {
    private BundleResult() {
    }
}
