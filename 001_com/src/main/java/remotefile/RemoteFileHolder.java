/*
 * Declares an empty final class with no members.
 */
package remotefile;

public final class RemoteFileHolder {
}
