package com.zebra.sdk.comm;

/**
 * Stand-in for the Zebra printer SDK's ConnectionException.
 */
public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }
}
