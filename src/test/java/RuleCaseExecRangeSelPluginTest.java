/*
 * Drives the range page through RuleCaseExecRangeExample against sample data. Each test reloads
 * the data, clears stored ranges, opens the page for some case ids, runs commands, and checks
 * field values, notifications, opened pickers and stored execrange records. The last test uses the
 * generated case 3009, whose rule spans many members.
 */
import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.*;

import org.junit.jupiter.api.*;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableMap;

import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

class RuleCaseExecRangeSelPluginTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String ENTITY = "epm_entitymembertree2";
    private static final String PROJECT = "epm_userdefinedmembertree8";
    /**
     * Exact notification text of a successful save, as the page prints it.
     */
    private static final String SAVED = "success: 保存执行范围成功。";

    /** The sample data and case 3009: R9 crosses 22 leaves of view 99 in seven dimensions, budget period's by a variable. */
    @BeforeEach
    void load() throws Exception {
        Map<String, List<Object>> model = MAPPER.readValue(new File("example/model.json"), Map.class);
        String views = "";
        String range = "";
        String allG = "";
        // Every dimension but Metric gets G0 to G22 in view 99, with G0 as root and the rest as
        // its children. The rule's view and range fragments come from the i = 0 pass and skip
        // Project; each starts with a comma that substring(1) later drops.
        for (Object obj : model.get("epm_dimension")) {
            Map<String, Object> dim = (Map<String, Object>) obj;
            String number = (String) dim.get("number");
            for (int i = 0; i <= 22 && !number.equals("Metric"); i++) {
                model.computeIfAbsent((String) dim.get("membermodel"), k -> new ArrayList<>()).add(ImmutableMap.of("id", i - 99, "model", 1,
                        "dimension", dim.get("id"), "number", "G" + i, "parent", i == 0 ? "" : "G0", "view", 99));
                views += i > 0 || number.equals("Project") ? "" : ",\"" + number + "\":99";
                // Each dimension takes G0 at range 30, meaning its 22 leaves, except BudgetPeriod,
                // which names variable AllG.
                range += i > 0 || number.equals("Project") ? "" : ",\"" + number + "\":[{\"number\":\"" + (number.equals("BudgetPeriod") ? "AllG" : "G0") + "\",\"range\":\"30\"}]";
                // Only the Entity pass contributes, so AllG's members are G1 to G22, each listed
                // once.
                allG += i > 0 && number.equals("Entity") ? ",G" + i : "";
            }
        }
        model.get("eb_reportvar").add(ImmutableMap.of("id", 799, "model", 1, "processtype", "1", "dimension", "BudgetPeriod", "number", "AllG", "members", allG.substring(1)));
        Map<String, Object> rule = new HashMap<>(ImmutableMap.of("number", "R9", "dataset", 202, "viewmap", "{" + views.substring(1) + "}", "range", "{" + range.substring(1) + "}"));
        Map<String, Object> disabledRule = new HashMap<>(rule);
        disabledRule.put("dataset", 201);
        model.get("eb_ruleexeccase").add(ImmutableMap.of("id", 3009, "number", "RC9", "entryentity",
                asList(ImmutableMap.of("enable", true, "rule", rule), ImmutableMap.of("enable", false, "rule", disabledRule))));
        // The enlarged data also goes to a file, which the example's main can take as its data
        // path.
        MAPPER.writeValue(new File("target/big-model.json"), model);
        // Stored ranges are emptied so each test starts with only what the load adds.
        DeleteServiceHelper.delete("eb_rulecaseexecrange", new QFilter[0]);
        RuleCaseExecRangeExample.load(MAPPER.writeValueAsString(model));
    }

    private static FormView run(String caseIds, String... commands) throws Exception {
        FormView view = RuleCaseExecRangeExample.open(1L, 10L, caseIds);
        for (String command : commands) {
            view = RuleCaseExecRangeExample.run(view, command);
        }
        return view;
    }

    /**
     * For example, pick("P1", "10", 0) gives pick
     * [{"number":"P1","scope":"10","viewid":0,"type":"1"}].
     */
    private static String pick(String number, String scope, int viewId) {
        return String.format("pick [{\"number\":\"%s\",\"scope\":\"%s\",\"viewid\":%d,\"type\":\"1\"}]", number, scope, viewId);
    }

    /**
     * Finds the record whose case list holds caseId and returns the dimension keys of its
     * execrange JSON; [0] throws when no record exists.
     */
    private static Set<?> storedDims(long caseId) throws Exception {
        return MAPPER.readValue(BusinessDataServiceHelper.load("eb_rulecaseexecrange", "execrange", new QFilter("ruleexeccaseids.fbasedataid_id",
                "=", caseId).toArray())[0].getString("execrange"), Map.class).keySet();
    }

    @Test
    void job1OpenShowsTheDimensionFieldsAndTheSavedRange() throws Exception {
        FormView view = run("3001");
        // Stripping each field's key, the name prefix and the mustInput label leaves Name=flag}
        // pairs, so this checks field order and that only Project is optional.
        assertTrue(view.actions.toString().replaceAll("\\{key=\\w+, name=|, mustInput", "")
                .contains("[Data type=true}, Version=true}, Budget period=true}, Entity=true}, Currency=true}, Project=false}]"));
        assertEquals(asList("E1", "CurrentQ"), asList(view.getValue(ENTITY), view.getValue("epm_periodmembertree3")));
        assertNull(run("3002").getValue(ENTITY));
    }

    @Test
    void job2ClickOpensThePickerWithTheChosenMembersAndVariablesOnlyForThePeriod() throws Exception {
        // The forms opened are the period picker, the first entity picker and, after E11 is picked
        // in view 5, a second entity picker. Only the period picker carries isNeedVar, and the
        // second entity picker starts from view 5 with E11.
        FormView view = run("3002", "click epm_periodmembertree3", "click " + ENTITY, pick("E11", "10", 5), "click " + ENTITY);
        assertTrue(view.shownForms.get(0).getCustomParams().toString().contains("\"isNeedVar\":\"isNeedVar\""));
        String entityPicker = view.shownForms.get(2).getCustomParams().toString();
        assertTrue(entityPicker.matches("\\{model=1, dimension=Entity, viewId=5, .*\"con_list\":\\[\\{\"number\":\"E11\".*") && !entityPicker.contains("isNeedVar"));
    }

    @Test
    void job3PickedMembersShowJoinedAndAPropertyValueAsPropertyBangValue() throws Exception {
        FormView view = run("3002", "click " + ENTITY,
                "pick [{\"number\":\"E11\",\"scope\":\"20\",\"type\":\"1\"},{\"number\":\"E12\",\"type\":\"1\"},{\"number\":\"Coast\",\"type\":\"2\",\"mid\":601}]");
        assertEquals("E11,E12,Region!Coast", view.getValue(ENTITY));
        assertEquals("", run("3001", "click " + ENTITY, "pick []").getValue(ENTITY));
    }

    @Test
    void job4EmptiedFieldIsLeftOutOfTheSave() throws Exception {
        // Emptying the entity field before saving leaves only BudgetPeriod in case 3001's stored
        // range.
        assertNull(run("3001", "set " + ENTITY, "click btnsaverange").get(ENTITY));
        assertEquals(Collections.singleton("BudgetPeriod"), storedDims(3001));
    }

    @Test
    void job5SaveReplacesTheStoredRangeOfTheCasesByOneRecordAndSkipsARowWithoutLeaves() throws Exception {
        // Saving for two cases gives one notification and one stored record in total, and
        // reopening 3002 shows P1.
        assertEquals(asList(SAVED), run("3001,3002", "click " + PROJECT, pick("P1", "10", 0), "click btnsaverange").notifications);
        assertEquals(1, BusinessDataServiceHelper.load("eb_rulecaseexecrange", "id", new QFilter[0]).length);
        assertEquals("P1", run("3002").getValue(PROJECT));
    }

    @Test
    void job6OkSavesReturnsTheCasesAndCloses() throws Exception {
        FormView view = run("3002", "click btnok");
        // OK saves case 3002's empty range, returns its id list to the parent and closes the page.
        assertEquals(asList("[3002]", true, Collections.emptySet()), asList(view.returnedData, view.closed, storedDims(3002)));
    }

    @Test
    void selectionAndDataSetNarrowARowAndARefusedSaveKeepsTheStoredRange() throws Exception {
        // With Entity narrowed to G1 and Project to G0's leaves, the save succeeds. Once Entity is
        // emptied, both save and OK are refused with the same size error naming RC9 and R9. The
        // page stays open, and the first save's dimensions remain stored.
        FormView view = run("3009", "click " + ENTITY, pick("G1", "10", 99), "click " + PROJECT, pick("G0", "30", 99),
                "click btnsaverange", "set " + ENTITY, "click btnsaverange", "click btnok");
        String refused = "error: 所选择的执行范围与RC9方案的R9规则执行范围相交后笛卡尔积大于1亿，请重新选择。";
        assertEquals(asList(SAVED, refused, refused, false), asList(view.notifications.get(0), view.notifications.get(1), view.notifications.get(2), view.closed));
        assertEquals(new HashSet<>(asList("Entity", "Project")), storedDims(3009));
    }
}
