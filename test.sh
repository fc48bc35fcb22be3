#!/usr/bin/env bash
# Builds everything and runs every test. Starts what the tests need first:
# MariaDB on 127.0.0.1:3306 (databases gallavel_test and gallavel_test2, user gallavel) and Redis on 127.0.0.1:6379.
set -e
cd "$(dirname "$0")"

if ! command -v mariadbd >/dev/null || ! command -v redis-server >/dev/null; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server redis-server
fi
if ! mysqladmin ping --silent 2>/dev/null; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	mysqld_safe --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &
	for i in $(seq 60); do mysqladmin ping --silent 2>/dev/null && break; sleep 1; done
fi
mysql -u root <<'SQL'
CREATE DATABASE IF NOT EXISTS gallavel_test;
CREATE DATABASE IF NOT EXISTS gallavel_test2;
CREATE USER IF NOT EXISTS 'gallavel'@'127.0.0.1' IDENTIFIED BY 'gallavel';
CREATE USER IF NOT EXISTS 'gallavel'@'localhost' IDENTIFIED BY 'gallavel';
GRANT ALL ON gallavel_test.* TO 'gallavel'@'127.0.0.1';
GRANT ALL ON gallavel_test.* TO 'gallavel'@'localhost';
GRANT ALL ON gallavel_test2.* TO 'gallavel'@'127.0.0.1';
GRANT ALL ON gallavel_test2.* TO 'gallavel'@'localhost';
SQL
if ! redis-cli -h 127.0.0.1 -p 6379 ping >/dev/null 2>&1; then
	redis-server --bind 127.0.0.1 --port 6379 --daemonize yes
	for i in $(seq 30); do redis-cli -h 127.0.0.1 -p 6379 ping >/dev/null 2>&1 && break; sleep 1; done
fi

mvn -B verify "$@"
