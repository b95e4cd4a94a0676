/*
 * Maps Cliente objects to rows of the Cliente table over the shared dbConnection, and stores each
 * client's address only as the Endereco_id foreign key. Reads rebuild the full Endereco by calling
 * the injected EnderecoDAO once per row. Because of that key, the Endereco table and the address
 * row must both exist before a client that points to them is created or inserted. Write methods
 * turn the affected-row count into a boolean. An SQLException is printed and becomes false, null
 * or a partial list instead of being thrown.
 */
package com.alnerio.vendas.model.dao;

import com.alnerio.vendas.model.dao.abstrato.AbstractGenericDAO;
import com.alnerio.vendas.model.pojo.Cliente;
import com.alnerio.vendas.model.pojo.Endereco;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ClienteDAO extends AbstractGenericDAO<Cliente> {

    /**
     * Every read uses this DAO to turn the stored Endereco_id into a full Endereco object, and
     * getEnderecoDAO exposes it to other code.
     */
    private final EnderecoDAO enderecoDAO;

    public ClienteDAO(Conexao conexao, EnderecoDAO enderecoDAO) {
        super(conexao);
        this.enderecoDAO = enderecoDAO;
    }

    @Override
    public void criarTabela() {
        // The FOREIGN KEY clause needs the Endereco table to exist already, so
        // EnderecoDAO.criarTabela must run first. IF NOT EXISTS makes later startups a no-op.
        String sql = "CREATE TABLE IF NOT EXISTS Cliente "
                + "(id INT PRIMARY KEY AUTO_INCREMENT, "
                + "nome VARCHAR(45) NOT NULL, "
                + "Endereco_id INT NOT NULL,"
                + "FOREIGN KEY(Endereco_id) REFERENCES Endereco(id))";

        try (Statement cmd = dbConnection.createStatement()) {
            cmd.executeUpdate(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean inserir(Cliente cliente) {
        // The id column is left out so that AUTO_INCREMENT assigns it.
        String sql = "INSERT INTO Cliente (nome, Endereco_id) VALUES (?, ?)";
        try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
            cmd.setString(1, cliente.getNome());
            // Only the address id is stored, so the client's Endereco must be non-null and already
            // saved with an id, because setInt unboxes it to a primitive int.
            cmd.setInt(2, cliente.getEndereco().getId());

            int retorno = cmd.executeUpdate();
            
            //Se a operação foi realizada com sucesso, recupera o ID gerado
            //no BD e o atribui ao objeto cliente
            if (retorno > 0) {
                // The new key is read back through ultimoID("Cliente") right after the insert and
                // copied into the caller's object, so the caller can show or reuse it.
                cliente.setId(ultimoID("Cliente"));
            }            
            // One inserted row gives true, and zero rows give false.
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
    public boolean apagar(Cliente cliente) {
        // Returns false when no row has this id (0 rows affected) or when the database raises an
        // error, for example a foreign key that still references the row.
        String sql = "DELETE FROM Cliente WHERE id=?";
        try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
            cmd.setInt(1, cliente.getId());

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
    public boolean atualizar(Cliente cliente) {
        // Rewrites both the name and the address link of the row with the matching id. An unknown
        // id matches 0 rows and returns false.
        String sql = "UPDATE Cliente SET nome=?, Endereco_id=? WHERE id=?";
        try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
            cmd.setString(1, cliente.getNome());
            cmd.setInt(2, cliente.getEndereco().getId());
            cmd.setInt(3, cliente.getId());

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
    public Cliente buscar(Integer id) {
        String sql = "SELECT * from Cliente WHERE id=?";
        Cliente cliente = null;
        try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
            cmd.setInt(1, id);
            ResultSet rs = cmd.executeQuery();
            // Since id is the primary key there is at most one row. When nothing matches, cliente
            // stays null and null is returned.
            if (rs.next()) {
                String nome = rs.getString("nome");
                //Recupera o endereço associado ao cliente
                Integer endereco_id = rs.getInt("Endereco_id");
                // Each client costs a second query here. If the address row is absent, the client
                // gets a null Endereco.
                Endereco endereco = enderecoDAO.buscar(endereco_id);

                // The id argument is reused as the client's id rather than read back from the row.
                cliente = new Cliente(id, nome, endereco);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cliente;
    }

    @Override
    public Cliente buscar(String nome) {
        // The % wildcards make this a substring match, so "Ana" becomes "%Ana%" and also matches
        // "Mariana". With LIMIT 1 and no ORDER BY, the database picks which match is returned.
        nome = "%" + nome + "%";
        String sql = "SELECT * from Cliente WHERE nome LIKE ? LIMIT 1";
        Cliente cliente = null;
        try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
            cmd.setString(1, nome);
            ResultSet rs = cmd.executeQuery();
            if (rs.next()) {
                Integer id = rs.getInt("id");
                String tbNome = rs.getString("nome");
                //Recupera o endereço associado ao cliente
                Integer endereco_id = rs.getInt("Endereco_id");
                Endereco endereco = enderecoDAO.buscar(endereco_id);

                cliente = new Cliente(id, tbNome, endereco);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cliente;
    }

    @Override
    public Cliente buscar(Cliente pojo) {
        return null;
    }

    @Override
    public List<Cliente> listar() {
        String sql = "SELECT * FROM Cliente";
        List<Cliente> lista = new ArrayList<>();
        try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
            ResultSet rs = cmd.executeQuery();
            while (rs.next()) {
                Integer id = rs.getInt("id");
                String nome = rs.getString("nome");
                Integer endereco_id = rs.getInt("Endereco_id");
                // One address query per client, so listing n clients runs n+1 queries.
                Endereco endereco = enderecoDAO.buscar(endereco_id);
                Cliente cliente = new Cliente(id, nome, endereco);
                lista.add(cliente);
            }
            // On an SQLException the method falls through to the final return with the rows read
            // so far, so it returns an empty or partial list, never null.
            return lista;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lista;
    }

    public EnderecoDAO getEnderecoDAO() {
        return enderecoDAO;
    }
}
