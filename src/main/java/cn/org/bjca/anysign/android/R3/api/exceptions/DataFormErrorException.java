package cn.org.bjca.anysign.android.R3.api.exceptions;

/**
 * Thrown by the R3 data API when a template's content or identifier is missing.
 */
public class DataFormErrorException extends Exception {

    public DataFormErrorException(String message) {
        super(message);
    }
}
