/*
 * Lookups into one model's cached record and dimensions, by number, business model or data set.
 */
package kd.epm.eb.common.cache;

import java.util.List;

import kd.epm.eb.common.cache.impl.*;

public interface IModelCacheHelper {

    BaseCache getModelobj();

    Dimension getDimension(String number);

    List<Dimension> getDimensionListByBusModel(Long bizModelId);

    List<Dimension> getDimensionListByDataSet(Long dataSetId);
}
