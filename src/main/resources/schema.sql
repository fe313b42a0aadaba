CREATE TABLE IF NOT EXISTS post_basket (
    post_basket_key BIGINT AUTO_INCREMENT PRIMARY KEY,
    cb_user_key BIGINT NOT NULL,
    lib_no INT NOT NULL,
    abbr_id VARCHAR(50) NOT NULL,
    pbl_no_sub VARCHAR(50),
    stop CHAR(1),
    basket_type VARCHAR(20),
    UNIQUE KEY (cb_user_key, lib_no, abbr_id)
);
