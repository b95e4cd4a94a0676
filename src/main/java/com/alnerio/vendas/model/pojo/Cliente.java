package com.alnerio.vendas.model.pojo;

import java.util.Objects;

public class Cliente {

	private Integer id;
	private String nome;
	private Endereco endereco;

	public Cliente(Integer id, String nome, Endereco endereco) {
		this.id = id;
		this.nome = nome;
		this.endereco = endereco;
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

	public Endereco getEndereco() {
		return endereco;
	}

	public void setEndereco(Endereco endereco) {
		this.endereco = endereco;
	}

	// texto mostrado na ComboBox de clientes
	@Override
	public String toString() {
		return nome;
	}

	// dois clientes com o mesmo id são o mesmo, assim a ComboBox acha entre os seus
	// itens o objeto lido de novo pela DAO
	@Override
	public boolean equals(Object outro) {
		return outro instanceof Cliente && Objects.equals(id, ((Cliente) outro).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}
}
