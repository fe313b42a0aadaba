/*
 * MyBatis mapper. checkBasket binds cbUserKey, lib_no and abbr_id from BaseDto's data map. When no
 * row matches, the result is null; when several match, MyBatis throws.
 */
package com.spring.eco.domain.post.mapper;

import com.spring.eco.domain.common.model.BaseDto;
import com.spring.eco.domain.post.model.BookDetailVo;

import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface BookDetailMapper {

    // 회원의 해당 도서관, 도서 책바구니 조회
    @Select("SELECT post_basket_key, pbl_no_sub, stop, basket_type FROM post_basket"
            + " WHERE cb_user_key = #{data.cbUserKey} AND lib_no = #{data.lib_no} AND abbr_id = #{data.abbr_id}")
    BookDetailVo checkBasket(BaseDto<Map<String, Object>> libSetParam);
}
