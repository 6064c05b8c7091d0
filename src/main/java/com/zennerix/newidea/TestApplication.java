package com.zennerix.newidea;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Base application class for Spring boot application on test cycle only
 *
 *
 */
@SpringBootApplication
public class TestApplication {
    /** the Entry point of test application*/
    public static void main(String[] args) {
        // Components are scanned only from com.zennerix.newidea and its subpackages.
        SpringApplication.run(TestApplication.class,args);
    }
}
