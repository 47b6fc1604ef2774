// Host platform stand-in.
package kd.bos.exception;

public class KDBizException extends RuntimeException {
    public KDBizException(String message) { super(message); }
}
