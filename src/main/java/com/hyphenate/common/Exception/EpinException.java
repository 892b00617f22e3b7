/*
 * Checked exception that carries only a message, which is handed to Exception's constructor.
 */
package com.hyphenate.common.Exception;

public class EpinException extends Exception {
    public EpinException(String message) {
        super(message);
    }
}
