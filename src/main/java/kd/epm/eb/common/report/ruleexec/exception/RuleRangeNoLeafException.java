/*
 * Unchecked error that RuleExecCommand raises when a dimension's range ends empty; its message is
 * "rule number: dimension".
 */
package kd.epm.eb.common.report.ruleexec.exception;

public class RuleRangeNoLeafException extends RuntimeException {

    public RuleRangeNoLeafException(String message) { super(message); }
}
