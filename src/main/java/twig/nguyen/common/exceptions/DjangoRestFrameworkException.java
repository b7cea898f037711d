/*
 * A checked exception whose four constructors pass an optional message and cause unchanged to
 * Exception, so callers must catch or declare it.
 */
package twig.nguyen.common.exceptions;

public class DjangoRestFrameworkException extends Exception {
    public DjangoRestFrameworkException() {
    }

    public DjangoRestFrameworkException(String detailMessage) {
        super(detailMessage);
    }

    public DjangoRestFrameworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DjangoRestFrameworkException(Throwable throwable) {
        super(throwable);
    }
}
