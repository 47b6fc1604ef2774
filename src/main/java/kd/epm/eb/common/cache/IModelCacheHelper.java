package kd.epm.eb.common.cache;

import java.util.List;

import kd.epm.eb.common.cache.impl.*;

/** 体系缓存：维度及其成员、视图，数据集的维度（按维度顺序） */
public interface IModelCacheHelper {

    BaseCache getModelobj();

    Dimension getDimension(String number);

    List<Dimension> getDimensionListByBusModel(Long bizModelId);

    List<Dimension> getDimensionListByDataSet(Long dataSetId);
}
