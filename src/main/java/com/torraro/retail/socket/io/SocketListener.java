package com.torraro.retail.socket.io;

/**
 * Result of one socket request: the event's arguments on success or on failure.
 */
public interface SocketListener {
    void onSuccess(Object... args);

    void onFailure(Object... args);
}
