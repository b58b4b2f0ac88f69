/*
 * Lists three content types; allValues returns a new array on each call.
 */
package app.types;

public enum ContentType {
    TEXT_XML, TEXT_PLAIN, JSON;


    public static ContentType[] allValues() {
        return new ContentType[]{TEXT_XML, TEXT_PLAIN, JSON};
    }

}
