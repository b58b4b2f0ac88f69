/*
 * A rule tree node: type, column, condition and value strings, plus a child list of more Rule
 * objects, so rules can nest to any depth.
 */
package privizo;

import java.io.Serializable;
import java.util.List;

public class Rule implements Serializable {
    /**
     * Null until setChild runs; toString then prints child=null.
     */
    private List<Rule> child;
    private String column;
    private String condition;
    private String type;
    private String value;

    public List<Rule> getChild() {
        return this.child;
    }

    public String getColumn() {
        return this.column;
    }

    public String getCondition() {
        return this.condition;
    }

    public String getValue() {
        return this.value;
    }

    public void setChild(List<Rule> child) {
        this.child = child;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getType() {
        return this.type;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints the children through the list's toString, which calls this method on each child,
        // so the whole subtree prints recursively.
        return "Rule{type='" + this.type + "', column='" + this.column + "', condition='" + this.condition + "', value='" + this.value + "', child=" + this.child + '}';
    }
}
