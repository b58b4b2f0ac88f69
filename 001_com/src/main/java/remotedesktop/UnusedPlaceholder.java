/*
 * Declares an empty final class with no fields or methods.
 */
package remotedesktop;

public final class UnusedPlaceholder {
}
