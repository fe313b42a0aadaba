#!/bin/bash
# MariaDB(Debian mariadb-server) 설치, 기동, eco 데이터베이스와 사용자 생성. 다시 실행해도 무해함.
set -e
SUDO=$([ "$(id -u)" = 0 ] || echo sudo)
if [ ! -x /usr/sbin/mariadbd ]; then
    $SUDO apt-get update -q
    DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q mariadb-server
fi
$SUDO mariadb-admin ping >/dev/null 2>&1 || $SUDO service mariadb start
$SUDO mariadb -e "CREATE DATABASE IF NOT EXISTS eco;
CREATE USER IF NOT EXISTS 'eco'@'localhost' IDENTIFIED BY 'eco';
GRANT ALL ON eco.* TO 'eco'@'localhost';"
