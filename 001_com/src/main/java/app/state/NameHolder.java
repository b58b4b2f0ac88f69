/*
 * Keeps one eagerly created shared instance holding a mutable name that starts as "Java"; the
 * public constructor still allows other instances.
 */
package app.state;

public class NameHolder {
    public static final NameHolder instance = new NameHolder();

    public String name;

    public NameHolder() {
        name = "Java";
    }

    /**
     * 获取对象
     */
    public static NameHolder getInstance() {
        return instance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
