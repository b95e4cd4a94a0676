package com.alnerio.vendas.control;

import com.alnerio.vendas.model.dao.ClienteDAO;
import com.alnerio.vendas.model.pojo.Cliente;
import com.alnerio.vendas.model.pojo.Endereco;
import com.alnerio.vendas.view.TableViewHelper;

import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

/**
 * Controle de um objeto Cliente, quer dizer, ao preencher os campos do formulário
 * gera um registro na tabela Cliente (InsertQuery ou UpdateQuery)
 * Atualiza a TableView com os objetos Cliente utilizando um SelectQuery
 * Exclui o Cliente selecionado na TableView, fazendo um DeleteQuery
 */
public class ControleCliente extends AbstractController<Cliente> {

	// atributos que recebem o id do Cliente e Endereço do cliente
	@FXML
	private TextField txtId;

	@FXML
	private TextField txtNome;

	@FXML
	private TextField txtIdEndereco;

	// referência estática usada por atualizarEnderecos()
	@FXML 
	private ComboBox<Endereco> cmbEndereco;
	/**
	 * Kept so the static atualizarEnderecos() can reach this screen's combo from other screens. It
	 * stays null until initialize() runs.
	 */
	private static ComboBox<Endereco> staticCmbEndereco;
	
	@FXML private Label lblMensagem;
	
	@FXML	// cada linha da tabela é uma ObservableList<StringProperty>, isto é, uma lista
			// de colunas (tipo String) para ser apresentada na TableView da telinha
	private TableView<ObservableList<StringProperty>> clienteTableView;

	private TableViewHelper<Cliente> tableViewHelper;

	/**
	 * Static because atualizarEnderecos() reads it. It is assigned in initialize() before
	 * staticCmbEndereco, so a non-null combo means the DAO is already loaded.
	 */
	private static ClienteDAO clienteDAO = null;

	/**
	 * Método que inicializa o controle...
	 * Usamos para vincular campos, fazer consultas na base,
	 * carregar objetos nas ComboBoxes, etc.
	 */
	@Override
	@FXML
	public void initialize() {
		clienteDAO = VendasPrincipal.getClienteDAO();

		// CARREGAR DADOS NO CMBENDERECO
		cmbEndereco.getItems().addAll(clienteDAO.getEnderecoDAO().listar());
		staticCmbEndereco = cmbEndereco;

		// Vincular a ComboBox usando lambda
		cmbEndereco.valueProperty().addListener(
		(obs, anterior, atual) -> {
			// Ignoring null leaves txtIdEndereco unchanged when the combo is cleared, which is why
			// acaoNovo clears that field explicitly.
			if (atual != null) {
				txtIdEndereco.setText(Integer.toString(atual.getId()));
			}
		});
		
		// TABLEVIEW!
		
		// string SQL que retorna um SELECTQUERY em formato que atenda o SQL
		String sqlSelect = "SELECT c.ID, c.Nome, e.Rua, e.Cidade, e.Estado " +
						   "FROM Cliente AS c, Endereco AS e " +
						   "WHERE c.Endereco_ID = e.ID";

		tableViewHelper = new TableViewHelper<>(clienteTableView, clienteDAO, sqlSelect);

		// Ao clicar em um item na clienteTableView, este método executa com o MouseEvent
		// (clique simples e duplo)

		// Lambda para um evento
		clienteTableView.setOnMouseClicked(e -> {
			// Column 0 holds c.ID because it is first in sqlSelect. Reordering that SELECT changes
			// what this index reads.
			String id = tableViewHelper.getValorSelecionado(0); // com o new do helper
			if (id != null) {	// usuário clicou em um item da tabela!
				// A double click first delivers a click with count 1, so the fields are filled
				// before the delete dialog for the same row opens.
				if (e.getClickCount() == 1) { // clique simples
					preencherCampos(clienteDAO.buscar(Integer.parseInt(id)));
				} else {	// duplo clique
					excluir(clienteDAO, id, lblMensagem, tableViewHelper);
				}
			} // end if item selecionado
		}); // end setOnMouseClicked

	}

	// preenche os campos da tela com o cliente recebido
	@Override
	protected void preencherCampos(Cliente cliente) {
		txtId.setText(cliente.getId().toString());
		txtNome.setText(cliente.getNome());
		txtIdEndereco.setText(cliente.getEndereco().getId().toString());
		cmbEndereco.setValue(cliente.getEndereco());
	}

	// chamado ao clicar no botão Novo
	@Override
	public void acaoNovo() {
		super.limparCampos(txtId, txtNome, txtIdEndereco, cmbEndereco);
	}

	// chamado ao clicar no botão Salvar/Atualizar
	@Override
	public void acaoSalvarAtualizar() {
		Cliente cliente = null;
		boolean sucesso = false;
		String nome = txtNome.getText();
		
		// cuidado! pois ele pode ser vazio
		String txtEnderecoId = txtIdEndereco.getText();
		// Only an empty field is rejected here. Text that is not an integer makes parseInt below
		// throw.
		if ( txtEnderecoId.isEmpty() ) {
			lblMensagem.setText("Você esqueceu de escolher o endereço");
			return;	// cancela método
		}
		Integer enderecoId = Integer.parseInt(txtEnderecoId);
		Endereco endereco = clienteDAO.getEnderecoDAO().buscar(enderecoId);
		
		// tem a possibilidade do ID está vazio
		if (!txtId.getText().isEmpty()) {
			Integer id = Integer.parseInt(txtId.getText()); // tipo wrapper
			cliente = clienteDAO.buscar(id);
		}

		// A non-empty id that matches no stored client also reaches the else branch and inserts a
		// new one.
		if (cliente != null) { // id não está vazio, temos um objeto carregado do
								// banco para atualizar com dados de tela
			cliente.setNome(nome);
			cliente.setEndereco(endereco);
			sucesso = clienteDAO.atualizar(cliente); // UpdateQuery
		} else {
			// campo id vazio, temos um novo objeto
			cliente = new Cliente(null, nome, endereco);
			sucesso = clienteDAO.inserir(cliente); // InsertQuery
		}
		if (sucesso) {
			// Also read after inserir, so the insert must leave the generated id on this object. A
			// null id would make toString throw here.
			txtId.setText(cliente.getId().toString());
			tableViewHelper.atualizarDados();
			lblMensagem.setText("Dados salvos/atualizados com sucesso!");
		} else {
			lblMensagem.setText("Erro ao salvar/atualizar");
		}
	}
	/**
	 * Método estático para recarregar os endereços no cmbEndereco da
	 * ControleCliente, caso a tela já tenha sido inicializada.
	 */
	public static void atualizarEnderecos() {
		// Guards calls made before this screen has been initialized.
		if (staticCmbEndereco != null) {
			List<Endereco> lista = clienteDAO.getEnderecoDAO().listar();
			// A new list replaces the old one, so repeated calls do not duplicate entries.
			staticCmbEndereco.setItems(FXCollections.observableArrayList(lista));
		}
	}

}
// END CLASS
