/*
 * Mutable search input: abbrId plus the paging numbers sizePerPage and row, either of which may be
 * null.
 */
package com.spring.eco.domain.post.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SearchDto {
    private String abbrId;
    private Integer sizePerPage;
    private Integer row;
}
