package com.alnerio.vendas.model.pojo;

import java.util.Objects;

public class Produto {

	private Integer id;
	private String nome;
	private Float preco;

	public Produto(Integer id, String nome, Float preco) {
		this.id = id;
		this.nome = nome;
		this.preco = preco;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Float getPreco() {
		return preco;
	}

	public void setPreco(Float preco) {
		this.preco = preco;
	}

	// texto mostrado na ComboBox de produtos
	@Override
	public String toString() {
		return nome;
	}

	// dois produtos com o mesmo id são o mesmo, assim a ComboBox acha entre os seus
	// itens o objeto lido de novo pela DAO
	@Override
	public boolean equals(Object outro) {
		return outro instanceof Produto && Objects.equals(id, ((Produto) outro).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}
}
