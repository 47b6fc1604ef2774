/*
 * Base for model-bound forms: the subclass's model id selects the shared per-model cache.
 */
package kd.epm.eb.formplugin;

import kd.epm.eb.common.cache.*;

public abstract class AbstractFormPlugin extends kd.bos.form.plugin.AbstractFormPlugin {

    public abstract Long getModelId();

    public IModelCacheHelper getIModelCacheHelper() { return ModelCacheContext.getOrCreate(getModelId()); }
}
