package com.torraro.retail.socket.io;

/**
 * Told when the socket login has succeeded, so a pending chat action can run.
 */
public interface SocketIOListener {
    void loginSuccess(ChatLoginModel chatLoginModel);
}
