package com.meltera.fnk;

import com.meltera.fnk.server.IdpServerStandIn;

import org.junit.After;
import org.junit.Before;

/** The app tests' server: a fresh IDP server stand-in from the shipped seed for each test, stopped after it. */
public abstract class AppTest {

    protected IdpServerStandIn server;

    @Before
    public void startServerStandIn() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServerStandIn() {
        server.stop();
    }
}
