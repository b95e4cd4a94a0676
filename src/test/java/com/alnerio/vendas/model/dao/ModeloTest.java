/*
 * Checks the DAOs against a MariaDB database: montar opens one connection, drops the five tables
 * and recreates them through the DAOs, and every test shares these static objects. Each test
 * builds its own rows and reads them back through the DAOs, covering inserts that set ids,
 * refusals returned as false, lookups that give null, order totals and deletes that reach the
 * items. One test wraps the connection in a proxy to check that the statements the DAOs create end
 * up closed.
 */
package com.alnerio.vendas.model.dao;

import static org.junit.jupiter.api.Assertions.*;

import com.alnerio.vendas.model.pojo.Cliente;
import com.alnerio.vendas.model.pojo.Endereco;
import com.alnerio.vendas.model.pojo.Item;
import com.alnerio.vendas.model.pojo.Pedido;
import com.alnerio.vendas.model.pojo.Produto;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Testes das DAOs contra o MariaDB real, no banco vendas_teste, com as DAOs
 * montadas como em VendasPrincipal.main.
 */
class ModeloTest {

	static Conexao conexao;
	static EnderecoDAO enderecoDAO;
	static ProdutoDAO produtoDAO;
	static ClienteDAO clienteDAO;
	static ItemDAO itemDAO;
	static PedidoDAO pedidoDAO;

	@BeforeAll
	static void montar() throws Exception {
		conexao = new Conexao("vendas_teste", "root", "<db-password>");
		try (Statement cmd = conexao.getConexao().createStatement()) {
			// Drops in this order, the reverse of the creation order below, so each run starts
			// from empty tables.
			cmd.executeUpdate("DROP TABLE IF EXISTS Item, Pedido, Produto, Cliente, Endereco");
		}
		enderecoDAO = new EnderecoDAO(conexao);
		produtoDAO = new ProdutoDAO(conexao);
		// ClienteDAO is given enderecoDAO, and PedidoDAO is given clienteDAO and itemDAO, so each
		// DAO is built after the ones it receives.
		clienteDAO = new ClienteDAO(conexao, enderecoDAO);
		itemDAO = new ItemDAO(conexao);
		pedidoDAO = new PedidoDAO(conexao, clienteDAO, itemDAO);
		enderecoDAO.criarTabela();
		clienteDAO.criarTabela();
		produtoDAO.criarTabela();
		pedidoDAO.criarTabela();
		itemDAO.criarTabela();
	}

	@Test
	void enderecoInserirBuscarAtualizarListarApagar() {
		Endereco e = new Endereco(null, "Rua A", "Recife", "PE");
		assertTrue(enderecoDAO.inserir(e));
		// inserir writes the generated id back into the object.
		assertNotNull(e.getId());
		e.setCidade("Olinda");
		assertTrue(enderecoDAO.atualizar(e));
		Endereco lido = enderecoDAO.buscar(e.getId());
		assertEquals("Rua A, Olinda, PE", lido.getRua() + ", " + lido.getCidade() + ", " + lido.getEstado());
		assertTrue(enderecoDAO.listar().stream().anyMatch(x -> x.getId().equals(e.getId())));
		assertTrue(enderecoDAO.apagar(e));
		assertNull(enderecoDAO.buscar(e.getId()));
	}

	@Test
	void clienteInserirBuscarPorIdENomeAtualizarApagar() {
		Endereco e = new Endereco(null, "Rua B", "Natal", "RN");
		enderecoDAO.inserir(e);
		Cliente c = new Cliente(null, "Maria Quitéria", e);
		assertTrue(clienteDAO.inserir(c));
		assertEquals("Natal", clienteDAO.buscar(c.getId()).getEndereco().getCidade());
		// Searching by part of a name: "Quit" finds Maria Quitéria, and a name with no match gives
		// null.
		assertEquals(c.getId(), clienteDAO.buscar("Quit").getId());
		assertNull(clienteDAO.buscar("Ninguém"));
		c.setNome("Maria Q.");
		assertTrue(clienteDAO.atualizar(c));
		assertEquals("Maria Q.", clienteDAO.listar().stream()
				.filter(x -> x.getId().equals(c.getId())).findFirst().get().getNome());
		assertTrue(clienteDAO.apagar(c));
		assertNull(clienteDAO.buscar(c.getId()));
	}

	@Test
	void produtoInserirBuscarAtualizarApagar() {
		Produto p = new Produto(null, "Caneta", 1.5f);
		assertTrue(produtoDAO.inserir(p));
		p.setPreco(2.25f);
		assertTrue(produtoDAO.atualizar(p));
		assertEquals(2.25f, produtoDAO.buscar(p.getId()).getPreco());
		assertTrue(produtoDAO.listar().stream().anyMatch(x -> x.getNome().equals("Caneta")));
		assertTrue(produtoDAO.apagar(p));
		assertNull(produtoDAO.buscar(p.getId()));
	}

	@Test
	void recusasQueAsTelasMostramComoFalha() {
		Endereco e = new Endereco(null, "Rua C", "Belém", "PA");
		enderecoDAO.inserir(e);
		clienteDAO.inserir(new Cliente(null, "Chico", e));
		// An address still used by a client is not deleted: apagar returns false and the row
		// remains.
		assertFalse(enderecoDAO.apagar(e));
		assertNotNull(enderecoDAO.buscar(e.getId()));

		produtoDAO.inserir(new Produto(null, "Régua", 3f));
		Produto repetido = new Produto(null, "Régua", 4f);
		// A second product with the same name is refused and keeps a null id.
		assertFalse(produtoDAO.inserir(repetido));
		assertNull(repetido.getId());
	}

	@Test
	void pedidoComItensTotalEApagar() throws Exception {
		Endereco e = new Endereco(null, "Rua D", "Salvador", "BA");
		enderecoDAO.inserir(e);
		Cliente c = new Cliente(null, "Zé", e);
		clienteDAO.inserir(c);
		Produto lapis = new Produto(null, "Lápis", 2.5f);
		Produto livro = new Produto(null, "Livro", 1000f);
		produtoDAO.inserir(lapis);
		produtoDAO.inserir(livro);
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
		Pedido p = new Pedido(null, f.parse("05/03/2024"), c);
		assertTrue(pedidoDAO.inserir(p));
		p.setData(f.parse("06/03/2024"));
		assertTrue(pedidoDAO.atualizar(p));
		Pedido lido = pedidoDAO.buscar(p.getId());
		assertEquals("06/03/2024", f.format(lido.getData()));
		assertEquals("Zé", lido.getCliente().getNome());
		// An order with no items totals 0.
		assertEquals(0f, pedidoDAO.getTotalPedido(p.getId()));

		// Items are looked up by order and product, with the quantity left null.
		assertNull(itemDAO.buscar(new Item(p, lapis, null)));
		assertTrue(itemDAO.inserir(new Item(p, lapis, 4)));
		assertTrue(itemDAO.inserir(new Item(p, livro, 1)));
		// atualizar replaces the quantity of the existing pair, from 4 to 3.
		assertTrue(itemDAO.atualizar(new Item(p, lapis, 3)));
		assertEquals(3, itemDAO.buscar(new Item(p, lapis, null)).getQuantidade());
		// 3 x 2.50 + 1 x 1000.00, acima de mil por causa do separador de milhar do FORMAT
		assertEquals(1007.5f, pedidoDAO.getTotalPedido(p.getId()));

		// Deleting the order also removes its items, so the book item is gone.
		assertTrue(pedidoDAO.apagar(p));
		assertNull(pedidoDAO.buscar(p.getId()));
		assertNull(itemDAO.buscar(new Item(p, livro, null)));
	}

	@Test
	void comandosFechadosAoListarAoSomarOTotalEAoLerONovoId() throws Exception {
		List<Statement> criados = new ArrayList<>();
		// Opens its own connection; each getConexao call returns a proxy that forwards every
		// method to the real connection and records any Statement that comes back.
		Conexao guarda = new Conexao("vendas_teste", "root", "<db-password>") {
			@Override
			public Connection getConexao() {
				Connection real = super.getConexao();
				return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
						new Class<?>[] { Connection.class }, (p, m, a) -> {
							Object r = m.invoke(real, a);
							if (r instanceof Statement) criados.add((Statement) r);
							return r;
						});
			}
		};
		EnderecoDAO enderecos = new EnderecoDAO(guarda);
		PedidoDAO pedidos = new PedidoDAO(guarda, new ClienteDAO(guarda, enderecos), new ItemDAO(guarda));
		assertTrue(enderecos.inserir(new Endereco(null, "Rua E", "Aracaju", "SE")));
		assertFalse(enderecos.listar().isEmpty());
		// Order 0 has no items, so its total is 0.
		assertEquals(0f, pedidos.getTotalPedido(0));
		// The three calls above create four statements in all, and each must be closed once they
		// return.
		assertEquals(4, criados.size());
		for (Statement cmd : criados) assertTrue(cmd.isClosed());
		guarda.fecharConexao();
	}

	@Test
	void listarColunasEDadosDoSelect() {
		produtoDAO.inserir(new Produto(null, "Borracha", 0.75f));
		String sql = "SELECT p.ID, p.Nome AS 'Produto', p.Preco FROM Produto p WHERE p.Nome='Borracha'";
		// These are the column labels, so the alias Produto takes the place of Nome.
		assertEquals(List.of("ID", "Produto", "Preco"), produtoDAO.listarColunas(sql));
		List<List<String>> dados = produtoDAO.listarDados(sql).stream()
				.map(l -> l.stream().map(x -> x.get()).collect(Collectors.toList()))
				.collect(Collectors.toList());
		// There is exactly one Borracha row because montar started from empty tables; the
		// generated id is skipped, and the price comes back as "0.75".
		assertEquals(1, dados.size());
		assertEquals(List.of("Borracha", "0.75"), dados.get(0).subList(1, 3));
	}
}
