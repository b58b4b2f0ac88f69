/*
 * Declares an empty final class with no members and no behaviour.
 */
package app.util;

public final class PlaceholderOne {
}
