package app.network;

/**
 * <pre>
 * desc   :请求优先级
 * </pre>
 */
public enum Priority {
    /** 低优先级 */
    LOW,

    /** 普通优先级 */
    DEFAULT,

    /** 高优先级 */
    HEIGHT,

    /** 最高优先级 */
    HIGHEST

}
