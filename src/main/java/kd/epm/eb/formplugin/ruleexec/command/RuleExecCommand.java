/*
 * Computes a rule's execution range as dimension-to-member-numbers maps, in steps: expand the
 * rule's conditions, keep leaves, intersect with the user's selection, then drop dimensions
 * outside a data set. The leaf and selection steps pass every dimension through checkLeaf, which
 * throws RuleRangeNoLeafException when one is left empty.
 */
package kd.epm.eb.formplugin.ruleexec.command;

import java.util.*;
import java.util.stream.Collectors;

import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.BaseCache;
import kd.epm.eb.common.cache.propertycache.entity.MemberPropCache;
import kd.epm.eb.common.dao.formula.MemberCondition;
import kd.epm.eb.common.report.ruleexec.exception.RuleRangeNoLeafException;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.formplugin.ruleexec.entity.*;
import kd.epm.eb.olap.impl.bizrule.entity.RuleDto;

public class RuleExecCommand {

    /** 规则范围的成员；条件没有自己的视图时用规则在该维度的视图 */
    public Map<String, Set<String>> analyzeExecRange(RuleRow ruleRow, IModelCacheHelper modelCache, Map<String, Long> viewMap,
            MemberPropCache memberPropCache, Map<String, Map<String, Set<String>>> varValues) {
        Map<String, Set<String>> execRange = new HashMap<>();
        ruleRow.getRuleDto().getRange().forEach((dim, conditions) -> {
            Set<String> members = execRange.computeIfAbsent(dim, k -> new HashSet<>());
            for (MemberCondition condition : conditions) {
                // A condition without its own view uses the rule's view for the dimension. If the
                // rule has none either, null reaches Dimension, which then falls back to view 0.
                Long viewId = IDUtils.toLong(condition.getViewId());
                members.addAll(RuleCase.getMembers(modelCache, dim, condition, viewId != 0 ? viewId : viewMap.get(dim), memberPropCache, varValues));
            }
        });
        return execRange;
    }

    public Map<String, Set<String>> analyzeRealExecRange(RuleDto ruleDto, Map<String, Set<String>> execRange, Map<String, Long> viewMap,
            IModelCacheHelper modelCache) {
        Map<String, Set<String>> realExecRange = new HashMap<>();
        // Leaves are judged in the rule's view, so Entity {G0, G1, G2} under view 99 keeps {G1,
        // G2}. A dimension with no leaf stops the whole call.
        execRange.forEach((dim, members) -> realExecRange.put(dim, checkLeaf(ruleDto, dim, members.stream()
                .filter(member -> modelCache.getDimension(dim).isLeaf(viewMap.get(dim), member)).collect(Collectors.toSet()))));
        return realExecRange;
    }

    /** 与所选范围相交：两边都有的维度取共有成员，只在所选范围中的维度取所选的明细 */
    public Map<String, Set<String>> filterSelRangeAndRealExecRange(RuleDto ruleDto, Map<String, Set<String>> realExecRange,
            IModelCacheHelper modelCache, Map<String, Set<String>> selExecRange, Map<String, Set<String>> selLeafExecRange) {
        Map<String, Set<String>> filtered = new HashMap<>(realExecRange);
        selExecRange.forEach((dim, members) -> {
            // The set is copied so retainAll leaves realExecRange intact. For a dimension the rule
            // lacks, the selected leaves are taken; selLeafExecRange holds every selected
            // dimension when analyzeSelExecRange filled both maps. With a rule on Entity G1 to G22
            // and Entity G1 picked, the result is {G1}; Project picked from G0 at range 30 but
            // absent from the rule gives its 22 leaves.
            Set<String> kept = new HashSet<>(realExecRange.getOrDefault(dim, selLeafExecRange.get(dim)));
            if (realExecRange.containsKey(dim)) {
                kept.retainAll(members);
            }
            filtered.put(dim, checkLeaf(ruleDto, dim, kept));
        });
        return filtered;
    }

    public Map<String, Set<String>> filterScope(RuleDto ruleDto, Map<String, Set<String>> realExecRange, Long dataSetId,
            IModelCacheHelper modelCache) {
        Map<String, Set<String>> scoped = new HashMap<>(realExecRange);
        // Only the copied map loses entries; the member sets are still shared with realExecRange.
        scoped.keySet().retainAll(modelCache.getDimensionListByDataSet(dataSetId).stream().map(BaseCache::getNumber).collect(Collectors.toSet()));
        return scoped;
    }

    private static Set<String> checkLeaf(RuleDto ruleDto, String dim, Set<String> members) {
        if (members.isEmpty()) {
            throw new RuleRangeNoLeafException(ruleDto.getNumber() + ": " + dim);
        }
        return members;
    }
}
