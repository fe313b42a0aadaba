/*
 * Row that checkBasket fills from post_basket; postBasketKey is a primitive, so it defaults to 0
 * and is never null.
 */
package com.spring.eco.domain.post.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BookDetailVo {
    private long postBasketKey;
    private String pblNoSub;
    private String stop;
    private String basketType;
}
