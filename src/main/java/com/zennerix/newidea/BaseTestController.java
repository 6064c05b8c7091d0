/*
 * Adds web-layer test support to the service test base, which brings the Spring runner, boot test
 * context and "dev" profile. Spring injects the context and a MockMvc, and before each test the
 * servlet context is cached.
 */
package com.zennerix.newidea;

import javax.servlet.ServletContext;

import org.junit.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.context.WebApplicationContext;

/**
 * in addition to the base test service class, it has interaction with rest controller
 *
 *
 */
@AutoConfigureMockMvc
public class BaseTestController extends BaseTestService {
    @Autowired
    public WebApplicationContext webApplicationContext;

    @Autowired
    protected MockMvc mockMvc;

    private ServletContext servletContext;

    @Before
    public void setUp() {
        // JUnit runs this after Spring has injected the fields, so the context is already set
        // here.
        this.servletContext = webApplicationContext.getServletContext();
    }
}
