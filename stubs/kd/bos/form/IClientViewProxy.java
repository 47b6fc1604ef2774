// Host platform stand-in.
package kd.bos.form;

public interface IClientViewProxy {
    void addAction(String name, Object param);
}
