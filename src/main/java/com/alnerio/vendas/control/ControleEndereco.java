/*
 * Edits Endereco records through a JavaFX form and table. initialize gets the DAO from
 * VendasPrincipal and builds a TableViewHelper over a SELECT of all addresses. A single click on a
 * row loads that record into the fields, and a double click passes its id to the inherited excluir
 * confirmation. acaoSalvarAtualizar updates when txtId names a stored record and inserts
 * otherwise, then shows the id and reloads the table.
 */
package com.alnerio.vendas.control;

import com.alnerio.vendas.model.dao.EnderecoDAO;
import com.alnerio.vendas.model.pojo.Endereco;
import com.alnerio.vendas.view.TableViewHelper;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

public class ControleEndereco extends AbstractController<Endereco> {

	@FXML
	private TextField txtId;

	@FXML
	private TextField txtRua;

	@FXML
	private TextField txtCidade;

	@FXML
	private TextField txtEstado;
	
	@FXML 
	private Label lblMensagem;

	private EnderecoDAO enderecoDAO = null;

	@FXML
	private TableView<ObservableList<StringProperty>> enderecoTableView;

	private TableViewHelper<Endereco> tableViewHelper;

	@Override
	@FXML
	public void initialize() {
		enderecoDAO = VendasPrincipal.getEnderecoDAO();

		// ID must stay the first column, because the click handler reads column 0 as the record
		// id.
		String sqlSelect = "SELECT ID, Rua, Cidade, Estado FROM Endereco";
		tableViewHelper = new TableViewHelper<>(enderecoTableView, enderecoDAO, sqlSelect);

		// Lambda para um evento
		enderecoTableView.setOnMouseClicked(e -> {
			String id = tableViewHelper.getValorSelecionado(0);
			if (id != null) {	// usuário clicou em um item da tabela!
				// Any other click count, such as a double click, is treated as a delete request.
				if (e.getClickCount() == 1) {
					preencherCampos(enderecoDAO.buscar(Integer.parseInt(id)));
				} else {	// duplo clique
					excluir(enderecoDAO, id, lblMensagem, tableViewHelper);
				}
			}
		});

	}
	// preenche os campos da tela com o endereço recebido
	@Override
	protected void preencherCampos(Endereco e) {
		txtId.setText(e.getId().toString());
		txtRua.setText(e.getRua());
		txtCidade.setText(e.getCidade());
		txtEstado.setText(e.getEstado());
	}

	@Override
	public void acaoNovo() {
		super.limparCampos(txtId, txtRua, txtCidade, txtEstado);
	}

	@Override
	public void acaoSalvarAtualizar() {
		Endereco endereco = null;
		boolean sucesso = false;
		String rua = txtRua.getText();
		String cidade = txtCidade.getText();
		String estado = txtEstado.getText();

		// If txtId holds an id but buscar returns null, the code inserts a new record. Non-numeric
		// text in txtId makes parseInt throw.
		if (!txtId.getText().isEmpty()) {
			Integer id = Integer.parseInt(txtId.getText());
			endereco = enderecoDAO.buscar(id);
		}

		if (endereco != null) {	// update
			endereco.setRua(rua);
			endereco.setCidade(cidade);
			endereco.setEstado(estado);
			sucesso = enderecoDAO.atualizar(endereco);
		} else {
			endereco = new Endereco(null, rua, cidade, estado); // insert
			sucesso = enderecoDAO.inserir(endereco);
		}
		
		if (sucesso) {
			// Once an insert succeeds, its id is shown here, so the next save goes down the update
			// path.
			txtId.setText(endereco.getId().toString());
			tableViewHelper.atualizarDados();
			lblMensagem.setText("Dados salvos/atualizados com sucesso!");
		} else {
			lblMensagem.setText("Erro ao salvar/atualizar");
		}
	}

}
// END CLASS ControleEndereco
