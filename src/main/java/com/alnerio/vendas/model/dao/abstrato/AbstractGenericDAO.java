/*
 * Base class for the table DAOs: it takes the JDBC connection from Conexao once at construction
 * and shares it with every subclass method. Besides the CRUD methods each subclass must supply, it
 * offers helpers that run any SELECT and return its column labels or its rows as string
 * properties, which TableViewHelper uses to fill a JavaFX table, and ultimoID, which subclasses
 * call after an insert.
 */
package com.alnerio.vendas.model.dao.abstrato;

import com.alnerio.vendas.model.dao.Conexao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public abstract class AbstractGenericDAO<G> {

	protected final Connection dbConnection;
	
	public AbstractGenericDAO(Conexao conexao) {
		this.dbConnection = conexao.getConexao();
	}

	public abstract void criarTabela();
	public abstract boolean inserir(G pojo);
	public abstract boolean apagar(G pojo);
	public abstract boolean atualizar(G pojo);
	public abstract G buscar(Integer id);
	public abstract G buscar(G pojo);
	public abstract G buscar(String campo);
	public abstract List<G> listar();
	
	/* ----------------------------------------------------------------------------------------------------
	 * METODOS AUXILIARES (não sobrescreva estes métodos)
	 *-----------------------------------------------------------------------------------------------------*/
	
	public List<String> listarColunas(String sqlSelect) {
		List<String> colunas = new ArrayList<String>();

		try (Statement cmd = dbConnection.createStatement()) {
			ResultSet rs = cmd.executeQuery(sqlSelect);
			ResultSetMetaData metaDados = rs.getMetaData();

			for(int i=1; i<=metaDados.getColumnCount(); i++) {
				// getColumnLabel returns the alias when one is given, so "SUM(...) AS Total"
				// yields the header Total.
				String label = metaDados.getColumnLabel(i);
				colunas.add(label);
			}
			return colunas;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return colunas;
	}
	
	public ObservableList<ObservableList<StringProperty>> listarDados(String sqlSelect) {
		ObservableList<ObservableList<StringProperty>> listaDados = FXCollections.observableArrayList();
		
		try (Statement cmd = dbConnection.createStatement()) {
			ResultSet rs = cmd.executeQuery(sqlSelect);
			
			while(rs.next()) {
				ObservableList<StringProperty> linha = FXCollections.observableArrayList();
				
				for(int i=1; i<=rs.getMetaData().getColumnCount(); i++){
					// Every value is read with getString whatever its type, so numbers and dates
					// arrive as text and SQL NULL as a property holding null.
					linha.add(new SimpleStringProperty(rs.getString(i)));
				}
				
				listaDados.add(linha);
			}
			
			return listaDados;
		}catch(SQLException e) {
			e.printStackTrace();
		}
		return listaDados;
	}

	protected Integer ultimoID(String tabela) {
		try (Statement cmd = dbConnection.createStatement()) {
			// An aggregate without GROUP BY returns exactly one row; on an empty table MAX is
			// NULL, which getInt reads as 0.
			ResultSet rs = cmd.executeQuery("SELECT MAX(id) as id FROM "+tabela); //MAX = valor maximo registrado na tabela
			
			if (rs.next()) return rs.getInt("id"); else return null;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
