package com.alnerio.vendas.control;

import com.alnerio.vendas.model.dao.ItemDAO;
import com.alnerio.vendas.model.dao.PedidoDAO;
import com.alnerio.vendas.model.dao.ProdutoDAO;
import com.alnerio.vendas.model.pojo.Cliente;
import com.alnerio.vendas.model.pojo.Item;
import com.alnerio.vendas.model.pojo.Pedido;
import com.alnerio.vendas.model.pojo.Produto;
import com.alnerio.vendas.view.TableViewHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

/**
 * Controle do Pedido: controla o Pedido e Item
 */
public class ControlePedido {

	@FXML private TextField txtIdPedido;

	@FXML private TextField txtData;

	@FXML private TextField txtIdCliente;

	@FXML private TextField txtIdProduto;

	@FXML private TextField txtQtde;
	
	@FXML private ComboBox<Cliente> cmbCliente;
	/**
	 * Static copies let atualizarClientesProdutos() reach these combos from other screens. Both
	 * stay null until initialize() runs.
	 */
	private static ComboBox<Cliente> staticCmbCliente;
	
	@FXML private ComboBox<Produto> cmbProduto;
	private static ComboBox<Produto> staticCmbProduto;

	@FXML private Label lblMensagem;

	@FXML private Label lblTotal;
	
	@FXML private TableView<ObservableList<StringProperty>> pedidoTableView;
	@FXML private TableView<ObservableList<StringProperty>> itemTableView;

	private TableViewHelper<Pedido> tableViewHelperPedido = null;
	private TableViewHelper<Item> tableViewHelperItem = null;

	/**
	 * Static because the static atualizarClientesProdutos() reads them. They are assigned before
	 * the static combos, so non-null combos mean the DAOs are loaded.
	 */
	private static PedidoDAO pedidoDAO = null;
	private static ProdutoDAO produtoDAO = null;
	private ItemDAO itemDAO = null;
	
	// o id do pedido é concatenado ao final
	private String sqlSelectItem = "SELECT i.Produto_id AS 'ID Produto', p.Nome AS 'Produto', "
								+"i.Quantidade 'Qtde', p.preco AS 'R$ Unit.', Format(p.preco * i.quantidade, 2) AS 'R$ Total' "
								+"FROM Item i, Produto p "
								+"WHERE p.id=i.Produto_id AND i.Pedido_id=";

	@FXML
	public void initialize() {
		pedidoDAO = VendasPrincipal.getPedidoDAO();
		produtoDAO = VendasPrincipal.getProdutoDAO();
		itemDAO = pedidoDAO.getItemDAO();
		
		// CARREGAR DADOS NO cmbCLIENTE
		cmbCliente.getItems().addAll( pedidoDAO.getClienteDAO().listar() );
		staticCmbCliente = cmbCliente;
		
		// Vincular a ComboBox usando classe anônima
		cmbCliente.valueProperty().addListener(
				new ChangeListener<Cliente>() {
					@Override
					public void changed(ObservableValue<? extends Cliente> obs, 
							Cliente anterior, Cliente atual) {
						if (atual != null) {
							// Null is ignored, so clearing cmbCliente leaves txtIdCliente
							// unchanged. acaoNovoPedido clears that field explicitly.
							txtIdCliente.setText(Integer.toString(atual.getId()));
						}
					}
				}
			);
		
		// CARREGAR DADOS NO cmbPRODUTO
		cmbProduto.getItems().addAll(produtoDAO.listar());
		staticCmbProduto = cmbProduto;

		// Vincular a ComboBox usando lambda
		cmbProduto.valueProperty().addListener( (obs, anterior, atual) -> {
				if (atual != null) {
					txtIdProduto.setText(Integer.toString(atual.getId()));
				}
			}
		);
		
		// TABLEVIEW!
		
		// string SQL que retorna um SELECTQUERY em formato que atenda o SQL
		String sqlSelectPedido = "SELECT p.ID AS 'ID Pedido', p.Data, c.Nome AS Cliente " +
						   "FROM Pedido AS p, Cliente as c " +
						   "WHERE p.Cliente_id = c.id";
		
		tableViewHelperPedido = new TableViewHelper<>(pedidoTableView, pedidoDAO, sqlSelectPedido);

		pedidoTableView.setOnMouseClicked(e -> {
			// Column 0 is p.ID, the first column of sqlSelectPedido.
			String idPedido = tableViewHelperPedido.getValorSelecionado(0); // com o new do helper
			if (idPedido != null) {	// usuário clicou em um item da tabela!
				// A double click first arrives as a count-1 click, so this branch has already
				// built tableViewHelperItem before excluirPedido runs on the count-2 click.
				if (e.getClickCount() == 1) {
					
					preencherCamposPedido( pedidoDAO.buscar(Integer.parseInt(idPedido)) );
					// The item helper is created on the first selected order. After that it is
					// only reloaded, with the new order id appended to sqlSelectItem.
					if ( tableViewHelperItem == null) {
						tableViewHelperItem = new TableViewHelper<>(itemTableView,
								pedidoDAO.getItemDAO(), sqlSelectItem + idPedido);
					}
					else {
						tableViewHelperItem.atualizarDados(sqlSelectItem + idPedido);
					}
					// chama o método getTotalPedido() e atualiza o Label lblTotal!
					lblTotal.setText(String.valueOf(
							pedidoDAO.getTotalPedido(Integer.parseInt(idPedido))));
					
					// Registered again on every order click. setOnMouseClicked replaces the
					// previous handler, so idPedido is always the last order clicked; the
					// exclusion takes the order in txtIdPedido, whose items the table shows.
					itemTableView.setOnMouseClicked(ev -> {
						// Indexes follow the column order of sqlSelectItem: 0 is 'ID Produto' and
						// 2 is 'Qtde'. Reordering that SELECT changes these values.
						String idProduto = tableViewHelperItem.getValorSelecionado(0);
						String qtdeProduto = tableViewHelperItem.getValorSelecionado(2);
						if (idProduto != null) { // usuário clicou em um item da tabela!
							if (ev.getClickCount() == 1) {
								// usa o idPedido capturado através do mouseEvent de pedidoTableView
								preencherCamposItem(idPedido, idProduto, qtdeProduto);
							} else {
								excluirItem(txtIdPedido.getText(), idProduto);
							}
						} // end if item selecionado
					}); // end setOnMouseClicked
					
				} else {	// duplo clique
					excluirPedido(idPedido);
				}
			} // end if item selecionado
		});
		
	} // end initialize

	// método chamado ao clicar no botão Novo pedido
	public void acaoNovoPedido() {
		AbstractController.staticLimparCampos(txtIdPedido, txtData, 
				txtIdCliente, cmbCliente,
				txtIdProduto, txtQtde, cmbProduto);
		// a tabela de itens só existe após selecionar um pedido ou salvar um item
		if (tableViewHelperItem != null) {
			// Null until an order has been selected or an item saved, since the helper is created
			// on the first of these.
			tableViewHelperItem.limparDados();
		}
		lblTotal.setText("0.00");
	}
	
	// método chamado ao clicar no botão Salvar/Atualizar Pedido
	public void acaoSalvarAtualizarPedido() {
		Pedido pedido = null;
		Cliente cliente = null;
		Date data = null;
		// Not lenient, so an out-of-range day such as 31/02 fails instead of rolling into the next
		// month.
		SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");
		formatador.setLenient(false);
		boolean sucesso = false;
		
		// Cliente
		if (txtIdCliente.getText().isEmpty()) {
			lblMensagem.setText("Você esqueceu de selecionar o cliente!");
			return; // cancela método
		}
		// recuperar o Cliente através da DAO
		cliente = pedidoDAO.getClienteDAO().buscar(
						   Integer.parseInt(txtIdCliente.getText()));
		
		// Data
		if (txtData.getText().trim().isEmpty()) {
			lblMensagem.setText("Você esqueceu de entrar com a data!");
			txtData.requestFocus();
			return;
		}
		try {
			// parse reads a valid date from the start of the text and ignores any characters after
			// it.
			data = formatador.parse(txtData.getText().trim());
		} catch(Exception e) {
			lblMensagem.setText("Data está em formato inválido! Use: dia/mes/ano");
			txtData.clear();
			txtData.requestFocus();
			return;
		}
		
		// tem a possibilidade do ID está vazio
		if (!txtIdPedido.getText().isEmpty()) {
			Integer id = Integer.parseInt(txtIdPedido.getText()); // tipo wrapper
			pedido = pedidoDAO.buscar(id);
		}

		// A non-empty id that matches no stored order also reaches the else branch and inserts a
		// new one.
		if (pedido != null) { // id não está vazio, temos um objeto carregado do
								// banco para atualizar com dados de tela
			pedido.setData(data);
			pedido.setCliente(cliente);
			sucesso = pedidoDAO.atualizar(pedido); // UpdateQuery
		} else {
			// campo id vazio, temos um novo objeto
			pedido = new Pedido(null, data, cliente);
			sucesso = pedidoDAO.inserir(pedido); // InsertQuery
			// A newly inserted order has no items yet, so its total starts at zero.
			lblTotal.setText("0.00");
		}
		if (sucesso) {
			// After inserir the generated id must be set on pedido, or toString throws on null.
			txtIdPedido.setText(pedido.getId().toString());
			tableViewHelperPedido.atualizarDados();
			lblMensagem.setText("Dados salvos/atualizados com sucesso!");
		} else {
			lblMensagem.setText("Erro ao salvar/atualizar");
		}
	} // end acao SalvarAtualizar

	// método chamado ao clicar no botão Novo Item
	public void acaoNovoItem() {
		AbstractController.staticLimparCampos(txtIdProduto, 
				txtQtde, cmbProduto);
	}

	public void acaoSalvarAtualizarItem() {
		boolean sucesso = false;
		
		// Pedido
		if ( !txtIdPedido.getText().isEmpty() ) {
			// Produto
			if ( !txtIdProduto.getText().isEmpty() ) {
				// Qtde
				if ( !txtQtde.getText().isEmpty() ) {
					
					// Only emptiness is checked above. Non-numeric text in the id fields makes
					// parseInt throw.
					int qtde;
					try {
						qtde = Integer.parseInt(txtQtde.getText());
					} catch (NumberFormatException e) {
						lblMensagem.setText("Quantidade está em formato inválido! Use um número inteiro");
						return;
					}
					Integer idPedido = Integer.parseInt(txtIdPedido.getText());
					Pedido pedido = new Pedido(idPedido, null, null);
					Integer idProduto = Integer.parseInt(txtIdProduto.getText());
					Produto produto = new Produto(idProduto, null, null);
					
					// cria objeto Item só com as chaves (pedido e produto)
					Item item = new Item(pedido, produto, null);
					
					// busca o item pela chave; retorna null se não existir
					item = itemDAO.buscar(item);
					
					// There is one row per order/product pair, so saving an existing pair replaces
					// its quantity instead of adding to it.
					if (item != null) {	// UpdateQuery ao
						// alterar quantidade (qtde)
						item.setQuantidade(qtde);
						sucesso = itemDAO.atualizar(item);
					} else {	// InsertQuery
						item = new Item(pedido, produto, qtde);
						sucesso = itemDAO.inserir(item);
					}
					if (sucesso) {
						// Atualiza dados na tabela de itens; o helper ainda não existe
						// se nenhum pedido foi clicado (ex.: pedido recém-salvo)
						if (tableViewHelperItem == null) {
							tableViewHelperItem = new TableViewHelper<>(itemTableView,
									pedidoDAO.getItemDAO(), sqlSelectItem + idPedido);
						}
						tableViewHelperItem.atualizarDados( sqlSelectItem + idPedido );
						lblTotal.setText(String.valueOf( 
								pedidoDAO.getTotalPedido(idPedido) ));
						System.out.println(pedidoDAO.getTotalPedido(idPedido));
						lblMensagem.setText("Item salvo/atualizado com sucesso!");
					} else {
						lblMensagem.setText("Erro ao salvar/atualizar");
					}
				} else {
					lblMensagem.setText("Faltou definir a quantidade!");
				}
			} else {
				lblMensagem.setText("Faltou selecionado o produto!");
			}
		}
		else {
			lblMensagem.setText("Faltou selecionar o pedido!");
		}
		
	}
	
	// preencher campos com objeto Pedido recebido
	// e limpar os campos de item
	private void preencherCamposPedido(Pedido pedido) {
		txtIdPedido.setText( pedido.getId().toString());
		txtData.setText(new SimpleDateFormat("dd/MM/yyyy").format(pedido.getData()));
		txtIdCliente.setText(pedido.getCliente().getId().toString());
		cmbCliente.setValue(pedido.getCliente());
		txtIdProduto.clear();
		txtQtde.clear();
		cmbProduto.setValue(null);
	}

	// preencher campos de item com id produto e quantidade
	// recebidos, para possível alteração
	private void preencherCamposItem(String idPedido, String idProduto, String qtdeProduto) {
		txtIdProduto.setText(idProduto);
		txtQtde.setText(qtdeProduto);
		cmbProduto.setValue( produtoDAO.buscar(Integer.parseInt(idProduto)) );
	}

	// excluir Pedido
	private void excluirPedido(String id) {
		AbstractController.exclusao(pedidoDAO, id, lblMensagem, tableViewHelperPedido);
		// Runs after the dialog in exclusao has closed. It reloads the item table for this order
		// id and resets the total.
		tableViewHelperItem.atualizarDados( sqlSelectItem + id );
		lblTotal.setText("0.00");
	}

	// excluir Item
	private void excluirItem(String idPedido, String idProduto) {
		Alert alerta = new Alert(Alert.AlertType.CONFIRMATION);
		alerta.setTitle("Confirmação de EXCLUSÃO");
		alerta.setHeaderText("Você quer mesmo excluir o item selecionado? ");
		alerta.setContentText("O item do pedido ID=" + idPedido + " será excluido!"
				+ "\nVocê tem certeza?");
		Optional<ButtonType> escolha = alerta.showAndWait(); // pausa a aplicação

		if (escolha.get() == ButtonType.OK) {
			// A exclusão é imediata, não precisa 
			// pressionar botão salvar. Podemos recuperar os objetos
			// através dos IDs lidos da tabela
			Pedido pedido = pedidoDAO.buscar(Integer.parseInt(idPedido));
			Produto produto = produtoDAO.buscar(Integer.parseInt(idProduto));
			
			// Item com as chaves (pedido e produto) e quantidade nula
			Item item = new Item(pedido, produto, null);
			boolean apagado = pedidoDAO.getItemDAO().apagar(item);
			if (apagado) {
				lblMensagem.setText("Item foi removido do Banco de Dados!");
				
				// ATUALIZAR A TABELA DE ITENS!!!
				tableViewHelperItem.atualizarDados( sqlSelectItem + idPedido );
				// Atualizar o Label total...
				lblTotal.setText(String.valueOf( 
						pedidoDAO.getTotalPedido(Integer.parseInt(idPedido)) ));
			} else {
				lblMensagem.setText("Não foi possível excluir item do banco de dados.");
			}
		}
	} // end metodo excluirItem
	
	/**
	 * Recarrega os itens da CMB Cliente e da CMB Produto, caso a tela
	 * já tenha sido inicializada.
	 */
	public static void atualizarClientesProdutos() {
		// proteger pra evitar exceções!
		if (staticCmbCliente != null && staticCmbProduto != null) {
			// atualiza o cmbCliente
			List<Cliente> clientes = pedidoDAO.getClienteDAO().listar();
			// Replaces the list instead of adding to it, so repeated calls do not duplicate
			// entries.
			staticCmbCliente.setItems(FXCollections.observableArrayList(clientes));
			// atualiza o cmbProduto
			List<Produto> produtos = produtoDAO.listar();
			staticCmbProduto.setItems(FXCollections.observableArrayList(produtos));
		}
	}

}
// END CLASS ControlePedido
