/*
 * Evaluates an ad's rule tree against how often that ad has been viewed or clicked, as counted by
 * CacheAdvertManage for the ad id and type. Each rule compares one count with its integer value
 * using ge, gt, le, lt or eq, and then its child rules are folded into that result. Both sibling
 * and child rules are combined strictly left to right, using the "and" or "or" type of the rule
 * being added, with no precedence. Evaluation stops as soon as the next operator cannot change the
 * result.
 */
package com.brivatia.sunlogin.adver.common;

import android.text.TextUtils;

import privizo.Rule;
import com.brivatia.sunlogin.util.DataFormatUtils;

import java.util.List;

/**
 * description 广告生效规则计算类
 * 规则包括生效方式（OR和AND）和生效条件（根据广告被播放或点击的次数）
 */
public class RuleUtils {
    private static final String AND = "and";
    private static final String OR = "or";
    private static final String GE = "ge";
    private static final String GT = "gt";
    private static final String LE = "le";
    private static final String LT = "lt";
    private static final String EQ = "eq";
    private static final String VIEWS_NUM = "views_num";
    private static final String CLICKS_NUM = "clicks_num";
    private static final String LP = "lp";
    private static final String RP = "rp";

    /**
     * 计算生效规则的值
     *
     * @param rules 规则列表
     * @param advertType 广告类型
     * @param advertisementId 广告id
     * @return 是否满足生效条件
     */
    public static boolean calculateResult(List<Rule> rules, String advertType, String advertisementId) {
        Boolean result = null;
        for (int j = 0; rules != null && j < rules.size(); j++) {
            Rule rule = rules.get(j);
            if (rule != null) {
                boolean ret = calculateRuleAndChild(rule, advertType, advertisementId);
                if (result == null) {//初始化result，第一个条件不计算生效方式
                    result = ret;
                } else {
                    //第二个条件开始按生效方式计算是否生效
                    String type = rule.getType();
                    // A true result before "or", a false result before "and", or an empty type
                    // ends the whole loop. Later rules are then never evaluated, even if a later
                    // type could have changed the result.
                    if (!isNeedNextJudge(result, type)){
                        break;
                    }
                    result = calCondition(result, type, ret);
                }
            }
        }
        // A null or empty rule list, or one holding only null entries, leaves the result null, and
        // that counts as not matching.
        return result != null && result;
    }

    private static boolean calJudge(int num, String condition, int value) {
        // A rule without an operator never matches. An unknown operator always matches, because
        // the result starts true and the default case leaves it unchanged.
        if (TextUtils.isEmpty(condition)){
            return false;
        }
        boolean result = true;
        switch (condition) {
            case GE:
                result = num >= value;
                break;
            case GT:
                result = num > value;
                break;
            case LE:
                result = num <= value;
                break;
            case LT:
                result = num < value;
                break;
            case EQ:
                result = num == value;
                break;
            default:
                break;

        }
        return result;
    }


    private static boolean isNeedNextJudge(boolean result, String condition){
        // Returns false when the next rule cannot change the outcome or has no type. An
        // unrecognized type returns true, but calCondition then keeps the earlier result, so such
        // a rule is evaluated and has no effect.
        if (TextUtils.isEmpty(condition)){
            return false;
        }
        switch (condition){
            case AND:
                return result;
            case OR:
                return !result;
        }
        return true;
    }

    private static boolean calculateRuleAndChild(Rule rule, String advertType, String advertisementId) {
        String condition = rule.getCondition();
        // The rule's value is a string parsed by DataFormatUtils.string2Int. For example, the
        // column views_num with condition lt and value "3" matches while the ad has 0, 1 or 2
        // recorded views.
        int value = DataFormatUtils.string2Int(rule.getValue());
        //计算当前条件
        boolean result = calJudge(getNum(rule.getColumn(), advertType, advertisementId), condition, value);
        List<Rule> childRule = rule.getChild();
        //依次计算并返回
        for (int i = 0; childRule != null && i < childRule.size(); i++) {
            Rule bk = childRule.get(i);
            if (bk != null) {
                String type = bk.getType();
                // Children follow the same short-circuit as top-level rules. Each child is
                // evaluated recursively, together with its own children, before being combined
                // into the parent's result.
                if (!isNeedNextJudge(result, type)){
                    break;
                }
                boolean ret = calculateRuleAndChild(bk, advertType, advertisementId);
                result = calCondition(result, type, ret);
            }
        }
        return result;
    }

    private static boolean calCondition(boolean result1, String type, boolean result2) {
        // A missing type keeps the left result unchanged, as does any type other than "and" or
        // "or".
        if (TextUtils.isEmpty(type)){
            return result1;
        }
        switch (type) {
            case AND:
                if (result1 && result2) {
                    result1 = true;
                } else {
                    result1 = false;
                }
                break;
            case OR:
                if (!result1 && !result2) {
                    result1 = false;
                } else {
                    result1 = true;
                }
                break;
            default:
                break;
        }
        return result1;
    }

    //根据规则term，从缓存中获取对应的值
    private static int getNum(String column, String advertType, String advertisementId) {
        // Any column other than views_num or clicks_num yields 0, so such a rule compares 0 with
        // its value.
        int num = 0;
        switch (column){
            case VIEWS_NUM:
                num = CacheAdvertManage.getInstance().getAdvertViewNum(advertisementId, advertType);
                break;
            case CLICKS_NUM:
                num = CacheAdvertManage.getInstance().getAdvertClickNum(advertisementId, advertType);
                break;
            default:
                break;
        }
        return num;
    }

}
