package cn.org.bjca.anysign.android.R3.api.exceptions;

/**
 * Thrown by the R3 data API when a signature object's arguments are malformed.
 */
public class BadFormatException extends Exception {

    public BadFormatException(String message) {
        super(message);
    }
}
