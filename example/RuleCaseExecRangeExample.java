// Plays the host's part: loads the data into the stand-in database, opens the page for the cases and
// prints what it does after each typed command: click KEY, pick JSON, set KEY [TEXT], open.

import java.io.*;
import java.nio.file.*;
import java.util.*;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.*;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.*;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Commands are read from standard input; each is echoed, run, and followed by what it changed on
 * the page.
 */
public class RuleCaseExecRangeExample {

    /**
     * One Jackson mapper reads both the data file and the JSON rows of pick commands, as plain
     * maps and lists.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Arguments are the data file path, the model id, the business model id and comma-separated
     * case ids. Commands come from standard input until it ends; blank lines and lines starting
     * with # are skipped.
     */
    public static void main(String[] args) throws Exception {
        load(new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8"));
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        FormView view = open(Long.valueOf(args[1]), Long.valueOf(args[2]), args[3]);
        print(view, 0, 0, out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                out.println("> " + line);
                // These counts, taken before the command, let print show only the notifications
                // and opened forms the command adds. After open the page is new, so the counts
                // restart at 0 and everything on it is shown.
                int forms = view.shownForms.size();
                int notifications = view.notifications.size();
                FormView next = run(view, line.trim());
                print(next, next == view ? forms : 0, next == view ? notifications : 0, out);
                view = next;
            }
        }
    }

    /**
     * Prints each field as name, a star when mustInput is Boolean TRUE, key and current value,
     * with null shown as empty: "  Entity * [epm_entitymembertree2]: E1". It expects actions to
     * hold updateControlMetadata as a list whose second element is a map with an items list.
     */
    private static void print(FormView view, int forms, int notifications, PrintStream out) {
        for (Object item : (List<?>) ((Map<?, ?>) ((List<?>) view.actions.get("updateControlMetadata")).get(1)).get("items")) {
            Map<?, ?> field = (Map<?, ?>) item;
            out.printf("  %s%s [%s]: %s%n", field.get("name"), Boolean.TRUE.equals(field.get("mustInput")) ? " *" : "", field.get("key"),
                    Objects.toString(view.getValue((String) field.get("key")), ""));
        }
        view.notifications.subList(notifications, view.notifications.size()).forEach(n -> out.println("  " + n));
        view.shownForms.subList(forms, view.shownForms.size()).forEach(f -> out.println("  opened " + f.getFormId() + " " + f.getCustomParams()));
        out.print(view.returnedData != null ? "  returned to parent: " + view.returnedData + "\n" : "");
        out.print(view.closed ? "  closed\n" : "");
    }

    /** Saves the data, an object of entity name -> records, to the stand-in database. */
    public static void load(String json) throws Exception {
        // Each top-level value must be a JSON array of objects, because it is cast to a list and
        // its rows to DynamicObject. Each entity's rows are saved in one call.
        Map<String, Object> data = MAPPER.readValue(json, Map.class);
        data.forEach((entity, records) -> SaveServiceHelper.save(((List<?>) toValue(entity, records)).toArray(new DynamicObject[0])));
    }

    /**
     * Maps become DynamicObjects whose type is named after their field or entity key, lists become
     * collections of that name, and other values pass through unchanged. So
     * {"rule":{"number":"R9"}} gives a field rule holding an object of type rule.
     */
    private static Object toValue(String name, Object value) {
        if (value instanceof Map) {
            DynamicObject obj = new DynamicObject(new DynamicObjectType(name));
            ((Map<String, Object>) value).forEach((k, v) -> obj.set(k, toValue(k, v)));
            return obj;
        }
        if (value instanceof List) {
            DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(name));
            ((List<?>) value).forEach(row -> rows.add((DynamicObject) toValue(name, row)));
            return rows;
        }
        return value;
    }

    public static FormView open(Long modelId, Long bizModelId, String caseIds) throws Exception {
        ArrayList<Long> ids = new ArrayList<>();
        // Ids are parsed one by one, so "3001,3002" gives [3001, 3002], while a blank or spaced id
        // throws NumberFormatException.
        for (String id : caseIds.split(",")) {
            ids.add(Long.valueOf(id));
        }
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("eb_rulecaseexecrangesel");
        parameter.setCustomParam("model", modelId);
        parameter.setCustomParam("bizModel", bizModelId);
        parameter.setCustomParam("ruleCaseIds", SerializationUtils.serializeToBase64(ids));
        return new FormView(parameter);
    }

    /** Runs one command as a user would; gives the page shown after it. */
    public static FormView run(FormView view, String command) throws Exception {
        // The split stops at three parts, so the text of set keeps its spaces, and "set KEY" alone
        // sets an empty string.
        String[] words = command.split(" ", 3);
        if (words[0].equals("click")) {
            view.getControl(words[1]).click();
        } else if (words[0].equals("set")) {
            view.setValue(words[1], words.length > 2 ? words[2] : "");
        } else if (words[0].equals("pick")) {
            // The picker shown last closes with these rows.
            CloseCallBack callBack = view.shownForms.get(view.shownForms.size() - 1).getCloseCallBack();
            // Skips the five characters of "pick ", so exactly one space must follow pick.
            Object rows = toValue("rows", MAPPER.readValue(command.substring(5), List.class));
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(view, callBack.getActionId(), rows));
        } else if (words[0].equals("open")) {
            // Reopening builds a fresh view from the same show parameter, so the page loads its
            // state from saved data again.
            return new FormView(view.getFormShowParameter());
        } else {
            throw new IllegalArgumentException(command);
        }
        return view;
    }
}
