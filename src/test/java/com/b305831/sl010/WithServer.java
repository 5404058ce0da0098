package com.b305831.sl010;

import android.app.Application;

import juhe.JuheServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Runs the stand-in news, league and NBA server for each test, as the app's own requests need it. */
public abstract class WithServer {

    protected final Application context = RuntimeEnvironment.getApplication();
    protected JuheServer server;

    @Before
    public void startServer() throws Exception {
        server = new JuheServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
