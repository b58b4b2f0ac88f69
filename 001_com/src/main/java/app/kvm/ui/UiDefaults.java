/*
 * Declares an empty final class with no members.
 */
package app.kvm.ui;

public final class UiDefaults {
}
