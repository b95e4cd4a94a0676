/*
 * Stores products as a name and a float price in the Produto table, with create, update, delete,
 * lookup by id and a full listing over the connection inherited from AbstractGenericDAO. Each
 * method prepares one statement, binds the product's fields and reports success as at least one
 * affected row; a SQLException is printed and mapped to false, null or an empty list.
 */
package com.alnerio.vendas.model.dao;

import com.alnerio.vendas.model.dao.abstrato.AbstractGenericDAO;
import com.alnerio.vendas.model.pojo.Produto;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ProdutoDAO extends AbstractGenericDAO<Produto> {

	public ProdutoDAO(Conexao conexao) {
		super(conexao);
	}

	@Override
	public void criarTabela() {
		String sql = 
				"CREATE TABLE IF NOT EXISTS Produto " +
				"(id INT PRIMARY KEY AUTO_INCREMENT, " +
				"nome VARCHAR(45) NOT NULL UNIQUE, " +
				"preco FLOAT NOT NULL)";

		try (Statement cmd = dbConnection.createStatement()) {
			cmd.executeUpdate(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean inserir(Produto produto) {
		// Names are UNIQUE, so inserting an existing name raises a SQLException and the method
		// returns false.
		String sql = "INSERT INTO Produto (nome, preco) VALUES (?, ?)";
		try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
			cmd.setString(1, produto.getNome());
			cmd.setFloat(2, produto.getPreco());
			
			int retorno = cmd.executeUpdate();
			
			if(retorno > 0){
				// As in PedidoDAO, the new id is taken as the table's MAX(id) after the insert.
				produto.setId(ultimoID("Produto"));
			}
			
			if(retorno > 0) return true; else return false;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean apagar(Produto produto) {
		String sql = "DELETE FROM Produto WHERE id=?";
		try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
			cmd.setInt(1, produto.getId());
			
			int retorno = cmd.executeUpdate();
			
			// Returns false when no product has the given id.
			if(retorno > 0) return true; else return false;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean atualizar(Produto produto) {
		// Renaming to a name another product already has breaks the UNIQUE rule and ends in false.
		String sql = "UPDATE Produto SET nome=?, preco=? WHERE id=?";
		
		try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
			cmd.setString(1, produto.getNome());
			cmd.setFloat(2, produto.getPreco());
			cmd.setInt(3, produto.getId());
			
			int retorno = cmd.executeUpdate();

			if(retorno > 0) return true; else return false;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public Produto buscar(Integer id) {
		String sql = "SELECT * from Produto WHERE id=?";
		Produto produto = null;
		try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
			cmd.setInt(1, id);
			ResultSet rs = cmd.executeQuery();
			// A missing id yields null instead of an exception.
			if(rs.next()){
				String nome = rs.getString("nome");
				Float preco = rs.getFloat("preco");
				produto = new Produto(id, nome, preco);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return produto;
	}

	@Override
	public Produto buscar(Produto pojo) {
		return null;
	}

	@Override
	public Produto buscar(String campo) {
		return null;
	}

	@Override
	public List<Produto> listar() {
		String sql = "SELECT * FROM Produto";
		// The list is created before the query so callers get an empty list, not null, when the
		// table is empty or the query fails.
		List<Produto> lista = new ArrayList<Produto>();
		
		try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
			ResultSet rs = cmd.executeQuery();
			
			while(rs.next()) {
				Integer id = rs.getInt("id");
				String nome = rs.getString("nome");
				Float preco = rs.getFloat("preco");
				Produto produto = new Produto(id, nome, preco);
				lista.add(produto);
			}
			
			return lista;
		}catch(SQLException e) {
			e.printStackTrace();
		}
		return lista;
	}
}
