#!/usr/bin/env bash
# Prepara o MariaDB desta máquina para o Controle de Vendas: instala o mariadb-server
# (Debian) se faltar, inicia o servidor, cria os bancos "vendas" e "vendas_teste" (este
# usado pelos testes) e deixa o root entrar por TCP com a senha passada em
# VendasPrincipal.main, mantendo a entrada pelo socket. Pode ser executado várias vezes.
set -e
if ! command -v mariadbd >/dev/null && [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
	service mariadb start
fi
mariadb -u root <<'SQL'
CREATE DATABASE IF NOT EXISTS vendas;
CREATE DATABASE IF NOT EXISTS vendas_teste;
ALTER USER root@localhost IDENTIFIED VIA unix_socket OR mysql_native_password USING PASSWORD('<db-password>');
SQL
