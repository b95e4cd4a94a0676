package com.alnerio.vendas.model.dao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Conexão com o banco de dados MariaDB desta máquina (localhost, porta padrão).
 * Todas as DAOs usam a Connection devolvida por getConexao().
 */
public class Conexao {

	private Connection conexao;

	public Conexao(String banco, String usuario, String senha) {
		try {
			conexao = DriverManager.getConnection("jdbc:mariadb://localhost:3306/" + banco, usuario, senha);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public Connection getConexao() {
		return conexao;
	}

	public void fecharConexao() {
		try {
			conexao.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
