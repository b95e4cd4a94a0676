/*
 * Holds an order's id, date and client, each with a getter and a setter; the id starts null, and
 * ModeloTest reads it back after pedidoDAO.inserir.
 */
package com.alnerio.vendas.model.pojo;

import java.util.Date;

public class Pedido {

	private Integer id;
	private Date data;
	private Cliente cliente;

	public Pedido(Integer id, Date data, Cliente cliente) {
		this.id = id;
		this.data = data;
		this.cliente = cliente;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}
}
