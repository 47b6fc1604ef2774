package kd.epm.eb.common.pageinteraction;

import java.util.*;

import kd.bos.form.IFormView;

/** 动态构建控件的界面；视图绑定了页面时，由页面映射控件 */
public interface DynamicPage {

    Map<IFormView, Page> PAGES = new WeakHashMap<>();

    default Page getPage(IFormView view) {
        return PAGES.get(view);
    }

    interface Page {
        void bindCtrlMapping(IFormView view);
    }
}
