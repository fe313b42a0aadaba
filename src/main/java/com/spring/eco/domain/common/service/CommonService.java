/*
 * Service bean found by component scanning; it declares no fields or methods.
 */
package com.spring.eco.domain.common.service;

import org.springframework.stereotype.Service;

@Service
public class CommonService {
}
