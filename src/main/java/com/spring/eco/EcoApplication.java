/*
 * Starts the Spring Boot application; component scanning begins at this package and covers
 * everything beneath it.
 */
package com.spring.eco;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class EcoApplication {

    public static void main(String[] args) {
        SpringApplication.run(EcoApplication.class, args);
    }
}
