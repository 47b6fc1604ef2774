/*
 * Builds one cache per model id on first request and keeps it in a static concurrent map: the
 * model record, all its dimensions sorted by seq (each loading its own members), and the model's
 * data sets. Later lookups search these in memory. Nothing in this class removes or reloads an
 * entry, so data changed afterwards is not seen.
 */
package kd.epm.eb.common.cache;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.cache.impl.*;

public class ModelCacheContext implements IModelCacheHelper {

    private static final Map<Long, IModelCacheHelper> CACHES = new ConcurrentHashMap<>();

    private final BaseCache model;
    private final List<Dimension> dimensions = new ArrayList<>();
    private final DynamicObject[] dataSets;

    public static IModelCacheHelper getOrCreate(Long modelId) { return CACHES.computeIfAbsent(modelId, ModelCacheContext::new); }

    private ModelCacheContext(Long modelId) {
        // An unknown model id yields an empty array, and [0] then throws.
        DynamicObject obj = BusinessDataServiceHelper.load("epm_model", "id,number,name", new QFilter("id", "=", modelId).toArray())[0];
        model = new BaseCache(obj.getLong("id"), obj.getString("number"), obj.getString("name"));
        QFilter[] filters = new QFilter("model", "=", modelId).toArray();
        for (DynamicObject dim : BusinessDataServiceHelper.load("epm_dimension", "", filters)) {
            dimensions.add(new Dimension(dim));
        }
        // Sorting here keeps getDimension and both dimension lists in seq order.
        dimensions.sort(Comparator.comparingInt(Dimension::getSeq));
        dataSets = BusinessDataServiceHelper.load("eb_dataset", "id,bizmodel,dimensions", filters);
    }

    @Override
    public BaseCache getModelobj() { return model; }

    @Override
    public Dimension getDimension(String number) {
        return dimensions.stream().filter(d -> d.getNumber().equals(number)).findFirst().orElse(null);
    }

    @Override
    public List<Dimension> getDimensionListByBusModel(Long bizModelId) { return getDimensionList("bizmodel", bizModelId); }

    @Override
    public List<Dimension> getDimensionListByDataSet(Long dataSetId) { return getDimensionList("id", dataSetId); }

    /**
     * A dimension is listed when any data set whose field equals value names it in its
     * comma-separated dimensions text. Numbers must match exactly: data set 202 with
     * "Entity,Account" gives those two dimensions, in seq order, for id 202.
     */
    private List<Dimension> getDimensionList(String field, Long value) {
        List<Dimension> list = new ArrayList<>();
        for (Dimension dim : dimensions) {
            if (Arrays.stream(dataSets).anyMatch(ds -> ds.getLong(field) == value
                    && Arrays.asList(ds.getString("dimensions").split(",")).contains(dim.getNumber()))) {
                list.add(dim);
            }
        }
        return list;
    }
}
