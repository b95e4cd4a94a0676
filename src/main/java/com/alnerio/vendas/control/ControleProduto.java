package com.alnerio.vendas.control;

import com.alnerio.vendas.model.dao.ProdutoDAO;
import com.alnerio.vendas.model.pojo.Produto;
import com.alnerio.vendas.view.TableViewHelper;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;

/**
 * Controller for the product tab. It links the form fields and the table view to the shared
 * ProdutoDAO.
 */
public class ControleProduto extends AbstractController<Produto> {

    @FXML
    private TextField txtId;
    @FXML
    private TextField txtNome;
    @FXML
    private TextField txtPreco;
    @FXML
    private Label lblMensagem;

    private ProdutoDAO produtoDAO = null;

    @FXML
    private TableView<ObservableList<StringProperty>> produtoTableView;
    private TableViewHelper<Produto> tableViewHelper;

    @Override
    @FXML
    public void initialize() {
        // Busca uma instância de ProdutoDAO junto à classe principal
        produtoDAO = VendasPrincipal.getProdutoDAO();

        // Cria uma instância de TableViewHelper, associando a 
        // tableView (produtoTableView) com dao (produtoDAO)
        String sqlSelect = "SELECT p.ID, p.Nome, p.Preco FROM Produto AS p";
        tableViewHelper = new TableViewHelper<>(produtoTableView, produtoDAO, sqlSelect);

        // Define uma ação para o evento de clique do mouse
        // sobre a tabela para selecionar uma linha na table view e levar 
        // os dados à tela para alteração: preencherCampos()
        // ou excluir a linha selecionada: excluir()
        produtoTableView.setOnMouseClicked((MouseEvent e) -> {
            // Column 0 is the ID because it is the first column in sqlSelect. Reordering that
            // query changes what this reads.
            String id = tableViewHelper.getValorSelecionado(0);
            //Verifica se é uma linha válida, ou seja,
            //se possui um código
            if (id != null) {
                //Se for um clique simples, preenche os campos para edição...
                if (e.getClickCount() == 1) {
                    // A double click also fires a click with count 1 first, so the form is filled
                    // just before the row is deleted.
                    preencherCampos(produtoDAO.buscar(Integer.parseInt(id)));
                } //Caso contrário, exclui o produto na linha selecionada...
                else {
                    excluir(produtoDAO, id, lblMensagem, tableViewHelper);
                }
            }
        });
    }

    @Override
    protected void preencherCampos(Produto p) {
        // p must be non-null and have its id and price set, otherwise toString throws.
        txtId.setText(p.getId().toString());
        txtNome.setText(p.getNome());
        txtPreco.setText(p.getPreco().toString());
    }

    @Override
    public void acaoNovo() {
        super.limparCampos(txtId, txtNome, txtPreco);
    }

    @Override
    public void acaoSalvarAtualizar() {
        Produto produto = null;
        boolean sucesso = false;

        String nome = txtNome.getText();
        // An empty or non-numeric price stops the save here, before any database call.
        Float preco;
        try {
            preco = Float.parseFloat(txtPreco.getText());
        } catch (NumberFormatException e) {
            lblMensagem.setText("Preço está em formato inválido! Use: 12.50");
            return;
        }

        //Verifica se o campo ID está vazio. Se não estiver, busca uma entrada 
        //correspondente no BD
        if (!txtId.getText().isEmpty()) {
            // A typed ID that matches no row falls through to an insert, and the new product gets
            // a generated ID instead.
            Integer id = Integer.parseInt(txtId.getText());
            produto = produtoDAO.buscar(id);
        }

        //Se a busca teve sucesso, então é uma atualização...
        if (produto != null) {
            produto.setNome(nome);
            produto.setPreco(preco);
            sucesso = produtoDAO.atualizar(produto);
        } //Caso contrário é uma inserção de nova entrada...
        else {
            produto = new Produto(null, nome, preco);
            sucesso = produtoDAO.inserir(produto);
        }

        //Operação (inserção ou atualização) teve sucesso...
        if (sucesso) {
            // Showing the saved ID makes the next save of this form an update instead of a second
            // insert.
            txtId.setText(produto.getId().toString());
            //Atualiza os dados da tabela
            tableViewHelper.atualizarDados();

            lblMensagem.setText("Dados salvos/atualizados com sucesso!");
        } else {
            lblMensagem.setText("Erro ao salvar/atualizar");
        }
    }

}
