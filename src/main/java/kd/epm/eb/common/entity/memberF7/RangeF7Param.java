/*
 * Picker settings are kept as entries of an ordered map, each setter putting its own key, so they
 * serialize as one JSON object in the order set; calling a setter again replaces its entry. The
 * close callback is a plain field instead, which CustomF7utils reads for the show parameter.
 */
package kd.epm.eb.common.entity.memberF7;

import java.util.*;

import kd.bos.form.CloseCallBack;
import kd.bos.orm.query.QFilter;
import kd.epm.eb.common.dao.formula.MemberCondition;

public class RangeF7Param extends LinkedHashMap<String, Object> {

    private CloseCallBack closeCallBack;

    public void setBizModelId(Long bizModelId) { put("bizModelId", bizModelId); }
    public void setCon_list(List<MemberCondition> con_list) { put("con_list", con_list); }
    public CloseCallBack getCloseCallBack() { return closeCallBack; }
    public void setCloseCallBack(CloseCallBack closeCallBack) { this.closeCallBack = closeCallBack; }
    public void setqFilters(List<QFilter> qFilters) { put("qFilters", qFilters); }
    public void setSign(String sign) { put("sign", sign); }
    public void setEnableView(boolean enableView) { put("enableView", enableView); }
    public void setOpenProperty(boolean openProperty) { put("openProperty", openProperty); }
    public void setMultiVariable(boolean multiVariable) { put("multiVariable", multiVariable); }
    public void setIsNeedVar(String isNeedVar) { put("isNeedVar", isNeedVar); }
}
