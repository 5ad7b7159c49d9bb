/*
 * Checked exception that carries an error code and a request id along with its message.
 * getErrorMessage returns the same text as getMessage, and the four-argument constructor also
 * keeps the underlying cause.
 */
package com.talrovan.writer.log;

public class LogException extends Exception {

    private static final long serialVersionUID = -3451945810203597732L;
    private String errorCode;
    private String requestId;

    public LogException(String errorCode, String errorMessage,
                        String requestId) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.requestId = requestId;
    }

    public LogException(String errorCode, String errorMessage, Throwable cause, String requestId) {
        super(errorMessage, cause);
        this.errorCode = errorCode;
        this.requestId = requestId;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return super.getMessage();
    }

    public String getRequestId() {
        return this.requestId;
    }
}
