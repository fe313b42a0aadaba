/*
 * Mutable bean holding a user key, a post user type, abbrId and a region name.
 */
package com.spring.eco.domain.post.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BookDetailDto {
    private Long cbUserKey;
    private String postUserType;
    private String abbrId;
    private String regionName;
}
