/*
 * Stores order lines that join Pedido and Produto. Each Item row holds a quantity and the two
 * foreign keys, and it is identified by the pair (Pedido_id, Produto_id), not by its own id.
 * Insert, update, delete and lookup all take that pair from the Item's Pedido and Produto objects,
 * which must already carry ids. SQL errors are printed and reported as false or null.
 */
package com.alnerio.vendas.model.dao;

import com.alnerio.vendas.model.dao.abstrato.AbstractGenericDAO;
import com.alnerio.vendas.model.pojo.Item;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class ItemDAO extends AbstractGenericDAO<Item> {

    public ItemDAO(Conexao conexao) {
        super(conexao);
    }

    @Override
    public void criarTabela() {
        // Both referenced tables must exist first, which is why main creates Item last. The table
        // has no id column, and quantidade is declared unsigned.
        String sql = "CREATE TABLE IF NOT EXISTS Item "
                + "(quantidade INT UNSIGNED NOT NULL, "
                + "Pedido_id INT NOT NULL, "
                + "Produto_id INT NOT NULL,"
                + "FOREIGN KEY (Pedido_id) REFERENCES Pedido(id), "
                + "FOREIGN KEY (Produto_id) REFERENCES Produto(id))";

        try (Statement cmd = dbConnection.createStatement()) {
            cmd.executeUpdate(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean inserir(Item item) {
        // The column list differs from the order in the table definition. The placeholders follow
        // this list: order id, product id, then quantity.
        String sql = "INSERT INTO Item (Pedido_id, Produto_id, quantidade) VALUES (?, ?, ?)";
        try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
            cmd.setInt(1, item.getPedido().getId());
            cmd.setInt(2, item.getProduto().getId());
            cmd.setInt(3, item.getQuantidade());

            // No generated key is read back, because the table has no auto-increment column.
            int retorno = cmd.executeUpdate();
            if (retorno > 0) {
                return true;
            } else {
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean apagar(Item item) {
        // Deletes every row with this order/product pair, and returns true if at least one was
        // removed.
        String sql = "DELETE FROM Item WHERE Pedido_id=? AND Produto_id=?";
        try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
            cmd.setInt(1, item.getPedido().getId());
            cmd.setInt(2, item.getProduto().getId());

            int retorno = cmd.executeUpdate();
            if (retorno > 0) {
                return true;
            } else {
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean atualizar(Item item) {
        // Only the quantity can change. Moving an item to another order or product takes a delete
        // followed by an insert.
        String sql = "UPDATE Item SET quantidade=? WHERE Pedido_id=? AND Produto_id=?";
        try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
            cmd.setInt(1, item.getQuantidade());            
            cmd.setInt(2, item.getPedido().getId());
            cmd.setInt(3, item.getProduto().getId());

            int retorno = cmd.executeUpdate();
            if (retorno > 0) {
                return true;
            } else {
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Item buscar(Integer id) {
        return null;
    }

    @Override
    public Item buscar(Item item) {
        // Uses the item's order and product ids as the key. On a match it fills the quantity into
        // the same object and returns it. No match or an SQL error returns null, while the
        // caller's object is left as it was.
        String sql = "SELECT * FROM Item WHERE Pedido_id=? AND Produto_id=?";
        try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
            cmd.setInt(1, item.getPedido().getId());
            cmd.setInt(2, item.getProduto().getId());
            ResultSet rs = cmd.executeQuery();
            if (rs.next()) {
                // The quantity is read as a string and parsed to an int.
                int qtde = Integer.parseInt(rs.getString("quantidade"));
                item.setQuantidade(qtde);
            } else {
                item = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }

    @Override
    public Item buscar(String campo) {
        return null;
    }

    @Override
    public List<Item> listar() {
        return null;
    }

}
