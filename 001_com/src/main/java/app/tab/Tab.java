/*
 * Mutable holder that pairs an integer index with a label; the fields are public, so the getters
 * and setters are not the only access path.
 */
package app.tab;

public class Tab {

    public int index;
    public CharSequence label;

    public Tab(int index, CharSequence label) {
        this.index = index;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public CharSequence getLabel() {
        return label;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

}
