/*
 * Persists orders in the Pedido table over the shared JDBC connection, each row holding a date and
 * the id of its client. Saving reads the client's id from the order object, and loading by id
 * calls ClienteDAO to rebuild the full client, so the Cliente table must exist before criarTabela
 * runs because of the foreign key. Deleting an order clears its Item rows first, and
 * getTotalPedido sums price times quantity across Item and Produto. Errors are printed and turned
 * into false, null or zero rather than thrown.
 */
package com.alnerio.vendas.model.dao;

import com.alnerio.vendas.model.dao.abstrato.AbstractGenericDAO;
import com.alnerio.vendas.model.pojo.Cliente;
import com.alnerio.vendas.model.pojo.Pedido;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class PedidoDAO extends AbstractGenericDAO<Pedido> {

	/**
	 * Used by buscar to turn the stored Cliente_id back into a Cliente object.
	 */
	private final ClienteDAO clienteDAO;
	private final ItemDAO itemDAO;

	public PedidoDAO(Conexao conexao, ClienteDAO clienteDAO, ItemDAO itemDAO) {
		super(conexao);
		this.clienteDAO = clienteDAO;
		this.itemDAO = itemDAO;
	}

	@Override
	public void criarTabela() {
		String sql = 
				"CREATE TABLE IF NOT EXISTS Pedido "+
			    "(id INT PRIMARY KEY AUTO_INCREMENT, "+
			    "data DATE NOT NULL, "+
			    "Cliente_id INT NOT NULL, "+
			    "FOREIGN KEY(Cliente_id) REFERENCES Cliente(id))";

		try (Statement cmd = dbConnection.createStatement()) {
			cmd.executeUpdate(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean inserir(Pedido pedido) {
		String sql = "INSERT INTO Pedido (data, Cliente_id) VALUES (?, ?)";
		try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
			Date sqlData = new Date(pedido.getData().getTime()); //converte java.util.Date para java.sql.Date
			cmd.setDate(1, sqlData);
			cmd.setInt(2, pedido.getCliente().getId());
			
			int retorno = cmd.executeUpdate();
			
			if(retorno > 0){
				// The generated key is not read from the statement; the id is taken as the table's
				// highest id right after the insert and written back into the caller's object.
				pedido.setId(ultimoID("Pedido"));
			}
			
			if(retorno > 0) return true; else return false;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean apagar(Pedido pedido) {
		String sqlItem = "DELETE FROM Item WHERE Pedido_id=?";
		String sqlPedido = "DELETE FROM Pedido WHERE id=?";
		try (PreparedStatement cmdItem = dbConnection.prepareStatement(sqlItem);
				PreparedStatement cmdPedido = dbConnection.prepareStatement(sqlPedido)) {
			// Item rows of the order go first and their count is ignored; only the Pedido delete
			// decides the result, so an order with no items still returns true when its row
			// existed.
			cmdItem.setInt(1, pedido.getId());
			cmdItem.executeUpdate();
			
			cmdPedido.setInt(1, pedido.getId());
			
			int retorno = cmdPedido.executeUpdate();
			
			if(retorno > 0) return true; else return false;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean atualizar(Pedido pedido) {
		String sql = "UPDATE Pedido SET data=?, Cliente_id=? WHERE id=?";
		
		try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
			
			// The DATE column keeps only the day, so the time part of the order's date is not
			// stored.
			Date sqlData = new Date(pedido.getData().getTime());
			cmd.setDate(1, sqlData);
			cmd.setInt(2, pedido.getCliente().getId());
			cmd.setInt(3, pedido.getId());
			
			int retorno = cmd.executeUpdate();
			
			if(retorno > 0) return true; else return false;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public Pedido buscar(Integer id) {
		String sql = "SELECT * FROM Pedido WHERE id=?";
		Pedido pedido = null;
		try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
			cmd.setInt(1, id);
			ResultSet rs = cmd.executeQuery();
			// No row for the id, or a SQL error, leaves pedido null.
			if(rs.next()){
				java.util.Date data = rs.getDate("data");
				Integer cliente_id = rs.getInt("Cliente_id");
				Cliente cliente = clienteDAO.buscar(cliente_id);
				pedido = new Pedido(id, data, cliente);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return pedido;
	}

	@Override
	public Pedido buscar(Pedido pojo) {
		return null;
	}

	@Override
	public Pedido buscar(String campo) {
		return null;
	}

	@Override
	public List<Pedido> listar() {
		return null;
	}
	
	public ClienteDAO getClienteDAO() {
		return clienteDAO;
	}
	
	public ItemDAO getItemDAO() {
		return itemDAO;
	}
	
	public Float getTotalPedido(Integer id) {
		Float total = 0f;
		// FORMAT rounds the sum to two decimals and adds thousands commas, which REPLACE strips so
		// getFloat can read it: a sum of 1234.5 becomes "1,234.50" and then "1234.50".
		String sql = "SELECT REPLACE(FORMAT(SUM(p.preco * i.quantidade), 2), ',', '') AS Total " +
					 "FROM Item i, Produto p " +
					 "WHERE p.id=i.Produto_id AND i.Pedido_id=?";

		try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
			cmd.setInt(1, id);
			ResultSet rs = cmd.executeQuery();

			if(rs.next()){
				// With no items SUM is NULL and getFloat gives 0, so an empty order totals 0.
				total = rs.getFloat("Total");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return total;
	}
}
