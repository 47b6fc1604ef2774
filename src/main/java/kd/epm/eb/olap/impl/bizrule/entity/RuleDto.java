/*
 * A parsed rule: number, data set id, a view id per dimension and member conditions per dimension.
 * The getters return the maps passed in, so changes made through them reach the rule.
 */
package kd.epm.eb.olap.impl.bizrule.entity;

import java.util.*;

import kd.epm.eb.common.dao.formula.MemberCondition;

public class RuleDto {

    private final String number;
    private final Long dataSetId;
    private final Map<String, Long> viewMap;
    private final Map<String, List<MemberCondition>> range;

    public RuleDto(String number, Long dataSetId, Map<String, Long> viewMap, Map<String, List<MemberCondition>> range) {
        this.number = number;
        this.dataSetId = dataSetId;
        this.viewMap = viewMap;
        this.range = range;
    }

    public String getNumber() { return number; }
    public Long getDataSetId() { return dataSetId; }
    public Map<String, Long> getViewMap() { return viewMap; }
    public Map<String, List<MemberCondition>> getRange() { return range; }
}
