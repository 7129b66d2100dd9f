package cn.org.bjca.anysign.android.R3.api.exceptions;

/**
 * Thrown by the R3 data API when a template's type is not one of ContextID's.
 */
public class WrongContextIdException extends Exception {

    public WrongContextIdException(String message) {
        super(message);
    }
}
