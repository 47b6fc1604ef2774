package kd.epm.eb.business.utils;

import kd.bos.form.*;
import kd.epm.eb.common.entity.memberF7.RangeF7Param;
import kd.epm.eb.common.utils.base.JsonUtils;

public class CustomF7utils {

    /** 成员范围选择界面 */
    public static final String RANGE_F7_FORM = "epm_memberrangef7";

    /** 打开成员范围选择界面，关闭时回调参数中的 closeCallBack */
    public static void openCustomF7Range(Long modelId, String dimNumber, Long viewId, IFormView view, RangeF7Param param) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(RANGE_F7_FORM);
        showParameter.setCustomParam("model", modelId);
        showParameter.setCustomParam("dimension", dimNumber);
        showParameter.setCustomParam("viewId", viewId);
        showParameter.setCustomParam("rangeF7Param", JsonUtils.getJsonString(param));
        showParameter.setCloseCallBack(param.getCloseCallBack());
        view.showForm(showParameter);
    }
}
