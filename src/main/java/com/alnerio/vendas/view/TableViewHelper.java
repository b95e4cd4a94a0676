/*
 * Binds a JavaFX TableView to a SQL SELECT through a DAO: the constructor defers to the FX thread,
 * builds one string column per column label of the query and loads its rows. Later calls reload
 * rows with the same or another query, read one cell of the selected row, or empty the table, all
 * treating rows as lists of StringProperty in column order.
 */
package com.alnerio.vendas.view;

import com.alnerio.vendas.model.dao.abstrato.AbstractGenericDAO;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

public class TableViewHelper<G> {

	private AbstractGenericDAO<G> dao;
	private String sqlSelect;
	private TableView<ObservableList<StringProperty>> tableView;

	public TableViewHelper(TableView<ObservableList<StringProperty>> tableView, AbstractGenericDAO<G> dao, final String sqlSelect) {
		this.dao = dao;
		this.sqlSelect = sqlSelect;
		this.tableView = tableView;

		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				// Appending LIMIT 0 fetches only the metadata, so the query must accept a trailing
				// LIMIT clause.
				List<String> listaColunas = dao.listarColunas(sqlSelect + " LIMIT 0");

				for (int i = 0; i < listaColunas.size(); i++) {
					final String nome = listaColunas.get(i);
					TableColumn<ObservableList<StringProperty>, String> coluna = new TableColumn<ObservableList<StringProperty>, String>(
							nome);
					// The index is copied into a final local so each cell factory reads its own
					// column from the row list.
					final int NUMCOL = i;

					coluna.setCellValueFactory(param -> {
						return new SimpleStringProperty(param.getValue().get(NUMCOL).getValue());
					});

					tableView.getColumns().add(coluna);
				}
				tableView.setItems(dao.listarDados(sqlSelect));
			}
		});
	}

	public void atualizarDados() {
		atualizarDados(sqlSelect);
	}

	public void atualizarDados(final String sqlSelect) {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				// Rows are replaced, not merged, while the columns stay as built in the
				// constructor, so the new query has to return the same columns in the same order.
				tableView.setItems(dao.listarDados(sqlSelect));
			}
		});
	}

	/**
	 * Antes de chamar este método certificar que a tabela foi construída
	 */
	public String getValorSelecionado(int indiceColuna) {
		ObservableList<StringProperty> linha = tableView.getSelectionModel().getSelectedItem();

		if (linha != null) {
			// An index past the row's last column throws from get rather than returning null.
			StringProperty prop = linha.get(indiceColuna);
			return (prop != null) ? prop.getValue() : null;
		} else {
			return null;
		}
	}
	
	/**
	 * Antes de chamar este método certificar que a tabela foi construída
	 */
	public void limparDados() {
		tableView.getItems().clear(); // itens nulos quebram o layout da TableView
	}

}
