/*
 * Spring Boot entry point; component scanning starts here, covering every com.veldevel.ocp
 * subpackage.
 */
package com.veldevel.ocp;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class OcpApplication {

    public static void main(String[] args) {
        SpringApplication.run(OcpApplication.class, args);
    }
}
