package com.alnerio.vendas.control;

import com.alnerio.vendas.model.dao.abstrato.AbstractGenericDAO;
import com.alnerio.vendas.view.TableViewHelper;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

/**
 * Classe abstrata para implementar a regra padrão dos controles das
 * telinhas do FXML.
 *
 * @param <G> Genérico - Classe POJO
 */
public abstract class AbstractController<G> {

	/**
	 * Método chamado na inicialização do controle. Subclasses
	 * devem implementar este método
	 */
	public abstract void initialize();

	// Preenche os campos da tela com os valores do pojo
	// da classe específica
	protected abstract void preencherCampos(G pojo);

	/**
	 * Método chamado sempre que o usuário clica no botão Novo. Subclasses
	 * devem implementar este método
	 */
	public abstract void acaoNovo();

	/**
	 * Método chamado sempre que o usuário clica no botão Salvar/Atualizar. 
	 * Subclasses devem implementar este método
	 */
	public abstract void acaoSalvarAtualizar();

	/**
	 * Limpar os campos da tela (TextField e ComboBox).
	 * @param componentes - lista de componentes que serão limpos. Ex:
	 * myController.limparCampos(txtNome, txtIdade, txtCidade);
	 */
	protected void limparCampos(Control... componentes)  {
		// invoca o método estático que está logo abaixo
		staticLimparCampos(componentes);
	}
	/**
	 * Método estático que realiza a limpeza dos campos da tela. Pode ser
	 * usado também por controles que não estendem AbstractController.
	 * @param componentes - lista de componentes que serão limpos. Ex:
	 * AbstractController.staticLimparCampos(txtNome, txtIdade, txtCidade);
	 */
	protected static void staticLimparCampos(Control... componentes)  {
		// Controls other than TextField and ComboBox are skipped silently. An empty argument list
		// does nothing.
		for (Control c : componentes) {
			if (c instanceof TextField) {
				TextField tf = (TextField) c; // cast explícito
				tf.clear(); // ou tf.setText("");
			} else if (c instanceof ComboBox) {
				ComboBox cb = (ComboBox) c;
				// Setting null fires the combo's value listeners with a null new value, so those
				// listeners must tolerate null.
				cb.setValue(null);
			}
		}
	}
	
	protected void excluir(AbstractGenericDAO<G> dao, String id, 
			Label lblMensagem, TableViewHelper<G> tableViewHelper) {
		//invoca o método estático que está logo abaixo
		exclusao(dao, id, lblMensagem, tableViewHelper);
	}
	
	/**
	 * Static and generic in its own T, so ControlePedido, which does not extend this class, can
	 * reuse it with its own DAO and table helper.
	 */
	protected static <T> void exclusao( AbstractGenericDAO<T> dao, String id, 
			Label lblMensagem, TableViewHelper<T> tableViewHelper) {
			// The id must be a decimal integer string. The object is fetched before the dialog
			// opens, and that same instance is what apagar receives.
			T pojo = dao.buscar(Integer.parseInt(id));
		
		Alert alerta = new Alert(Alert.AlertType.CONFIRMATION);
		alerta.setTitle("Confirmação de EXCLUSÃO");
		alerta.setHeaderText("Você quer mesmo excluir o item ID="+ id +"?");
		alerta.setContentText("Este item será excluido do banco de dados!\nVocê tem certeza?");
		Optional<ButtonType> escolha = alerta.showAndWait(); // paralisa a aplicação
		
		if (escolha.get() == ButtonType.OK) {
			boolean apagado = dao.apagar(pojo);
			// The table is reloaded only after a successful delete. A cancelled dialog changes
			// neither the label nor the table.
			if (apagado) {
				lblMensagem.setText("O item selecionado foi removido do Banco de Dados!");
				// ATUALIZAR A TABELA!!!
				tableViewHelper.atualizarDados();
			} else {
				lblMensagem.setText("Não foi possível excluir o item selecionado do banco de dados.");
			}
		}
	}
	
}
