package kd.epm.eb.common.report.ruleexec.exception;

/** 规则执行范围的某个维度没有明细成员 */
public class RuleRangeNoLeafException extends RuntimeException {

    public RuleRangeNoLeafException(String message) {
        super(message);
    }
}
