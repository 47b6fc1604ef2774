/*
 * Lets the user choose member ranges, one per dimension of the business model, as the execution
 * range of the rule cases passed to the form, and saves that choice. On create, the dimensions are
 * cached in the page cache and one text field per dimension is pushed to the client. Any saved
 * range for these cases is then loaded back into the fields. Clicking a field opens a range
 * picker, and `closedCallBack` stores the picked member conditions in the page cache under that
 * field's key. The two buttons check each rule row's Cartesian product against the choice, then
 * replace the stored range record. `getEntityType` re-registers the dynamic field properties on
 * each request from the cached key list.
 */
package kd.epm.eb.formplugin.ruleexec;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.epm.eb.business.utils.CustomF7utils;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.BaseCache;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.propertycache.MemberPropCacheService;
import kd.epm.eb.common.cache.propertycache.entity.MemberPropCache;
import kd.epm.eb.common.dao.formula.MemberCondition;
import kd.epm.eb.common.entity.memberF7.RangeF7Param;
import kd.epm.eb.common.entity.property.CustomPropertyValue;
import kd.epm.eb.common.enums.ProcessTypeEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.enums.dimensionEnums.RangeF7PropertyCataEnum;
import kd.epm.eb.common.pageinteraction.DynamicPage;
import kd.epm.eb.common.report.ruleexec.exception.RuleRangeNoLeafException;
import kd.epm.eb.common.utils.CommonServiceHelper;
import kd.epm.eb.common.utils.GlobalIdUtil;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.base.JsonUtils;
import kd.epm.eb.formplugin.AbstractFormPlugin;
import kd.epm.eb.formplugin.ruleexec.command.RuleExecCommand;
import kd.epm.eb.formplugin.ruleexec.entity.RuleCase;
import kd.epm.eb.formplugin.ruleexec.entity.RuleRow;
import kd.epm.eb.olap.impl.bizrule.entity.RuleDto;
import kd.epm.eb.spread.utils.ReportVar.ReportVarUtil;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 规则执行方案配置的执行范围界面
 *
 */
public class RuleCaseExecRangeSelPlugin extends AbstractFormPlugin implements DynamicPage, BeforeF7SelectListener {


    /**
     * Page-cache key for the JSON list of dimension maps (id, name, number, entity, shortnumber,
     * seq, sign) that `loadAllDim` builds.
     */
    private static final String ALL = "allDims";
    private static final String CONTENT_PANEL = "contentpanel";
    /**
     * Page-cache key for the dynamic field keys joined with ";". `registerDynamicProps` and
     * `bindCtrlMapping` read it to know which text properties must exist.
     */
    private static final String CONTENT_FIELDS = "contentFields";

    /**
     * Read lazily by `bindCtrlMapping` and reused for the rest of this plugin instance.
     * `addTextFieldToMainEntity` appends runtime text fields to its items.
     */
    private EntityMetadata entityMeta = null;

    @Override
    public void initialize() {
        try {
            super.initialize();
            // The control mapping is bound only when `getPage` yields a page for this view.
            if (this.getPage(this.getView()) != null) {
                this.getPage(this.getView()).bindCtrlMapping(this.getView());
            }
        } catch (Exception e) {
            CommonServiceHelper.dealException(this, "RuleCaseExecRangeSelPlugin#initialize", e);
        }
    }

    @Override
    public void registerListener(EventObject e) {
        try {
            super.registerListener(e);
            // Only the two buttons are registered here. Dimension fields get this plugin as click
            // listener in `onGetControl`.
            this.addClickListeners("btnok", "btnsaverange");
        } catch (Exception ex) {
            CommonServiceHelper.dealException(this, "RuleCaseExecRangeSelPlugin#registerListener", ex);
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        try {
            super.afterCreateNewData(e);
            // The order is required. `loadAllDim` fills the ALL cache, `initContentPanel` reads it
            // and writes CONTENT_FIELDS, and `bindCtrlMapping` needs CONTENT_FIELDS to add the
            // model properties before any `setValue` below.
            loadAllDim();
            initContentPanel();
            bindCtrlMapping();

            List<Long> ruleCaseIds = getRuleCaseIds();

            // Loads saved range records linked to any of these rule cases. Only the first record
            // found is shown.
            DynamicObject[] ruleCaseSelRanges = BusinessDataServiceHelper.load("eb_rulecaseexecrange", "execrange",
                    new QFilter("ruleexeccaseids.fbasedataid_id", "in", ruleCaseIds).toArray());
            if (ruleCaseSelRanges != null && ruleCaseSelRanges.length > 0) {
                DynamicObject dynamicObject = ruleCaseSelRanges[0];
                String execRange = dynamicObject.getString("execrange");
                if (StringUtils.isNotEmpty(execRange)) {
                    // The saved JSON is keyed by dimension number, so it is mapped back to the
                    // field keys (signs) through the dimension list.
                    Map<String, List<MemberCondition>> memberListMap = JsonUtils.readValue(execRange, new TypeReference<Map<String, List<MemberCondition>>>() {
                    });
                    List<Map<String, String>> list = getAllDims();
                    Map<String, String> dimSignMap = new HashMap<>(list.size());
                    for (Map<String, String> map : list) {
                        dimSignMap.put(map.get("number"), map.get("sign"));
                    }
                    IPageCache pageCache = getPageCache();
                    IDataModel dataModel = getModel();
                    // For each dimension with saved conditions, the field shows the conditions'
                    // string forms joined by commas. The page cache keeps the JSON under the field
                    // key, where `click` and `saveExecRange` read it back.
                    dimSignMap.forEach((k, v) -> {
                        List<MemberCondition> memberConditions = memberListMap.get(k);
                        if (CollectionUtils.isNotEmpty(memberConditions)) {
                            StringBuilder sb = new StringBuilder();
                            for (MemberCondition memberCondition : memberConditions) {
                                sb.append(memberCondition).append(",");
                            }
                            // The list is non-empty here, so at least one trailing comma exists to
                            // drop.
                            sb.setLength(sb.length() - 1);
                            dataModel.setValue(v, sb.toString());
                            pageCache.put(v, JsonUtils.getJsonString(memberConditions));
                        }
                    });
                }
            }
        } catch (Exception ex) {
            CommonServiceHelper.dealException(this, "RuleCaseExecRangeSelPlugin#afterCreateNewData", ex);
        }
    }

    /**
     * Builds the ordered dimension list. Data type, version, budget period, entity and currency
     * come first in that order. All other dimensions except Account and Metric follow, in the
     * order the business model returns them.
     */
    private void loadAllDim() {
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(this.getModelId());
        List<Dimension> dims = modelCacheHelper.getDimensionListByBusModel(this.getBizModelId());

        // If two dimensions share a number, the first one is kept.
        Map<String, Dimension> dimensionMap = dims.stream()
                .collect(Collectors.toMap(BaseCache::getNumber, v -> v, (v1, v2) -> v1));
        // 排除科目、指标
        Set<String> notSelDimSet = Sets.newHashSet(
                SysDimensionEnum.Account.getNumber(),
                SysDimensionEnum.Metric.getNumber()
        );
        // 作为第一顺序的维度
        List<String> firstSelDims = Lists.newArrayList(
                SysDimensionEnum.DataType.getNumber(),
                SysDimensionEnum.Version.getNumber(),
                SysDimensionEnum.BudgetPeriod.getNumber(),
                SysDimensionEnum.Entity.getNumber(),
                SysDimensionEnum.Currency.getNumber()
        );
        // 前台显示用的维度
        List<Map<String, String>> list = new ArrayList<>(dims.size());
        // These five dimensions are looked up by number so that they lead the list whatever their
        // position in the model.
        for (String selDim : firstSelDims) {
            Dimension d = dimensionMap.get(selDim);
            Map<String, String> map = new HashMap<>();
            map.put("id", String.valueOf(d.getId()));
            map.put("name", d.getName());
            map.put("number", d.getNumber());
            map.put("entity", d.getMemberModel());
            map.put("shortnumber", d.getShortNumber());
            map.put("seq", String.valueOf(d.getSeq()));
            // The sign is the member model followed by the sequence: member model "eb_x" with seq
            // 3 gives "eb_x3". The sign serves as field key, page-cache key and callback action
            // id. `checkControlKey` accepts it only if it starts with "epm_" or "eb_".
            map.put("sign", d.getMemberModel() + d.getSeq());
            list.add(map);
        }

        for (Dimension d : dims) {
            // Skips the excluded dimensions and the five already added, so each dimension appears
            // once.
            if (!notSelDimSet.contains(d.getNumber()) && !firstSelDims.contains(d.getNumber())) {
                Map<String, String> map = new HashMap<>();
                map.put("id", String.valueOf(d.getId()));
                map.put("name", d.getName());
                map.put("number", d.getNumber());
                map.put("entity", d.getMemberModel());
                map.put("shortnumber", d.getShortNumber());
                map.put("seq", String.valueOf(d.getSeq()));
                map.put("sign", d.getMemberModel() + d.getSeq());
                list.add(map);
            }
        }
        // Serialized into the page cache so that later requests to the same page can rebuild the
        // list without the model cache.
        getPageCache().put(ALL, SerializationUtils.toJsonString(list));
    }

    /**
     * Builds a flex panel holding one field per dimension, sends its metadata to the client, and
     * records which field keys the panel contains.
     */
    private void initContentPanel() {
        FlexPanelAp contentPanel = new FlexPanelAp();
        contentPanel.setKey(CONTENT_PANEL);
        List<Map<String, String>> list = getAllDims();
        addF7Items(contentPanel, list, false, false);
        this.updateControlMetadata(CONTENT_PANEL, contentPanel.createControl());

        StringBuilder sb = new StringBuilder();
        for (ControlAp<?> ap : contentPanel.getItems()) {
            // Only keys accepted by `checkControlKey` are recorded; for example "eb_a1" and
            // "epm_b2" are stored as "eb_a1;epm_b2".
            if (this.checkControlKey(ap.getKey())) {
                sb.append(ap.getKey()).append(";");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        getPageCache().put(CONTENT_FIELDS, sb.toString());
    }

    /**
     * Rebuilds the list when the cache entry is missing, then always returns a fresh
     * deserialization of the cached JSON.
     */
    protected List<Map<String, String>> getAllDims() {
        if (getPageCache().get(RuleCaseExecRangeSelPlugin.ALL) == null) {
            loadAllDim();
        }
        return (List<Map<String, String>>) SerializationUtils.fromJsonString(getPageCache().get(RuleCaseExecRangeSelPlugin.ALL), List.class);
    }


    /**
     * `initContentPanel` passes false for both flags, so every field gets edit style 1 and a shown
     * title. The horizontal label direction applies only when `single` and `lock` are both true.
     */
    protected void addF7Items(FlexPanelAp pageviewpanel,
                              List<Map<String, String>> list, boolean single, boolean lock) {
        Set<String> mustInputSet = Sets.newHashSet(
                SysDimensionEnum.DataType.getNumber(),
                SysDimensionEnum.Version.getNumber(),
                SysDimensionEnum.BudgetPeriod.getNumber(),
                SysDimensionEnum.Entity.getNumber(),
                SysDimensionEnum.Currency.getNumber()
        );
        for (Map<String, String> e : list) {
            EntryFieldAp f7Field = new EntryFieldAp();
            f7Field.setName(new LocaleString(e.get("name")));
            f7Field.setWidth(new LocaleString("200px"));

            f7Field.setKey(e.get("sign"));
            f7Field.setQuickAddNew(false);
            f7Field.setFireUpdEvt(true);
            f7Field.setShowTitle(false);
            Field<?> basedata = new TextField();
            // The five leading dimensions are the mandatory ones. The rest are optional.
            if (mustInputSet.contains(e.get("number"))) {
                basedata.setMustInput(true);
            }
            if (!lock) {
                ((TextField) basedata).setEditStyle(1);
                f7Field.setShowTitle(true);
            }
            f7Field.setField(basedata);
            f7Field.setFieldTextAlign("center");
            f7Field.setHeight(new LocaleString("40px"));

            Style style = new Style();
            Margin margin = new Margin();
            Padding padding = new Padding();
            padding.setRight("1px");
            padding.setLeft("30px");
            margin.setLeft("10px");
            margin.setRight("10px");
            margin.setTop("1px");
            margin.setBottom("10px");
            style.setMargin(margin);
            style.setPadding(padding);
            f7Field.setStyle(style);
            if (single && lock) {
                f7Field.setLabelDirection("h");
            }
            f7Field.setFireUpdEvt(true);
            // Fields are added in list order, so the leading dimensions appear first on the panel.
            pageviewpanel.getItems().add(f7Field);
        }
    }

    @Override
    public void click(EventObject evt) {
        try {
            super.click(evt);
            // A dimension field click opens the range picker. The two buttons validate and save.
            String key = ((Control) evt.getSource()).getKey();
            if (checkControlKey(key)) {
                List<Map<String, String>> list = getAllDims();
                String number = "";
                // Finds the dimension number for the clicked field key by its sign. `number` stays
                // "" if no dimension matches.
                for (Map<String, String> map : list) {
                    if (key.equals(map.get("sign"))) {
                        number = map.get("number");
                        break;
                    }
                }
                List<MemberCondition> con_list = null;
                String memberConStr = getPageCache().get(key);
                Long viewId = 0L;
                // A previous selection is preloaded into the picker, and its view id comes from
                // the first condition. With no selection the view id stays 0.
                if (StringUtils.isNotEmpty(memberConStr)) {
                    con_list = JsonUtils.readValue(memberConStr, new TypeReference<List<MemberCondition>>() {
                    });
                    viewId = IDUtils.toLong(con_list.get(0).getViewId());
                }

                Long modelId = this.getModelId();
                List<QFilter> qFilters = new ArrayList<>(16);
                qFilters.add(new QFilter("model", "=", modelId));
                // The field key is the callback action id, which tells `closedCallBack` which
                // field to fill.
                CloseCallBack closeCallBack = new CloseCallBack(this, key);
                RangeF7Param param = new RangeF7Param();
                param.setBizModelId(this.getBizModelId());
                param.setCon_list(con_list);
                param.setCloseCallBack(closeCallBack);
                param.setqFilters(qFilters);
                param.setSign(key);
                param.setEnableView(true);
                param.setOpenProperty(true);
                param.setMultiVariable(true);
                // Only the budget period picker is asked to offer variables.
                if (SysDimensionEnum.BudgetPeriod.getNumber().equals(number)) {
                    param.setIsNeedVar("isNeedVar");
                }
                CustomF7utils.openCustomF7Range(modelId, number, viewId, this.getView(), param);
            } else if (key.equals("btnok")) {
                // If `saveExecRange` throws, control goes to `dealException`, so nothing is
                // returned to the parent and the view stays open.
                List<Long> ruleCaseIds = getRuleCaseIds();
                //校验报错
                saveExecRange(ruleCaseIds);

                this.getView().returnDataToParent(SerializationUtils.toJsonString(ruleCaseIds));
                this.getView().close();
            } else if (key.equals("btnsaverange")) {
                // Same validation and save as btnok, but the form stays open and a success message
                // is shown.
                List<Long> ruleCaseIds = getRuleCaseIds();
                // 校验报错
                saveExecRange(ruleCaseIds);
                this.getView().showSuccessNotification(ResManager.loadKDString("保存执行范围成功。", "RuleCase_82", "epm-eb-formplugin", new Object[]{}));
            }
        } catch (Exception e) {
            CommonServiceHelper.dealException(this, "RuleCaseExecRangeSelPlugin#click", e);
        }

    }


    /**
     * 保存执行范围
     *
     * @param ruleCaseIds 规则执行方案ids
     */
    private void saveExecRange(List<Long> ruleCaseIds) {
        // 维度编码与缓存标识的映射
        List<Map<String, String>> list = getAllDims();
        // Maps dimension number to field key, used to read each dimension's cached conditions.
        Map<String, String> dimSignMap = new HashMap<>(list.size());
        for (Map<String, String> map : list) {
            dimSignMap.put(map.get("number"), map.get("sign"));
        }

        // key -> 维度编码； value -> 选择的维度成员信息
        Map<String, List<MemberCondition>> memberListMap = new HashMap<>(list.size());
        Long modelId = this.getModelId();
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        MemberPropCache memberPropCache = MemberPropCacheService.getOrCreate(modelId);
        // Variable values are fetched once and shared by the analysis of the selection and of
        // every rule row.
        Map<String, Map<String, Set<String>>> varValues = ReportVarUtil.getVarValuesByRule(ProcessTypeEnum.RULE.getIndex(), modelId);
        //筛选所选的执行范围
        IPageCache pageCache = getPageCache();

        // Only dimensions whose page-cache entry is non-empty join the selection. A cleared field
        // has its entry nulled in `propertyChanged`, so it drops out.
        dimSignMap.forEach((k, v) -> {
            String memStr = pageCache.get(v);
            if (StringUtils.isNotEmpty(memStr)) {
                memberListMap.put(k, JsonUtils.readValue(memStr, new TypeReference<List<MemberCondition>>() {
                }));
            }
        });
        Map<String, Set<String>> selExecRange = new HashMap<>();
        Map<String, Set<String>> selLeafExecRange = new HashMap<>();
        // `analyzeSelExecRange` fills `selExecRange` and `selLeafExecRange` in place. Both maps
        // are then used to intersect with each rule row.
        RuleCase.analyzeSelExecRange(modelCacheHelper, memberListMap, memberPropCache, varValues, selExecRange, selLeafExecRange);

        DynamicObject[] ruleCaseObjs = BusinessDataServiceHelper.load(ruleCaseIds.toArray(), EntityMetadataCache.getDataEntityType("eb_ruleexeccase"));
        RuleExecCommand ruleExecCommand = new RuleExecCommand();
        for (DynamicObject ruleCaseObj : ruleCaseObjs) {
            RuleCase ruleCase = RuleCase.of(ruleCaseObj, false);
            for (RuleRow ruleRow : ruleCase.getRowList()) {
                RuleDto ruleDto = ruleRow.getRuleDto();
                Map<String, Long> viewMap = ruleDto.getViewMap();

                Map<String, Set<String>> realExecRange = null;
                try {
                    // A precomputed fill range on the row is used as is. Otherwise it is derived
                    // from the row, view map, property cache and variables.
                    Map<String, Set<String>> fillExecRange = ruleRow.getFillExecRange();
                    if (fillExecRange == null) {
                        fillExecRange = ruleExecCommand.analyzeExecRange(ruleRow, modelCacheHelper, viewMap, memberPropCache,
                                varValues);
                    }
                    realExecRange = ruleExecCommand.analyzeRealExecRange(ruleDto, fillExecRange, viewMap, modelCacheHelper);
                    // The row's range is narrowed in three steps: the real execution range, its
                    // intersection with the user's choice, then the data-set scope filter.
                    realExecRange = ruleExecCommand.filterSelRangeAndRealExecRange(ruleDto, realExecRange, modelCacheHelper, selExecRange, selLeafExecRange);
                    realExecRange = ruleExecCommand.filterScope(ruleDto, realExecRange, ruleDto.getDataSetId(), modelCacheHelper);
                } catch (RuleRangeNoLeafException e) {
                    continue;
                }

                // This is the product of member counts over all dimensions; 1000 × 2000 × 60 =
                // 120,000,000 exceeds the 100,000,000 limit. Before each multiply the running
                // value is at most 100,000,000 and a set size fits an int, so the long cannot
                // overflow. An empty set gives 0.
                long carCount = 1;
                for (Set<String> members : realExecRange.values()) {
                    carCount *= members.size();
                    // 超出上限即可停止，避免乘积溢出
                    if (carCount > 100000000) {
                        break;
                    }
                }
                // Any row over the limit aborts the whole save before the delete below, so nothing
                // is changed.
                if (carCount > 100000000) {
                    throw new KDBizException(ResManager.loadResFormat("所选择的执行范围与%1方案的%2规则执行范围相交后笛卡尔积大于1亿，请重新选择。",
                            "RuleCase_81", "epm-eb-formplugin", ruleCase.getCaseNumber(), ruleDto.getNumber()));
                }
            }
        }


        // The stored JSON is keyed by dimension number and not by field key, which is why
        // `afterCreateNewData` maps it back through the signs.
        String selRange = JsonUtils.getJsonString(memberListMap);
        //保存到执行范围的实体表
        QFilter[] filters = new QFilter("ruleexeccaseids.fbasedataid_id", "in", ruleCaseIds).toArray();
        // Every range record linked to any of these cases is deleted. One new record linked to all
        // of them replaces it, even if a deleted record was also linked to other cases.
        DeleteServiceHelper.delete("eb_rulecaseexecrange", filters);
        // 实体为eb_rulecaseexecrange
        // 默认保存为default
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("eb_rulecaseexecrange");
        // A new global id is generated, and name and number are fixed to "default".
        dynamicObject.set("id", GlobalIdUtil.genGlobalLongId());
        dynamicObject.set("name", "default");
        dynamicObject.set("number", "default");
        dynamicObject.set("model", this.getModelId());
        dynamicObject.set("bizmodelid", this.getBizModelId());
        DynamicObjectCollection ruleExecCaseIds = dynamicObject.getDynamicObjectCollection("ruleexeccaseids");
        for (Long ruleCaseId : ruleCaseIds) {
            DynamicObject ruleCase = new DynamicObject(ruleExecCaseIds.getDynamicObjectType());
            ruleCase.set("fbasedataid_id", ruleCaseId);
            ruleExecCaseIds.add(ruleCase);
        }
        dynamicObject.set("ruleexeccaseids", ruleExecCaseIds);
        dynamicObject.set("execrange", selRange);
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
    }

    /**
     * Adds a text property and a runtime control for each cached field key missing from the
     * model's entity type. Keys already registered by `getEntityType` are left alone.
     */
    private void bindCtrlMapping() {
        String f7MapFields = this.getPageCache().get(CONTENT_FIELDS);
        if (StringUtils.isEmpty(f7MapFields)) {
            return;
        }
        MainEntityType mainEntityType = this.getModel().getDataEntityType();
        DataEntityPropertyCollection props = mainEntityType.getProperties();
        if (this.entityMeta == null) {
            // The form metadata is found by the entity's name, then its entity metadata is read.
            // This happens only once per plugin instance.
            FormMetadata formMeta = ((FormMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(mainEntityType.getName(), MetaCategory.Form), MetaCategory.Form));
            entityMeta = (EntityMetadata) MetadataDao.readRuntimeMeta(formMeta.getEntityId(), MetaCategory.Entity);
        }
        String[] fields = f7MapFields.split(";");
        for (String field : fields) {
            if (!props.containsKey(field)) {
                this.addTextFieldToMainEntity((Container) this.getControl(CONTENT_PANEL), mainEntityType, entityMeta, field, this.getModel(), this.getView());
            }
        }
    }

    /**
     * Adds a text property to the entity type, and also to the entry row type when the container
     * is an entry grid. It then builds a text field with the same key, registers it in the entity
     * metadata, and attaches its runtime control to the container.
     */
    private void addTextFieldToMainEntity(Container targContainer, MainEntityType targetEntity, EntityMetadata entityMeta,
                                          String fieldKey, IDataModel model, IFormView view) {
        TextProp fieldprop = new TextProp();
        fieldprop.setName(fieldKey);
        targetEntity.addProperty(fieldprop);
        if (targContainer instanceof EntryGrid) {
            EntryProp entryProp = (EntryProp) targetEntity.getProperties().get(targContainer.getKey());
            entryProp._collectionItemPropertyType.addProperty(fieldprop);
        }

        FieldAp field = new FieldAp();
        field.setName(new LocaleString(fieldKey));
        field.setKey(fieldKey);
        field.setFireUpdEvt(true);
        TextField textField = new TextField();
        textField.setKey(fieldKey);
        textField.setEntityMetadata(entityMeta);
        entityMeta.getItems().add(textField);
        field.setField(textField);
        Control control = field.buildRuntimeControl();
        control.setModel(model);
        control.setView(view);
        targContainer.getItems().add(control);
    }

    /**
     * Queues the client action "updateControlMetadata" with the key and the metadata. A missing
     * "items" entry is replaced with an empty array first.
     */
    private void updateControlMetadata(String key, Map<String, Object> controlMetadata) {
        List<Object> paras = new ArrayList(2);
        paras.add(key);
        if (controlMetadata.get("items") == null) {
            controlMetadata.put("items", new Object[0]);
        }

        paras.add(controlMetadata);
        this.getView().getService(IClientViewProxy.class).addAction("updateControlMetadata", paras);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        try {
            super.propertyChanged(e);
            String ctrlKey = e.getProperty().getName();
            ChangeData changeData = e.getChangeSet()[0];
            // Only the first change is examined. When a dynamic field goes from a non-empty string
            // to an empty one, its cached conditions are cleared, so saving omits that dimension.
            if (this.checkControlKey(ctrlKey) && changeData.getOldValue() instanceof String && StringUtils.isNotEmpty((String) changeData.getOldValue()) && changeData.getNewValue() instanceof String && StringUtils.isEmpty((String) changeData.getNewValue())) {
                this.getPageCache().put(ctrlKey, null);
            }
        } catch (Exception ex) {
            CommonServiceHelper.dealException(this, "RuleCaseExecRangeSelPlugin#propertyChanged", ex);
        }
    }

    @Override
    public void onGetControl(OnGetControlArgs e) {
        try {
            super.onGetControl(e);
            String ctrlKey = e.getKey();
            // Dynamic fields are served as text edits with this plugin as click listener, which
            // routes their clicks to `click` to open the picker.
            if (this.checkControlKey(ctrlKey)) {
                TextEdit edit = new TextEdit();
                edit.setKey(ctrlKey);
                edit.setModel(this.getModel());
                edit.setView(this.getView());
                edit.addClickListener(this);
                e.setControl(edit);
            }
        } catch (Exception ex) {
            CommonServiceHelper.dealException(this, "RuleCaseExecRangeSelPlugin#onGetControl", ex);
        }
    }

    protected boolean checkControlKey(String controlKey) {
        if (controlKey == null) {
            return false;
        }
        // The key must start with "epm_" or "eb_"; for example "eb_dim3" passes and "btnok" fails.
        return controlKey.startsWith("epm_") || controlKey.startsWith("eb_");
    }


    @Override
    public Long getModelId() {
        Long modelId = 0L;
        try {
            // If reading or casting the "model" parameter throws, the error goes to
            // `dealException` and 0 is returned.
            modelId = ((Long) this.getView().getFormShowParameter().getCustomParam("model"));
        } catch (Exception e) {
            CommonServiceHelper.dealException(this, "RuleCaseExecRangeSelPlugin#getModelId", e);
        }
        return modelId;
    }

    public Long getBizModelId() {
        Long bizModelId = 0L;
        try {
            bizModelId = ((Long) this.getView().getFormShowParameter().getCustomParam("bizModel"));
        } catch (Exception e) {
            CommonServiceHelper.dealException(this, "RuleCaseExecRangeSelPlugin#getBizModelId", e);
        }
        return bizModelId;
    }

    public List<Long> getRuleCaseIds() {
        List<Long> ruleCaseIds = new ArrayList<>(16);
        try {
            String ruleCaseIdsStr = (String) this.getView().getFormShowParameter().getCustomParam("ruleCaseIds");
            // The ids arrive as a Base64-serialized list. On failure an empty list is returned
            // after `dealException`.
            ruleCaseIds = (List<Long>) SerializationUtils.deSerializeFromBase64(ruleCaseIdsStr);
        } catch (Exception e) {
            CommonServiceHelper.dealException(this, "RuleCaseExecRangeSelPlugin#getRuleCaseIds", e);
        }
        return ruleCaseIds;
    }

    @Override
    public void getEntityType(GetEntityTypeEventArgs e) {
        try {
            // Clones the original entity type and adds a text property for every cached field key.
            // This lets field values bind on requests after the panel was built.
            MainEntityType newEntityType = (MainEntityType) e.getOriginalEntityType().clone();
            this.registerDynamicProps(newEntityType);
            e.setNewEntityType(newEntityType);
        } catch (Exception ex) {
            CommonServiceHelper.dealException(this, "RuleCaseExecRangeSelPlugin#getEntityType", ex);
        }
    }

    private void registerDynamicProps(MainEntityType mainEntityType) {
        String f7MapFields = this.getPageCache().get(CONTENT_FIELDS);
        if (StringUtils.isEmpty(f7MapFields)) {
            return;
        }
        String[] fields = f7MapFields.split(";");
        // Falls back to the model's current entity type when none is passed.
        if (mainEntityType == null) {
            mainEntityType = this.getModel().getDataEntityType();
        }
        for (String fieldKey : fields) {
            this.registerSimplePropWithId(mainEntityType, fieldKey);
        }
    }

    private void registerSimplePropWithId(EntityType entityType, String fieldKey) {
        TextProp textProp = new TextProp();
        textProp.setName(fieldKey);
        entityType.addProperty(textProp);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        try {
            super.closedCallBack(closedCallBackEvent);
            // Only callbacks whose action id is a dynamic field key, as set in `click`, are
            // handled.
            String actionId = closedCallBackEvent.getActionId();
            if (!this.checkControlKey(actionId)) {
                return;
            }

            if (closedCallBackEvent.getReturnData() != null) {
                if (closedCallBackEvent.getReturnData() instanceof DynamicObjectCollection) {
                    DynamicObjectCollection dyObjs = (DynamicObjectCollection) closedCallBackEvent.getReturnData();

                    if (dyObjs != null) {
                        List<MemberCondition> memberList = new ArrayList<>(dyObjs.size());
                        StringBuilder sb = new StringBuilder();
                        IModelCacheHelper modelCache = this.getIModelCacheHelper();
                        MemberPropCache memberPropCache = MemberPropCacheService.getOrCreate(modelCache.getModelobj().getId());
                        // Each returned row becomes a member condition carrying number, name,
                        // scope, view id and id.
                        for (DynamicObject dyObj : dyObjs) {
                            String name = dyObj.getString("name");
                            String number = dyObj.getString("number");
                            String range = dyObj.getString("scope");
                            Long viewId = dyObj.getLong("viewid");

                            MemberCondition memberCondition = new MemberCondition(number, name, "", range);
                            memberCondition.setViewId(IDUtils.toString(viewId));
                            memberCondition.setId(IDUtils.toString(dyObj.getString("id")));
                            String typeString = dyObj.getString("type");
                            // For property-type rows the condition is flagged as a property. Its
                            // long number becomes the property number, "!", then the value number,
                            // for example "P1!V2".
                            if (RangeF7PropertyCataEnum.Property.getIndex().equals(typeString)) {
                                memberCondition.setProp(true);
                                CustomPropertyValue customPropertyValue = memberPropCache.getPropertyValue(dyObj.getLong("mid"));
                                memberCondition.setLongnumber(customPropertyValue.getProp().getNumber() + "!" + customPropertyValue.getNumber());
                            }

                            memberList.add(memberCondition);
                            sb.append(memberCondition).append(",");
                        }
                        // Using `max` keeps an empty collection from giving a negative length. The
                        // field then shows "" and the cache stores an empty JSON list.
                        sb.setLength(Math.max(0, sb.length() - 1));
                        String memberShow = sb.toString();

                        // The display text goes to the model while the JSON goes to the page
                        // cache. `saveExecRange` reads only the cached JSON.
                        this.getModel().setValue(actionId, memberShow);

                        this.getPageCache().put(actionId, JsonUtils.getJsonString(memberList));
                        this.getView().updateView(actionId);
                    }
                }
            }
        } catch (Exception e) {
            CommonServiceHelper.dealException(this, "RuleCaseExecRangeSelPlugin#closedCallBack", e);
        }
    }


}
