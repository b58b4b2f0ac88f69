/*
 * Decides whether an advert may be shown by checking rule trees against cached per-advert counts
 * and by checking a time-based frequency interval. evaluateList joins the top-level rules from
 * left to right. Each rule's own comparison and its children are handled by the recursive
 * evaluateNode. Both use applyOperator to stop once the result is settled, and combineLogic to
 * join the values. Counts and last-shown timestamps come from AdvertCacheManager, keyed by advert
 * id and market id. matchesAdvert is the separate interval check, and it skips two promotion
 * types.
 */
package advert;

import android.text.TextUtils;

import privizo.Advertisement;
import privizo.Campaign;
import privizo.Rule;

import app.util.DateTimeUtils;
import app.util.ParseUtils;

import java.util.List;

/**
 * 规则评估器 负责根据埋点数据和规则配置计算展示结果。
 */
public class ConditionEvaluator {
    /**
     * 运算符常量
     */
    // 比较运算符：大于
    public static final String OP_GT = "gt";
    // 比较运算符：等于
    public static final String OP_EQ = "eq";
    // 比较运算符：小于
    public static final String OP_LT = "lt";
    // 比较运算符：大于等于
    public static final String OP_GE = "ge";
    // 比较运算符：小于等于
    public static final String OP_LE = "le";
    public static final String OP_LP = "lp";
    public static final String OP_RP = "rp";

    /**
     * 逻辑连接符
     */
    // 逻辑与：同时满足左右条件
    public static final String OP_AND = "and";
    // 逻辑或：满足任意一侧即可
    public static final String OP_OR = "or";

    /**
     * 曝光次数字段
     */
    public static final String VIEWS_NUM = "views_num";

    /**
     * 点击次数字段
     */
    public static final String CLICKS_NUM = "clicks_num";

    /**
     * 日 单位常量
     */
    public static final String UNIT_DAY = "d";

    /**
     * 月 单位常量
     */
    public static final String UNIT_MONTH = "m";

    /**
     * 汇总逻辑结果，采用左结合布尔组合：result = previous operator current。
     */
    public static boolean combineLogic(boolean left, String operator, boolean right) {
        // An empty or unknown connector returns left unchanged. Callers reach this only after
        // applyOperator, which already stops the evaluation on an empty connector.
        if (TextUtils.isEmpty(operator)) {
            return left;
        }
        switch (operator) {
            case OP_AND:
                // 逻辑与
                return left && right;
            case OP_OR:
                // 逻辑或
                return left || right;
            default:
                return left;
        }
    }

    /**
     * 执行比较操作符 处理数字大小比较，操作符为空返回 false，未知操作符返回 true。
     */
    public static boolean compareInt(int left, String operator, int right) {
        // An empty operator never matches.
        if (TextUtils.isEmpty(operator)) {
            return false;
        }
        switch (operator) {
            case OP_EQ:
                return left == right;
            case OP_GT:
                return left > right;
            case OP_LT:
                return left < right;
            case OP_GE:
                return left >= right;
            case OP_LE:
                return left <= right;
            // Any other operator counts as a match, so compareInt(0, "ne", 5) is true.
            default:
                return true;
        }
    }

    /**
     * 评估全局链表，按连接符串联所有顶级节点。
     */
    public static boolean evaluateList(List<Rule> conditions, String marketId, String advertId) {
        Boolean resultObj = null; // 使用包装类区分“是否已有第一条规则”
        // A null or empty list leaves resultObj null, and the method returns false.
        for (int i = 0; conditions != null && i < conditions.size(); i++) {
            Rule rule = conditions.get(i);
            if (rule != null) {
                // The rule and its children are computed before its connector is checked, so this
                // work happens even when the result is then thrown away.
                boolean currentVal = evaluateNode(rule, marketId, advertId);
                if (resultObj == null) {
                    resultObj = currentVal;
                } else {
                    // The connector is stored on the right-hand rule: for [A, B with type "and"]
                    // the result is A and B. The first rule's type is never read.
                    String op = rule.getType();
                    // Example trace: A is false and B has type "and". applyOperator(false, "and")
                    // is false, so the loop ends and returns false without using B. An empty type
                    // also ends the loop here.
                    if (!applyOperator(resultObj, op)) {
                        break;
                    }
                    resultObj = combineLogic(resultObj, op, currentVal);
                }
            }
        }
        // 返回最终结果：如果有规则，返回计算结果；如果没规则，返回 false
        return resultObj != null && resultObj;
    }

    /**
     * 递归评估树节点，串行执行。比较后，根据连接符拼接 child.evaluate()。
     * 注意：此逻辑不包含括号，完全基于连接符的顺序执行。
     */
    public static boolean evaluateNode(Rule node, String marketId, String advertId) {
        // node must not be null. Its column must not be null either, because getCount switches on
        // it.
        String compareOp = node.getCondition();
        int threshold = ParseUtils.parseInt(node.getValue());
        // 初始执行节点自身的比较逻辑
        boolean result = compareInt(getCount(node.getColumn(), marketId, advertId), compareOp, threshold);
        List<Rule> childs = node.getChild();
        // 遍历子节点，逐个拼接
        for (int i = 0; childs != null && i < childs.size(); i++) {
            Rule child = childs.get(i);
            if (child != null) {
                // Each child's own type joins it to the result so far, strictly left to right with
                // no precedence: A or B and C is evaluated as (A or B) and C.
                String op = child.getType();
                // Once the result is settled, the children after this point are not evaluated at
                // all.
                if (!applyOperator(result, op)) {
                    return result;
                }
                // 递归获取子节点结果，并直接拼接
                boolean childResult = evaluateNode(child, marketId, advertId);
                result = combineLogic(result, op, childResult);
            }
        }
        return result;
    }

    /**
     * 判断是否过期
     */
    public static boolean isExpired(String unit, int value, long lastTimeMillis) {
        // 时间值小于等于 0 时不做频控，直接返回 true
        if (value <= 0) {
            return true;
        }
        // Elapsed time since the last display. With value 2 and unit "d", the interval has passed
        // once the difference exceeds two days of milliseconds.
        long diff = System.currentTimeMillis() - lastTimeMillis;
        if (UNIT_DAY.equals(unit)) {
            return diff > value * DateTimeUtils.getDayMillis();
        } else if (UNIT_MONTH.equals(unit)) {
            // 简化处理：按 30 天算
            return diff > value * DateTimeUtils.getDayMillis() * 30L;
        }
        // An unrecognised unit applies no throttling.
        return true;
    }

    /**
     * 根据规则列字段读取对应的统计次数。
     */
    public static int getCount(String column, String marketId, String advertId) {
        // Switching on a null column throws NullPointerException.
        switch (column) {
            // views_num reads the timing count and clicks_num reads the show count. Any other
            // column counts as 0, so a rule such as "gt 0" on it never matches.
            case VIEWS_NUM:
                return AdvertCacheManager.getInstance().getTimingCount(advertId, marketId);
            case CLICKS_NUM:
                return AdvertCacheManager.getInstance().getShowCount(advertId, marketId);
            default:
                return 0;
        }
    }

    /**
     * 判断当前广告是否已超出频控间隔。
     */
    public static boolean matchesAdvert(Campaign campaign, Advertisement item) {
        if (campaign == null || item == null) {
            return false;
        }
        // The campaign's advert type also serves as the market key for the last-timestamp lookup.
        String marketFlag = campaign.getAdvertType();
        // 发现页推广类广告不做频控。
        if (isPromotionType(marketFlag)) {
            return true;
        }
        String unit = campaign.getEffectiveTime();
        int value = campaign.getIntervalValue();
        long lastTime = AdvertCacheManager.getInstance().getLastTimestamp(String.valueOf(item.getAdvertisementId()), marketFlag);
        return isExpired(unit, value, lastTime);
    }

    /**
     * 判定是否为发现页推广类型。
     */
    public static boolean isPromotionType(String marketFlag) {
        return "DISCOVERY_PROMOTION_ADVERT_TYPE".equals(marketFlag)
                || "DISCOVERY_HEART_RAIDER_ADVERT_TYPE".equals(marketFlag);
    }

    /**
     * 判断是否需要继续计算右侧条件：结果已确定（or 且为 true，and 且为 false）或连接符为空时返回 false。
     */
    public static boolean applyOperator(boolean value, String operator) {
        if (TextUtils.isEmpty(operator)) {
            return false;
        }
        // With true and "or", or with false and "and", the outcome cannot change, so this returns
        // false. Unknown connectors return true; the caller then evaluates the right side, but
        // combineLogic keeps the left value.
        switch (operator) {
            case OP_OR:
                return !value;
            case OP_AND:
                return value;
            default:
                return true;
        }
    }
}
