import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.*;
import java.util.*;

import org.junit.jupiter.api.*;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableMap;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.propertycache.MemberPropCacheService;
import kd.epm.eb.formplugin.ruleexec.command.RuleExecCommand;
import kd.epm.eb.formplugin.ruleexec.entity.*;
import kd.epm.eb.spread.utils.ReportVar.ReportVarUtil;

class RuleCaseExecRangeSelPluginTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String ENTITY = "epm_entitymembertree2";
    private static final String PROJECT = "epm_userdefinedmembertree8";
    private static final String SAVED = "success: 保存执行范围成功。";

    /**
     * Loads the sample data and case 3009, also written to target/big-model.json: rule R9 crosses 22
     * leaves of view 99 in six dimensions, R10 the five of its data set, which has no Project.
     */
    @BeforeEach
    void load() throws Exception {
        Map<String, List<Object>> model = MAPPER.readValue(new File("example/model.json"), Map.class);
        String views = "";
        String r9 = "";
        String r10 = "";
        for (Object obj : model.get("epm_dimension")) {
            Map<String, Object> dim = (Map<String, Object>) obj;
            String number = (String) dim.get("number");
            for (int i = 0; i <= 22 && !number.equals("Account") && !number.equals("Metric"); i++) {
                model.computeIfAbsent((String) dim.get("membermodel"), k -> new ArrayList<>()).add(ImmutableMap.of("id", i - 99, "model", 1, "dimension", dim.get("id"),
                        "number", "G" + i, "parent", i == 0 ? "" : "G0", "view", 99));
            }
            views += number.equals("Account") || number.equals("Metric") ? "" : ",\"" + number + "\":99";
            r9 = views.replace(":99", ":[{\"number\":\"G0\",\"range\":\"30\"}]");
            r10 = number.equals("Project") ? r10 : r9;
        }
        model.get("eb_ruleexeccase").add(ImmutableMap.of("id", 3009, "number", "RC9", "entryentity", asList(
                ImmutableMap.of("enable", true, "rule", ImmutableMap.of("number", "R9", "dataset", 201, "viewmap", "{" + views.substring(1) + "}", "range", "{" + r9.substring(1) + "}")),
                ImmutableMap.of("enable", true, "rule", ImmutableMap.of("number", "R10", "dataset", 202, "viewmap", "{" + views.substring(1) + "}", "range", "{" + r10.substring(1) + "}")))));
        MAPPER.writeValue(new File("target/big-model.json"), model);
        DeleteServiceHelper.delete("eb_rulecaseexecrange", new QFilter[0]);
        RuleCaseExecRangeExample.load(MAPPER.writeValueAsString(model));
    }

    private static FormView run(List<Long> caseIds, String... commands) throws Exception {
        FormView view = RuleCaseExecRangeExample.open(1L, 10L, caseIds);
        for (String command : commands) {
            view = RuleCaseExecRangeExample.run(view, command);
        }
        return view;
    }

    private static String pick(String number, String scope, int viewId) {
        return String.format("pick [{\"number\":\"%s\",\"scope\":\"%s\",\"viewid\":%d,\"type\":\"1\"}]", number, scope, viewId);
    }

    private static Set<?> storedDims(long caseId) throws Exception {
        return MAPPER.readValue(BusinessDataServiceHelper.load("eb_rulecaseexecrange", "execrange", new QFilter("ruleexeccaseids.fbasedataid_id",
                "=", caseId).toArray())[0].getString("execrange"), Map.class).keySet();
    }

    @Test
    void job1OpenShowsTheDimensionFieldsAndTheSavedRange() throws Exception {
        FormView view = run(asList(3001L));
        assertTrue(view.actions.toString().replaceAll("key=\\w+, ", "").contains("[{name=Data type, mustInput=true}, {name=Version, mustInput=true}, "
                + "{name=Budget period, mustInput=true}, {name=Entity, mustInput=true}, {name=Currency, mustInput=true}, {name=Project, mustInput=false}]"));
        assertEquals(asList("E1", "CurrentQ"), asList(view.getValue(ENTITY), view.getValue("epm_periodmembertree3")));
        assertNull(run(asList(3002L)).getValue(ENTITY));
    }

    @Test
    void job2ClickOpensThePickerWithTheChosenMembersAndVariablesOnlyForThePeriod() throws Exception {
        FormView view = run(asList(3002L), "click epm_periodmembertree3", "click " + ENTITY, pick("E11", "10", 5), "click " + ENTITY);
        assertTrue(view.shownForms.get(0).getCustomParams().toString().contains("\"isNeedVar\":\"isNeedVar\""));
        String entityPicker = view.shownForms.get(2).getCustomParams().toString();
        assertTrue(entityPicker.matches("\\{model=1, dimension=Entity, viewId=5, .*\"con_list\":\\[\\{\"number\":\"E11\".*") && !entityPicker.contains("isNeedVar"));
    }

    @Test
    void job3PickedMembersShowJoinedAndAPropertyValueAsPropertyBangValue() throws Exception {
        FormView view = run(asList(3002L), "click " + ENTITY,
                "pick [{\"number\":\"E11\",\"scope\":\"20\",\"type\":\"1\"},{\"number\":\"E12\",\"type\":\"1\"},{\"number\":\"Coast\",\"type\":\"2\",\"mid\":601}]");
        assertEquals("E11,E12,Region!Coast", view.getValue(ENTITY));
        assertTrue(view.get(ENTITY).contains("\"range\":\"20\""));
    }

    @Test
    void job4EmptiedFieldIsLeftOutOfTheSave() throws Exception {
        assertNull(run(asList(3001L), "set " + ENTITY, "click btnsaverange").get(ENTITY));
        assertEquals(Collections.singleton("BudgetPeriod"), storedDims(3001));
    }

    @Test
    void job5SaveReplacesTheStoredRangeOfTheCasesByOneRecordAndSkipsARowWithoutLeaves() throws Exception {
        assertEquals(asList(SAVED), run(asList(3001L, 3002L), "click " + PROJECT, pick("P1", "10", 0), "click btnsaverange").notifications);
        assertEquals(1, BusinessDataServiceHelper.load("eb_rulecaseexecrange", "id", new QFilter[0]).length);
        assertEquals("P1", run(asList(3002L)).getValue(PROJECT));
    }

    @Test
    void job6OkSavesReturnsTheCasesAndCloses() throws Exception {
        FormView view = run(asList(3002L), "click btnok");
        assertEquals(asList("[3002]", true, Collections.emptySet()), asList(view.returnedData, view.closed, storedDims(3002)));
    }

    @Test
    void selectionAndDataSetNarrowRowsAndARefusedSaveKeepsTheStoredRange() throws Exception {
        FormView view = run(asList(3009L), "click " + ENTITY, pick("G1", "10", 99), "click " + PROJECT, pick("G0", "30", 99),
                "click btnsaverange", "set " + ENTITY, "click btnsaverange", "click btnok");
        String refused = "error: 所选择的执行范围与RC9方案的R9规则执行范围相交后笛卡尔积大于1亿，请重新选择。";
        assertEquals(asList(SAVED, refused, refused, false), asList(view.notifications.get(0), view.notifications.get(1), view.notifications.get(2), view.closed));
        assertEquals(new HashSet<>(asList("Entity", "Project")), storedDims(3009));
    }

    @Test
    void ruleRangeResolvesVariablesAndRuleViewsAndLeavesOutDisabledRows() {
        List<RuleRow> rows = RuleCase.of(BusinessDataServiceHelper.load(new Object[]{3001}, EntityMetadataCache.getDataEntityType("eb_ruleexeccase"))[0], false).getRowList();
        assertEquals("[{BudgetPeriod=[Q1], Entity=[E11], Project=[P, P1, P2]}]", Collections.singletonList(new TreeMap<>(new RuleExecCommand().analyzeExecRange(rows.get(0),
                ModelCacheContext.getOrCreate(1L), rows.get(0).getRuleDto().getViewMap(), MemberPropCacheService.getOrCreate(1L), ReportVarUtil.getVarValuesByRule("1", 1L)))).toString());
        assertEquals(1, rows.size());
    }
}
