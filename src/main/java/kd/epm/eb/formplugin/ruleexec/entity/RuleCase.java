/*
 * Builds a case from its stored record: the case number and one RuleRow per entry row, each
 * parsing its rule's viewmap and range JSON into a RuleDto plus an optional fill range. getMembers
 * is where a condition becomes member numbers. It serves both the user's selection here and rule
 * ranges in RuleExecCommand.
 */
package kd.epm.eb.formplugin.ruleexec.entity;

import java.util.*;

import com.fasterxml.jackson.core.type.TypeReference;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.util.StringUtils;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.propertycache.entity.MemberPropCache;
import kd.epm.eb.common.dao.formula.MemberCondition;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.base.JsonUtils;
import kd.epm.eb.olap.impl.bizrule.entity.RuleDto;

public class RuleCase {

    private String caseNumber;
    private final List<RuleRow> rowList = new ArrayList<>();

    public String getCaseNumber() { return caseNumber; }
    public List<RuleRow> getRowList() { return rowList; }

    public static RuleCase of(DynamicObject obj, boolean includeDisabled) {
        RuleCase ruleCase = new RuleCase();
        ruleCase.caseNumber = obj.getString("number");
        for (DynamicObject row : obj.getDynamicObjectCollection("entryentity")) {
            if (includeDisabled || row.getBoolean("enable")) {
                DynamicObject rule = row.getDynamicObject("rule");
                // An empty or missing fillrange gives a null fill range, not an empty map.
                String fillRange = row.getString("fillrange");
                ruleCase.rowList.add(new RuleRow(new RuleDto(rule.getString("number"), rule.getLong("dataset"),
                        JsonUtils.readValue(rule.getString("viewmap"), new TypeReference<Map<String, Long>>() {
                        }), JsonUtils.readValue(rule.getString("range"), new TypeReference<Map<String, List<MemberCondition>>>() {
                        })), StringUtils.isEmpty(fillRange) ? null : JsonUtils.readValue(fillRange, new TypeReference<Map<String, Set<String>>>() {
                        })));
            }
        }
        return ruleCase;
    }

    public static void analyzeSelExecRange(IModelCacheHelper modelCache, Map<String, List<MemberCondition>> memberListMap,
            MemberPropCache memberPropCache, Map<String, Map<String, Set<String>>> varValues,
            Map<String, Set<String>> selExecRange, Map<String, Set<String>> selLeafExecRange) {
        // Fills the caller's maps rather than returning new ones, adding to any sets already
        // there; each listed dimension gets an entry in both maps even if nothing resolves. Leaves
        // are tested in the condition's own view, or 0 when it has none. So G0 at range 20 in view
        // 99 adds G0 to G22 to members but only G1 to G22 to leaves.
        memberListMap.forEach((dim, conditions) -> {
            Set<String> members = selExecRange.computeIfAbsent(dim, k -> new HashSet<>());
            Set<String> leaves = selLeafExecRange.computeIfAbsent(dim, k -> new HashSet<>());
            for (MemberCondition condition : conditions) {
                Long viewId = IDUtils.toLong(condition.getViewId());
                for (String member : getMembers(modelCache, dim, condition, viewId, memberPropCache, varValues)) {
                    members.add(member);
                    if (modelCache.getDimension(dim).isLeaf(viewId, member)) {
                        leaves.add(member);
                    }
                }
            }
        });
    }

    /** 条件的成员：属性值为具有该值的成员，变量为其取值，否则为视图中该成员按范围取的成员 */
    public static Set<String> getMembers(IModelCacheHelper modelCache, String dim, MemberCondition condition, Long viewId,
            MemberPropCache memberPropCache, Map<String, Map<String, Set<String>>> varValues) {
        if (condition.isProp()) {
            return memberPropCache.getMembers(dim, condition.getLongnumber());
        }
        // A property condition is checked first. Otherwise a variable of this dimension named like
        // the condition's number wins over a member of that number and ignores range, so
        // BudgetPeriod AllG gives the variable's members.
        Set<String> varMembers = varValues.getOrDefault(dim, Collections.emptyMap()).get(condition.getNumber());
        return varMembers != null ? varMembers : modelCache.getDimension(dim).getMembers(viewId, condition.getNumber(), condition.getRange());
    }
}
