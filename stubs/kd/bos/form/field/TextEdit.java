// Host platform stand-in.
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class TextEdit extends Control {
}
