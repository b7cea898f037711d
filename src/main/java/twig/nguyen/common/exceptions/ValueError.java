/*
 * A checked exception whose constructors forward an optional message and cause unchanged to
 * Exception.
 */
package twig.nguyen.common.exceptions;

public class ValueError extends Exception {
    public ValueError() {
    }

    public ValueError(String detailMessage) {
        super(detailMessage);
    }

    public ValueError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ValueError(Throwable throwable) {
        super(throwable);
    }
}
