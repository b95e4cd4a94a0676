package com.alnerio.vendas.control;

import com.alnerio.vendas.model.dao.ClienteDAO;
import com.alnerio.vendas.model.dao.Conexao;
import com.alnerio.vendas.model.dao.EnderecoDAO;
import com.alnerio.vendas.model.dao.ItemDAO;
import com.alnerio.vendas.model.dao.PedidoDAO;
import com.alnerio.vendas.model.dao.ProdutoDAO;

import java.io.IOException;
import java.net.URL;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * The DAOs are static so that controllers created by FXMLLoader, which have no reference to this
 * object, can reach them through the getters.
 */
public class VendasPrincipal extends Application {

    private static EnderecoDAO enderecoDAO;
    private static ProdutoDAO produtoDAO;
    private static ClienteDAO clienteDAO;
    private static PedidoDAO pedidoDAO;
    private static ItemDAO itemDAO;

    /**
     * launch blocks until the JavaFX application exits, so the connection is closed only after the
     * window is gone.
     */
    public static void main(String[] args) {
        //Cria a conexão com o BD
        Conexao conexao = new Conexao("vendas", "root", "<db-password>");

        //Cria os objetos de acesso aos dados (DAO's) à tabelas ...
        //Os objetos de acesso a tabela Cliente e Pedido precisam de outros
        //objetos DAO...
        enderecoDAO = new EnderecoDAO(conexao);
        // EnderecoDAO must exist before ClienteDAO, and ClienteDAO and ItemDAO before PedidoDAO,
        // because they are passed into those constructors.
        produtoDAO = new ProdutoDAO(conexao);
        clienteDAO = new ClienteDAO(conexao, enderecoDAO);
        itemDAO = new ItemDAO(conexao);
        pedidoDAO = new PedidoDAO(conexao, clienteDAO, itemDAO);

        //As tabelas do BD (caso não existam ainda) são criadas
        enderecoDAO.criarTabela();
        // Tables are created in foreign-key order: Cliente references Endereco, and Item
        // references Pedido and Produto, so each referenced table comes first.
        clienteDAO.criarTabela();
        produtoDAO.criarTabela();
        pedidoDAO.criarTabela();
        itemDAO.criarTabela();

        //Lança a aplicação JavaFX
        launch(args);

        //Após fechar a aplicação, fecha a conexão com o BD
        conexao.fecharConexao();
    }

    /**
     * main has already built the DAOs when start runs, so the initialize methods called while
     * loading each FXML can read them.
     */
    @Override
    public void start(Stage palco) throws Exception {
        //Painéis carregados dos arquivos FXML
        Parent painelEndereco = carregaFxml("TelaEndereco");
        Parent painelCliente = carregaFxml("TelaCliente");
        Parent painelProduto = carregaFxml("TelaProduto");
        Parent painelPedido = carregaFxml("TelaPedido");

        //Aba Endereço
        Tab abaEndereco = new Tab("Endereco");
        abaEndereco.setClosable(false);
        abaEndereco.setContent(new BorderPane(painelEndereco));

        //Aba Cliente
        Tab abaCliente = new Tab("Cliente");
        abaCliente.setClosable(false);
        abaCliente.setContent(new BorderPane(painelCliente));
        // The listener runs on both selecting and leaving the tab, so addresses added in the
        // Endereco tab show up here.
        abaCliente.setOnSelectionChanged(e -> ControleCliente.atualizarEnderecos());

        //Aba Produto
        Tab abaProduto = new Tab("Produto");
        abaProduto.setClosable(false);
        abaProduto.setContent(new BorderPane(painelProduto));

        //Aba Pedido
        Tab abaPedido = new Tab("Pedido");
        abaPedido.setClosable(false);
        abaPedido.setContent(new BorderPane(painelPedido));
        abaPedido.setOnSelectionChanged(e -> ControlePedido.atualizarClientesProdutos());

        //Abas
        TabPane abas = new TabPane(abaEndereco, abaCliente, abaProduto, abaPedido);

        //Realiza a ligação da janela (stage) com a cena (scene) específica
        VBox vbox = new VBox(abas);
        Scene cena = new Scene(vbox, 800, 500);

        palco.setTitle("Controle de Vendas");
        palco.setScene(cena);
        palco.show();
    }

    private Parent carregaFxml(String arquivoFxml) throws IOException {
        // The path starts at the classpath root; for "TelaProduto" it becomes
        // "/com/alnerio/vendas/view/TelaProduto.fxml".
        arquivoFxml = "/com/alnerio/vendas/view/" + arquivoFxml + ".fxml";
        URL url = this.getClass().getResource(arquivoFxml);
        return FXMLLoader.load(url);
    }

    public static EnderecoDAO getEnderecoDAO() {
        return enderecoDAO;
    }

    public static ProdutoDAO getProdutoDAO() {
        return produtoDAO;
    }

    public static ClienteDAO getClienteDAO() {
        return clienteDAO;
    }

    public static PedidoDAO getPedidoDAO() {
        return pedidoDAO;
    }
}
