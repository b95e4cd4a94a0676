/*
 * Drives the running program's window from the test thread: iniciar starts VendasPrincipal.main on
 * a daemon thread, waits for its first window and keeps the stage and its TabPane in static fields
 * that every test shares. Reads and writes of controls go through naFx, which runs a Callable on
 * the JavaFX thread and blocks for its result. Helpers such as botao, clicar and responder then
 * queue an empty naFx, so work the handlers queued has run before the next assertion. Exceptions
 * raised on the JavaFX thread are collected in errosFx and fail the test in
 * semExcecoesNaThreadDoJavaFx. Names carry the suffix S so that this run's rows can be told from
 * those of earlier runs.
 */
package com.alnerio.vendas.control;

import static org.junit.jupiter.api.Assertions.*;

import com.alnerio.vendas.model.pojo.Cliente;
import com.alnerio.vendas.model.pojo.Endereco;
import com.alnerio.vendas.model.pojo.Item;
import com.alnerio.vendas.model.pojo.Pedido;
import com.alnerio.vendas.model.pojo.Produto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Testes das telas pelo programa inteiro: VendasPrincipal.main (banco vendas) é iniciado uma vez,
 * sob Xvfb, e cada teste usa os controles pelo fx:id, com nomes próprios desta execução.
 */
class TelasTest {

	/**
	 * Indices into abas.getTabs(), in the order janelaComAsQuatroAbas checks.
	 */
	static final int ENDERECO = 0, CLIENTE = 1, PRODUTO = 2, PEDIDO = 3;
	/**
	 * A space and the last six digits of the clock in milliseconds, so 1712345678901 gives "
	 * 678901"; linha and escolher then match this run's rows and not older ones with the same base
	 * name.
	 */
	static final String S = " " + System.currentTimeMillis() % 1000000;
	/**
	 * Written by the handler on the JavaFX thread and read on the test thread, hence a concurrent
	 * list.
	 */
	static final List<Throwable> errosFx = new CopyOnWriteArrayList<>();
	/**
	 * Set once by iniciar, and null until the program's first window exists.
	 */
	static Stage palco;
	static TabPane abas;

	@BeforeAll
	static void iniciar() throws Exception {
		// main runs on its own thread so that iniciar can go on polling; as a daemon thread it
		// does not keep the JVM alive after the tests.
		Thread programa = new Thread(() -> VendasPrincipal.main(new String[0]));
		programa.setDaemon(true);
		programa.start();
		for (int i = 0; i < 300 && palco == null; i++) {
			Thread.sleep(100);
			try {
				// Takes the first open window and casts it to Stage.
				palco = naFx(() -> (Stage) Window.getWindows().stream().findFirst().orElse(null));
			} catch (IllegalStateException e) {
				// o JavaFX ainda não iniciou
			}
		}
		// Expects the TabPane to be the first child of the scene's root.
		abas = (TabPane) palco.getScene().getRoot().getChildrenUnmodifiable().get(0);
		naFx(() -> {
			// Runs on the JavaFX thread, so the handler is installed on that thread and exceptions
			// from its event handlers land in errosFx.
			Thread.currentThread().setUncaughtExceptionHandler((t, e) -> errosFx.add(e));
			return null;
		});
	}

	@AfterEach
	void semExcecoesNaThreadDoJavaFx() throws Exception {
		// An empty task queued behind whatever the test left pending, so exceptions from those
		// tasks are in errosFx before it is read.
		naFx(() -> null);
		// Copied and cleared before asserting, so a failure does not carry the same errors into
		// the next test; comparing with an empty list puts them in the failure message.
		List<Throwable> erros = new ArrayList<>(errosFx);
		errosFx.clear();
		assertEquals(List.of(), erros);
	}

	@Test
	void janelaComAsQuatroAbas() throws Exception {
		assertEquals("Controle de Vendas", palco.getTitle());
		// isShowing is read on the JavaFX thread; the title and the tabs are read directly from
		// the test thread.
		assertTrue(naFx(() -> palco.isShowing()));
		assertEquals(List.of("Endereco", "Cliente", "Produto", "Pedido"),
				abas.getTabs().stream().map(t -> t.getText()).collect(Collectors.toList()));
	}

	@Test
	void enderecoInserirClicarAtualizarNovoExcluir() throws Exception {
		String rua1 = "Rua Um" + S, rua2 = "Rua Dois" + S;
		selecionar(ENDERECO);
		botao(ENDERECO, "Novo");
		preencher(ENDERECO, "txtRua", rua1, "txtCidade", "Recife", "txtEstado", "PE");
		botao(ENDERECO, "Salvar/Atualizar");
		assertEquals("Dados salvos/atualizados com sucesso!", texto(ENDERECO, "lblMensagem"));
		// After the save, txtId holds the new row's id, and the row found by street in column 1
		// must repeat it along with the typed fields.
		String id1 = texto(ENDERECO, "txtId");
		assertEquals(List.of(id1, rua1, "Recife", "PE"), linha(ENDERECO, "enderecoTableView", 1, rua1));
		botao(ENDERECO, "Novo");
		// The concatenation is empty only if each of the three fields is empty.
		assertEquals("", texto(ENDERECO, "txtId") + texto(ENDERECO, "txtRua") + texto(ENDERECO, "txtEstado"));
		preencher(ENDERECO, "txtRua", rua2, "txtCidade", "Natal", "txtEstado", "RN");
		botao(ENDERECO, "Salvar/Atualizar");

		// A single click on a row loads that row into the form.
		clicar(ENDERECO, "enderecoTableView", 1, rua1);
		assertEquals(id1 + rua1 + "Recife", texto(ENDERECO, "txtId") + texto(ENDERECO, "txtRua") + texto(ENDERECO, "txtCidade"));
		// Only the city changes, and the row keeps id1, so the save updates the row rather than
		// adding one.
		preencher(ENDERECO, "txtCidade", "Olinda");
		botao(ENDERECO, "Salvar/Atualizar");
		assertEquals(List.of(id1, rua1, "Olinda", "PE"), linha(ENDERECO, "enderecoTableView", 1, rua1));

		// Cancel on the confirmation must leave the row in place.
		duploClique(ENDERECO, "enderecoTableView", 1, rua2);
		responder(ButtonType.CANCEL);
		assertNotNull(linha(ENDERECO, "enderecoTableView", 1, rua2));
		assertTrue(excluirConfirmando(ENDERECO, "enderecoTableView", 1, rua2));
		assertEquals("O item selecionado foi removido do Banco de Dados!", texto(ENDERECO, "lblMensagem"));
	}

	@Test
	void clienteComEnderecoDaComboBoxEEnderecoEmUsoNaoExcluido() throws Exception {
		String rua = "Rua do Cliente" + S, nome1 = "Ana" + S, nome2 = "Bia" + S;
		selecionar(ENDERECO);
		botao(ENDERECO, "Novo");
		preencher(ENDERECO, "txtRua", rua, "txtCidade", "Belém", "txtEstado", "PA");
		botao(ENDERECO, "Salvar/Atualizar");
		String idEndereco = texto(ENDERECO, "txtId");

		selecionar(CLIENTE);
		botao(CLIENTE, "Novo");
		preencher(CLIENTE, "txtNome", nome1);
		botao(CLIENTE, "Salvar/Atualizar");
		assertEquals("Você esqueceu de escolher o endereço", texto(CLIENTE, "lblMensagem"));
		// Items are matched by Endereco.toString, which gives street, city and state.
		escolher(CLIENTE, "cmbEndereco", rua + ", Belém - PA");
		// Choosing an address fills txtIdEndereco with its id.
		assertEquals(idEndereco, texto(CLIENTE, "txtIdEndereco"));
		botao(CLIENTE, "Salvar/Atualizar");
		assertEquals("Dados salvos/atualizados com sucesso!", texto(CLIENTE, "lblMensagem"));
		// A client row lists the id, the name and the address's street, city and state.
		assertEquals(List.of(texto(CLIENTE, "txtId"), nome1, rua, "Belém", "PA"),
				linha(CLIENTE, "clienteTableView", 1, nome1));
		botao(CLIENTE, "Novo");
		escolher(CLIENTE, "cmbEndereco", rua + ", Belém - PA");
		preencher(CLIENTE, "txtNome", nome2);
		botao(CLIENTE, "Salvar/Atualizar");

		clicar(CLIENTE, "clienteTableView", 1, nome1);
		assertEquals(nome1 + idEndereco, texto(CLIENTE, "txtNome") + texto(CLIENTE, "txtIdEndereco"));
		// Checks the selected index among the combo's own items, not just the text shown.
		assertMostra(CLIENTE, "cmbEndereco", rua + ", Belém - PA");
		// Renaming keeps the id, so the updated row is found under the new name.
		preencher(CLIENTE, "txtNome", nome1 + " Jr");
		botao(CLIENTE, "Salvar/Atualizar");
		assertNotNull(linha(CLIENTE, "clienteTableView", 1, nome1 + " Jr"));
		// Only the second client is deleted; the first still uses the address, which the last step
		// needs.
		assertTrue(excluirConfirmando(CLIENTE, "clienteTableView", 1, nome2));

		selecionar(ENDERECO);
		// Deleting an address that a client still uses must fail: the message appears and the row
		// stays.
		duploClique(ENDERECO, "enderecoTableView", 1, rua);
		responder(ButtonType.OK);
		assertTrue(esperar(() -> texto(ENDERECO, "lblMensagem").startsWith("Não foi possível excluir")));
		assertNotNull(linha(ENDERECO, "enderecoTableView", 1, rua));
	}

	@Test
	void produtoInserirAtualizarNomeRepetidoExcluir() throws Exception {
		String p1 = "Caneta" + S, p2 = "Caderno" + S;
		selecionar(PRODUTO);
		botao(PRODUTO, "Novo");
		// The price is typed with a dot, and the table shows it back as "2.5".
		preencher(PRODUTO, "txtNome", p1, "txtPreco", "2.5");
		botao(PRODUTO, "Salvar/Atualizar");
		String id1 = texto(PRODUTO, "txtId");
		botao(PRODUTO, "Novo");
		preencher(PRODUTO, "txtNome", p2, "txtPreco", "10");
		botao(PRODUTO, "Salvar/Atualizar");
		assertEquals(List.of(id1, p1, "2.5"), linha(PRODUTO, "produtoTableView", 1, p1));

		clicar(PRODUTO, "produtoTableView", 1, p1);
		assertEquals(id1 + "2.5", texto(PRODUTO, "txtId") + texto(PRODUTO, "txtPreco"));
		preencher(PRODUTO, "txtPreco", "3");
		botao(PRODUTO, "Salvar/Atualizar");
		// A price of 3 is shown as "3".
		assertEquals(List.of(id1, p1, "3"), linha(PRODUTO, "produtoTableView", 1, p1));

		botao(PRODUTO, "Novo");
		// Reuses p1's name for a new product; the save is refused with the generic error message.
		preencher(PRODUTO, "txtNome", p1, "txtPreco", "1");
		botao(PRODUTO, "Salvar/Atualizar");
		assertEquals("Erro ao salvar/atualizar", texto(PRODUTO, "lblMensagem"));
		// A comma as the decimal separator fails the format check, and no row with that name is
		// added.
		preencher(PRODUTO, "txtNome", "Borracha" + S, "txtPreco", "2,50");
		botao(PRODUTO, "Salvar/Atualizar");
		assertEquals("Preço está em formato inválido! Use: 12.50", texto(PRODUTO, "lblMensagem"));
		assertNull(linha(PRODUTO, "produtoTableView", 1, "Borracha" + S));

		assertTrue(excluirConfirmando(PRODUTO, "produtoTableView", 1, p2));
	}

	@Test
	void pedidoValidarSalvarAtualizarMantendoADataEExcluir() throws Exception {
		// Clients and their addresses are inserted through the DAOs, not the screens, and their
		// ids come back on the objects.
		Cliente c1 = cliente("Carla" + S), c2 = cliente("Davi" + S);
		selecionar(PEDIDO); // recarrega as ComboBoxes com os clientes novos
		botao(PEDIDO, "Novo Pedido");
		// Checks run in this order: client chosen, then date present, then date format.
		salvarPedido();
		assertEquals("Você esqueceu de selecionar o cliente!", texto(PEDIDO, "lblMensagem"));
		escolher(PEDIDO, "cmbCliente", c1.getNome());
		assertEquals(c1.getId().toString(), texto(PEDIDO, "txtIdCliente"));
		salvarPedido();
		assertEquals("Você esqueceu de entrar com a data!", texto(PEDIDO, "lblMensagem"));
		preencher(PEDIDO, "txtData", "2024-03-15");
		salvarPedido();
		assertEquals("Data está em formato inválido! Use: dia/mes/ano", texto(PEDIDO, "lblMensagem"));
		// An impossible day is refused as well, not moved into March.
		preencher(PEDIDO, "txtData", "31/02/2024");
		salvarPedido();
		assertEquals("Data está em formato inválido! Use: dia/mes/ano", texto(PEDIDO, "lblMensagem"));
		preencher(PEDIDO, "txtData", "15/03/2024");
		salvarPedido();
		String id1 = texto(PEDIDO, "txtIdPedido");
		// The table shows the date as year-month-day while the form uses day/month/year; orders
		// are found by id in column 0.
		assertEquals(List.of(id1, "2024-03-15", c1.getNome()), linha(PEDIDO, "pedidoTableView", 0, id1));
		botao(PEDIDO, "Novo Pedido");
		escolher(PEDIDO, "cmbCliente", c2.getNome());
		preencher(PEDIDO, "txtData", "01/04/2024");
		salvarPedido();
		String id2 = texto(PEDIDO, "txtIdPedido");

		// Clicking the order loads its id and its date in day/month/year, and selects its client.
		clicar(PEDIDO, "pedidoTableView", 0, id1);
		assertEquals(id1 + "15/03/2024", texto(PEDIDO, "txtIdPedido") + texto(PEDIDO, "txtData"));
		assertMostra(PEDIDO, "cmbCliente", c1.getNome());
		// Only the client changes; the row afterwards keeps the same date.
		escolher(PEDIDO, "cmbCliente", c2.getNome());
		salvarPedido();
		assertEquals("Dados salvos/atualizados com sucesso!", texto(PEDIDO, "lblMensagem"));
		assertEquals(List.of(id1, "2024-03-15", c2.getNome()), linha(PEDIDO, "pedidoTableView", 0, id1));

		botao(PEDIDO, "Novo Pedido");
		assertEquals("", texto(PEDIDO, "txtIdPedido") + texto(PEDIDO, "txtData") + texto(PEDIDO, "txtIdCliente"));
		// After Novo Pedido, the total label reads "0.00".
		assertEquals("0.00", texto(PEDIDO, "lblTotal"));
		assertTrue(excluirConfirmando(PEDIDO, "pedidoTableView", 0, id2));
	}

	@Test
	void itensDoPedidoRecemSalvoTotalTrocaDePedidoEExclusao() throws Exception {
		Cliente c = cliente("Edu" + S);
		// The DAO sets the products' ids; the screen shows the products once selecionar reloads
		// the combos.
		Produto lapis = new Produto(null, "Lápis" + S, 2.5f), livro = new Produto(null, "Livro" + S, 1000f);
		VendasPrincipal.getProdutoDAO().inserir(lapis);
		VendasPrincipal.getProdutoDAO().inserir(livro);
		selecionar(PEDIDO);
		botao(PEDIDO, "Novo Pedido");
		botao(PEDIDO, "Salvar/Atualizar Item");
		assertEquals("Faltou selecionar o pedido!", texto(PEDIDO, "lblMensagem"));
		escolher(PEDIDO, "cmbCliente", c.getNome());
		preencher(PEDIDO, "txtData", "10/05/2024");
		salvarPedido();
		String id = texto(PEDIDO, "txtIdPedido");
		// With an order saved, the checks run in order: product, quantity present, quantity an
		// integer.
		botao(PEDIDO, "Salvar/Atualizar Item");
		assertEquals("Faltou selecionado o produto!", texto(PEDIDO, "lblMensagem"));
		escolher(PEDIDO, "cmbProduto", lapis.getNome());
		assertEquals(lapis.getId().toString(), texto(PEDIDO, "txtIdProduto"));
		botao(PEDIDO, "Salvar/Atualizar Item");
		assertEquals("Faltou definir a quantidade!", texto(PEDIDO, "lblMensagem"));
		preencher(PEDIDO, "txtQtde", "dois");
		botao(PEDIDO, "Salvar/Atualizar Item");
		assertEquals("Quantidade está em formato inválido! Use um número inteiro", texto(PEDIDO, "lblMensagem"));

		preencher(PEDIDO, "txtQtde", "4");
		botao(PEDIDO, "Salvar/Atualizar Item");
		assertEquals("Item salvo/atualizado com sucesso!", texto(PEDIDO, "lblMensagem"));
		// Row: product id, name, quantity, unit price and subtotal 4 x 2.5 = "10.00".
		assertEquals(List.of(List.of(lapis.getId().toString(), lapis.getNome(), "4", "2.5", "10.00")),
				linhas(PEDIDO, "itemTableView"));
		assertEquals("10.0", texto(PEDIDO, "lblTotal"));
		escolher(PEDIDO, "cmbProduto", livro.getNome());
		preencher(PEDIDO, "txtQtde", "1");
		botao(PEDIDO, "Salvar/Atualizar Item");
		// Lápis with 3 replaces its quantity and adds no row, since an item is keyed by order and
		// product: 3 x 2.5 + 1 x 1000 = 1007.5.
		escolher(PEDIDO, "cmbProduto", lapis.getNome());
		preencher(PEDIDO, "txtQtde", "3");
		botao(PEDIDO, "Salvar/Atualizar Item");
		assertEquals("3", linha(PEDIDO, "itemTableView", 0, lapis.getId().toString()).get(2));
		assertEquals(2, linhas(PEDIDO, "itemTableView").size());
		assertEquals("1007.5", texto(PEDIDO, "lblTotal"));

		// An order with no items, used later to check that switching orders empties the item
		// table.
		botao(PEDIDO, "Novo Pedido");
		escolher(PEDIDO, "cmbCliente", c.getNome());
		preencher(PEDIDO, "txtData", "11/05/2024");
		salvarPedido();
		String idVazio = texto(PEDIDO, "txtIdPedido");
		clicar(PEDIDO, "pedidoTableView", 0, id);
		assertEquals(2, linhas(PEDIDO, "itemTableView").size());
		// Clicking an item loads its quantity and selects its product.
		clicar(PEDIDO, "itemTableView", 0, livro.getId().toString());
		assertEquals("1" + livro.getNome(), texto(PEDIDO, "txtQtde") + naFx(() -> combo(PEDIDO, "cmbProduto").getValue().toString()));
		assertMostra(PEDIDO, "cmbProduto", livro.getNome());
		// Deleting the book leaves one row and a total of 3 x 2.5 = 7.5; both are polled.
		duploClique(PEDIDO, "itemTableView", 0, livro.getId().toString());
		responder(ButtonType.OK);
		assertTrue(esperar(() -> linhas(PEDIDO, "itemTableView").size() == 1));
		assertTrue(esperar(() -> texto(PEDIDO, "lblTotal").equals("7.5")));
		// o item de um pedido recém-salvo, excluído depois de clicar em outro pedido
		botao(PEDIDO, "Novo Pedido");
		escolher(PEDIDO, "cmbCliente", c.getNome());
		preencher(PEDIDO, "txtData", "12/05/2024");
		salvarPedido();
		// Holds only the saved id, as the key for the item lookup below.
		Pedido novo = new Pedido(Integer.valueOf(texto(PEDIDO, "txtIdPedido")), null, null);
		escolher(PEDIDO, "cmbProduto", lapis.getNome());
		preencher(PEDIDO, "txtQtde", "1");
		botao(PEDIDO, "Salvar/Atualizar Item");
		assertTrue(excluirConfirmando(PEDIDO, "itemTableView", 0, lapis.getId().toString()));
		assertNull(VendasPrincipal.getPedidoDAO().getItemDAO().buscar(new Item(novo, lapis, null)));
		// The empty order shows no items and a total of "0.0".
		clicar(PEDIDO, "pedidoTableView", 0, idVazio);
		assertEquals(List.of(), linhas(PEDIDO, "itemTableView"));
		assertEquals("0.0", texto(PEDIDO, "lblTotal"));

		// Deleting the first order also removes its remaining lápis item.
		assertTrue(excluirConfirmando(PEDIDO, "pedidoTableView", 0, id));
		Pedido apagado = new Pedido(Integer.valueOf(id), null, null);
		assertNull(VendasPrincipal.getPedidoDAO().getItemDAO().buscar(new Item(apagado, lapis, null)));
	}

	/* ---------------- auxiliares ---------------- */

	static Cliente cliente(String nome) {
		// The address is inserted first so that the client can refer to it; the street is built
		// from the client's name.
		Endereco e = new Endereco(null, "Rua de " + nome, "Cuiabá", "MT");
		VendasPrincipal.getEnderecoDAO().inserir(e);
		Cliente c = new Cliente(null, nome, e);
		VendasPrincipal.getClienteDAO().inserir(c);
		return c;
	}

	/**
	 * Blocks up to 10 s; an exception in acao comes back wrapped in ExecutionException, a slow
	 * task gives TimeoutException, and before JavaFX starts runLater throws IllegalStateException,
	 * which iniciar catches.
	 */
	static <T> T naFx(Callable<T> acao) throws Exception {
		FutureTask<T> tarefa = new FutureTask<>(acao);
		Platform.runLater(tarefa);
		return tarefa.get(10, TimeUnit.SECONDS);
	}

	/**
	 * Up to 100 tries, 50 ms apart, so about 5 seconds, on the calling thread; returns false if
	 * the condition never holds.
	 */
	static boolean esperar(Callable<Boolean> condicao) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (condicao.call()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	static <T extends Node> T no(int aba, String id) {
		// Looks up by CSS id inside the tab's content; gives null on no match, and a wrong T fails
		// as ClassCastException at the caller.
		return (T) abas.getTabs().get(aba).getContent().lookup("#" + id);
	}

	static ComboBox<Object> combo(int aba, String id) {
		return no(aba, id);
	}

	// a ComboBox tem selecionado, entre os seus itens, o que tem este texto
	static void assertMostra(int aba, String id, String item) throws Exception {
		// Both indexes come from one JavaFX task, so they describe the same moment; the second is
		// -1 when no item has that text.
		List<Integer> selecionadoEPosicao = naFx(() -> {
			ComboBox<Object> cmb = combo(aba, id);
			return List.of(cmb.getSelectionModel().getSelectedIndex(),
					cmb.getItems().stream().map(Object::toString).collect(Collectors.toList()).indexOf(item));
		});
		assertNotEquals(-1, selecionadoEPosicao.get(1));
		assertEquals(selecionadoEPosicao.get(1), selecionadoEPosicao.get(0));
	}

	// troca de aba passando pela primeira, para disparar a recarga das ComboBoxes
	static void selecionar(int aba) throws Exception {
		naFx(() -> {
			abas.getSelectionModel().select(ENDERECO);
			abas.getSelectionModel().select(aba);
			return null;
		});
	}

	/**
	 * Arguments come in pairs of fx:id and text, so an odd count fails on the last index.
	 */
	static void preencher(int aba, String... idsETextos) throws Exception {
		naFx(() -> {
			for (int i = 0; i < idsETextos.length; i += 2) {
				((TextField) no(aba, idsETextos[i])).setText(idsETextos[i + 1]);
			}
			return null;
		});
	}

	static String texto(int aba, String id) throws Exception {
		return naFx(() -> {
			Node n = no(aba, id);
			// Only a Label or a TextField is accepted; any other control fails the cast.
			return n instanceof Label ? ((Label) n).getText() : ((TextField) n).getText();
		});
	}

	static void escolher(int aba, String id, String item) throws Exception {
		naFx(() -> {
			ComboBox<Object> cmb = combo(aba, id);
			// Selects the first item whose toString equals item; with no match, orElseThrow fails
			// and naFx rethrows it wrapped.
			cmb.getSelectionModel().select(cmb.getItems().stream()
					.filter(x -> x.toString().equals(item)).findFirst().orElseThrow());
			return null;
		});
	}

	// aciona o botão, espera as atualizações que ele deixou na fila do JavaFX e refaz o layout
	static void botao(int aba, String rotulo) throws Exception {
		naFx(() -> {
			// Finds nodes with the button style class in the tab and fires the first one with
			// exactly this text; the handler runs inside this task.
			abas.getTabs().get(aba).getContent().lookupAll(".button").stream().map(b -> (Button) b)
					.filter(b -> b.getText().equals(rotulo)).findFirst().orElseThrow().fire();
			return null;
		});
		// As a separate runLater, it runs after the tasks the handler queued, since runLater keeps
		// their order.
		naFx(() -> {
			palco.getScene().getRoot().layout();
			return null;
		});
	}

	static void salvarPedido() throws Exception {
		botao(PEDIDO, "Salvar/Atualizar Pedido");
	}

	static List<List<String>> linhas(int aba, String tabela) throws Exception {
		return naFx(() -> {
			// Each row is a list of StringProperty, one per column, copied into plain strings on
			// the JavaFX thread.
			TableView<ObservableList<StringProperty>> tv = no(aba, tabela);
			return tv.getItems().stream().map(l -> l.stream().map(StringProperty::get)
					.collect(Collectors.toList())).collect(Collectors.toList());
		});
	}

	static List<String> linha(int aba, String tabela, int coluna, String valor) throws Exception {
		// Gives the first row whose cell in coluna equals valor, or null; for example, coluna 1 is
		// the street in enderecoTableView.
		return linhas(aba, tabela).stream().filter(l -> valor.equals(l.get(coluna))).findFirst().orElse(null);
	}

	static Runnable clique(int aba, String tabela, int coluna, String valor, int cliques) {
		// Must run on the JavaFX thread: it selects the matching row, then fires at the table a
		// primary-button click with the given count, no modifiers and still-since-press set.
		return () -> {
			TableView<ObservableList<StringProperty>> tv = no(aba, tabela);
			tv.getSelectionModel().select(tv.getItems().stream()
					.filter(l -> valor.equals(l.get(coluna).get())).findFirst().orElseThrow());
			Event.fireEvent(tv, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY,
					cliques, false, false, false, false, false, false, false, false, false, true, null));
		};
	}

	static void clicar(int aba, String tabela, int coluna, String valor) throws Exception {
		naFx(() -> {
			clique(aba, tabela, coluna, valor, 1).run();
			return null;
		});
		// Lets tasks queued by the click handler run.
		naFx(() -> null);
	}

	// como o mouse de verdade: um clique simples e depois o duplo, que abre a confirmação
	static void duploClique(int aba, String tabela, int coluna, String valor) throws Exception {
		clicar(aba, tabela, coluna, valor);
		// Queued and not awaited, so the test thread is free to find and answer the confirmation
		// in responder.
		Platform.runLater(clique(aba, tabela, coluna, valor, 2));
	}

	// duplo clique, OK na confirmação e espera a linha sumir da tabela
	static boolean excluirConfirmando(int aba, String tabela, int coluna, String valor) throws Exception {
		duploClique(aba, tabela, coluna, valor);
		responder(ButtonType.OK);
		// True once the row is gone, false after about 5 seconds.
		return esperar(() -> linha(aba, tabela, coluna, valor) == null);
	}

	static void responder(ButtonType resposta) throws Exception {
		Callable<DialogPane> dialogo = () -> Window.getWindows().stream().map(w -> w.getScene().getRoot())
				.filter(r -> r instanceof DialogPane).map(r -> (DialogPane) r).findFirst().orElse(null);
		// Polls on the JavaFX thread until a window whose root is a DialogPane is open.
		assertTrue(esperar(() -> naFx(dialogo) != null));
		naFx(() -> {
			((Button) dialogo.call().lookupButton(resposta)).fire();
			return null;
		});
		// Lets the work that follows the answer run before the caller reads the screen.
		naFx(() -> null);
	}
}
