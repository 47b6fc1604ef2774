// Host platform stand-in.
package kd.bos.form.container;

import java.util.*;

import kd.bos.form.control.Control;

public class Container extends Control {
    private final List<Control> items = new ArrayList<>();

    public List<Control> getItems() { return items; }
}
