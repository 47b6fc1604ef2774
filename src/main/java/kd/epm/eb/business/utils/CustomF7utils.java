/*
 * Opens the member-range picker form as a child of the given view, passing model, dimension
 * number, view id and the picker settings as JSON.
 */
package kd.epm.eb.business.utils;

import kd.bos.form.*;
import kd.epm.eb.common.entity.memberF7.RangeF7Param;
import kd.epm.eb.common.utils.base.JsonUtils;

public class CustomF7utils {

    public static void openCustomF7Range(Long modelId, String dimNumber, Long viewId, IFormView view, RangeF7Param param) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("epm_memberrangef7");
        showParameter.setCustomParam("model", modelId);
        showParameter.setCustomParam("dimension", dimNumber);
        showParameter.setCustomParam("viewId", viewId);
        showParameter.setCustomParam("rangeF7Param", JsonUtils.getJsonString(param));
        // The picker's close callback is taken from param, so it must be set there before this
        // call.
        showParameter.setCloseCallBack(param.getCloseCallBack());
        view.showForm(showParameter);
    }
}
