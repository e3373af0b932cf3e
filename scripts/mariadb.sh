#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when it is missing, starts it when it is not running,
# and creates the two databases (metadb, monitordb) and the user that application.yml names.
# Idempotent; runs as root, with or without a service manager.
set -euo pipefail

if ! command -v mariadbd >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! mariadb-admin ping --silent >/dev/null 2>&1; then
    mkdir -p /run/mysqld
    chown mysql:mysql /run/mysqld
    nohup mariadbd-safe >/dev/null 2>&1 &
    for _ in $(seq 1 60); do
        mariadb-admin ping --silent >/dev/null 2>&1 && break
        sleep 1
    done
    mariadb-admin ping --silent
fi

mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS metadb;
CREATE DATABASE IF NOT EXISTS monitordb;
CREATE USER IF NOT EXISTS 'ocp'@'localhost' IDENTIFIED BY 'ocp';
CREATE USER IF NOT EXISTS 'ocp'@'127.0.0.1' IDENTIFIED BY 'ocp';
GRANT ALL PRIVILEGES ON metadb.* TO 'ocp'@'localhost', 'ocp'@'127.0.0.1';
GRANT ALL PRIVILEGES ON monitordb.* TO 'ocp'@'localhost', 'ocp'@'127.0.0.1';
SQL
