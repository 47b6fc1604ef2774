/*
 * Binds a Page to a view in one map shared by all implementers. Its weak keys let an entry go once
 * its view is no longer referenced elsewhere.
 */
package kd.epm.eb.common.pageinteraction;

import java.util.*;

import kd.bos.form.IFormView;

public interface DynamicPage {

    Map<IFormView, Page> PAGES = new WeakHashMap<>();

    default Page getPage(IFormView view) { return PAGES.get(view); }

    interface Page {
        void bindCtrlMapping(IFormView view);
    }
}
