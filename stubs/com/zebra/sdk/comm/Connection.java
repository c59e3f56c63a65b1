package com.zebra.sdk.comm;

/**
 * Stand-in for the Zebra printer SDK's Connection (a printer link, not served here).
 */
public interface Connection {
    void open() throws ConnectionException;

    void close() throws ConnectionException;

    void write(byte[] data) throws ConnectionException;
}
