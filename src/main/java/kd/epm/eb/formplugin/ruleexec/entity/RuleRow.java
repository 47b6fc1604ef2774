/*
 * Pairs a parsed rule with its row's fill range, a dimension-to-members map that is null when the
 * row stored none.
 */
package kd.epm.eb.formplugin.ruleexec.entity;

import java.util.*;

import kd.epm.eb.olap.impl.bizrule.entity.RuleDto;

public class RuleRow {

    private final RuleDto ruleDto;
    private final Map<String, Set<String>> fillExecRange;

    public RuleRow(RuleDto ruleDto, Map<String, Set<String>> fillExecRange) {
        this.ruleDto = ruleDto;
        this.fillExecRange = fillExecRange;
    }

    public RuleDto getRuleDto() { return ruleDto; }
    public Map<String, Set<String>> getFillExecRange() { return fillExecRange; }
}
