// Host platform stand-in.
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
}
