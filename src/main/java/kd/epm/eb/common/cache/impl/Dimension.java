/*
 * Loads one dimension record and all its members from the entity named by membermodel, storing
 * each member's parent under its view. Both getMembers and isLeaf read only these maps, which are
 * built once in the constructor.
 */
package kd.epm.eb.common.cache.impl;

import java.util.*;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** 维度及其成员树；视图 0 为维度本身的树，没有成员的视图也用它 */
public class Dimension extends BaseCache {

    private final String memberModel;
    private final String shortNumber;
    private final int seq;
    /** 视图 id -> 成员编码 -> 上级编码 */
    private final Map<Long, Map<String, String>> trees = new HashMap<>();

    public Dimension(DynamicObject dim) {
        super(dim.getLong("id"), dim.getString("number"), dim.getString("name"));
        memberModel = dim.getString("membermodel");
        shortNumber = dim.getString("shortnumber");
        seq = (int) dim.getLong("dseq");
        QFilter[] filters = {new QFilter("model", "=", dim.get("model")), new QFilter("dimension", "=", getId())};
        for (DynamicObject member : BusinessDataServiceHelper.load(memberModel, "number,parent,view", filters)) {
            trees.computeIfAbsent(member.getLong("view"), k -> new HashMap<>()).put(member.getString("number"), member.getString("parent"));
        }
    }

    public String getMemberModel() { return memberModel; }
    public String getShortNumber() { return shortNumber; }
    public int getSeq() { return seq; }

    private Map<String, String> getTree(Long viewId) {
        // When view 0 is missing too, an empty tree is used, so every lookup finds nothing.
        return trees.getOrDefault(viewId, trees.getOrDefault(0L, new HashMap<>()));
    }

    /**
     * With G0 as parent of G1 to G22, G5 is a leaf, while G0 is not because members name it as
     * parent.
     */
    public boolean isLeaf(Long viewId, String number) {
        return getTree(viewId).containsKey(number) && !getTree(viewId).containsValue(number);
    }

    public Set<String> getMembers(Long viewId, String number, String range) {
        Map<String, String> tree = getTree(viewId);
        Set<String> members = new LinkedHashSet<>();
        if (tree.containsKey(number)) {
            members.add(number);
        }
        // Range 10 skips expansion. Any other range, null included, adds the children of included
        // members until a full pass adds none; repeated passes are needed because HashMap order
        // can visit a grandchild before its parent joins. A number absent from the tree gives an
        // empty set.
        for (boolean grown = !"10".equals(range); grown; ) {
            grown = false;
            for (Map.Entry<String, String> entry : tree.entrySet()) {
                grown |= members.contains(entry.getValue()) && members.add(entry.getKey());
            }
        }
        if ("30".equals(range)) {
            // Range 30 then keeps leaves only, so a leaf member returns itself.
            members.removeIf(member -> !isLeaf(viewId, member));
        }
        return members;
    }
}
