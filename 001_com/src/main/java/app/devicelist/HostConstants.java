/*
 * Declares an empty final class that has no fields or methods.
 */
package app.devicelist;

public final class HostConstants {
}
