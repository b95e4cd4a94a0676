/*
 * Persists Endereco objects (rua, cidade, estado) in the Endereco table. Cliente rows reference
 * this table by foreign key, so ClienteDAO depends on it to resolve addresses. Inserts copy the
 * generated id back into the object so that a client can then link to it. Failures are printed and
 * reported as false, null or a partial list.
 */
package com.alnerio.vendas.model.dao;

import com.alnerio.vendas.model.dao.abstrato.AbstractGenericDAO;
import com.alnerio.vendas.model.pojo.Endereco;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class EnderecoDAO extends AbstractGenericDAO<Endereco> {

    public EnderecoDAO(Conexao conexao) {
        super(conexao);
    }

    @Override
    public void criarTabela() {
        // Values must fit these sizes: 45 characters for rua and 20 each for cidade and estado.
        String sql = "CREATE TABLE IF NOT EXISTS Endereco "
                + "(id INT PRIMARY KEY AUTO_INCREMENT, "
                + "rua VARCHAR(45) NOT NULL, "
                + "cidade VARCHAR(20) NOT NULL, "
                + "estado VARCHAR(20) NOT NULL)";

        try (Statement cmd = dbConnection.createStatement()) {
            cmd.executeUpdate(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean inserir(Endereco endereco) {
        // The id is omitted so that AUTO_INCREMENT assigns it.
        String sql = "INSERT INTO Endereco (rua, cidade, estado) VALUES (?, ?, ?)";
        try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
            cmd.setString(1, endereco.getRua());
            cmd.setString(2, endereco.getCidade());
            cmd.setString(3, endereco.getEstado());
            
            int retorno = cmd.executeUpdate();
            
            //Se a operação foi realizada com sucesso, recupera o ID gerado
            //no BD e o atribui ao objeto endereço
            if (retorno > 0) {
                // The generated id is fetched with ultimoID("Endereco") and stored in the object.
                // ClienteDAO.inserir needs that id to write Endereco_id.
                endereco.setId(ultimoID("Endereco"));
            }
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
    public boolean apagar(Endereco endereco) {
        // A Cliente row that references this address holds a foreign key to it, so the database
        // rejects the delete. The SQLException is caught and false is returned, as it is when no
        // row matches.
        String sql = "DELETE FROM Endereco WHERE id=?";
        try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
            cmd.setInt(1, endereco.getId());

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
    public boolean atualizar(Endereco endereco) {
        // The placeholders are filled in order: the three text fields first, then the id for the
        // WHERE clause.
        String sql = "UPDATE Endereco SET rua=?, cidade=?, estado=? WHERE id=?";
        try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
            cmd.setString(1, endereco.getRua());
            cmd.setString(2, endereco.getCidade());
            cmd.setString(3, endereco.getEstado());
            cmd.setInt(4, endereco.getId());
            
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
    public Endereco buscar(Integer id) {
        String sql = "SELECT * FROM Endereco WHERE id=?";
        Endereco endereco = null;
        try (PreparedStatement cmd = dbConnection.prepareStatement(sql)) {
            cmd.setInt(1, id);
            ResultSet rs = cmd.executeQuery();
            // An unknown id leaves endereco null.
            if (rs.next()) {
                String rua = rs.getString("rua");
                String cidade = rs.getString("cidade");
                String estado = rs.getString("estado");

                endereco = new Endereco(id, rua, cidade, estado);
            }
            return endereco;
        } catch (SQLException e) {
            e.printStackTrace();
            // Unlike ClienteDAO.buscar, an SQL error also returns null here, so null covers both
            // "not found" and "failed".
            return null;
        }
    }

    @Override
    public Endereco buscar(Endereco pojo) {
        return null;
    }

    @Override
    public Endereco buscar(String rua) {
        return null;
    }

    @Override
    public List<Endereco> listar() {
        // Ordering by the auto-increment id lists addresses in the order they were inserted.
        String sql = "SELECT * FROM Endereco ORDER BY id";
        List<Endereco> lista = new ArrayList<>();
        // A plain Statement is enough because the query takes no parameters.
        try (Statement cmd = dbConnection.createStatement()) {
            ResultSet rs = cmd.executeQuery(sql);
            while (rs.next()) {
                Integer id = rs.getInt("id");
                String rua = rs.getString("rua");
                String cidade = rs.getString("cidade");
                String estado = rs.getString("estado");
                Endereco endereco = new Endereco(id, rua, cidade, estado);
                lista.add(endereco);
            }
            return lista;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only after an SQLException, and it returns the rows collected before the error.
        return lista;
    }

}
