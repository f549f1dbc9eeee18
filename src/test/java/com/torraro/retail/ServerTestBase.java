package com.torraro.retail;

import com.torraro.stub.BackendServer;

import org.junit.After;
import org.junit.Before;

/** A test against the stand-in backend: it starts before each test (AppHost.startServer) and stops after it. */
public abstract class ServerTestBase {
    protected BackendServer server;

    @Before
    public void startStandInServer() {
        server = AppHost.startServer();
    }

    @After
    public void stopStandInServer() {
        AppHost.closeChatSocket();
        server.stop();
    }
}
