/*
 * Holds one order line: the order and the product are fixed by the constructor and only the
 * quantity has a setter, so the tests use it with a null quantity as a lookup key.
 */
package com.alnerio.vendas.model.pojo;

/**
 * Item de um pedido: identificado pelo par pedido e produto.
 */
public class Item {

	private Pedido pedido;
	private Produto produto;
	private Integer quantidade;

	public Item(Pedido pedido, Produto produto, Integer quantidade) {
		this.pedido = pedido;
		this.produto = produto;
		this.quantidade = quantidade;
	}

	public Pedido getPedido() {
		return pedido;
	}

	public Produto getProduto() {
		return produto;
	}

	public Integer getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
	}
}
