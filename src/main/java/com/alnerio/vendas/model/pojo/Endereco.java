package com.alnerio.vendas.model.pojo;

import java.util.Objects;

public class Endereco {

	private Integer id;
	private String rua;
	private String cidade;
	private String estado;

	public Endereco(Integer id, String rua, String cidade, String estado) {
		this.id = id;
		this.rua = rua;
		this.cidade = cidade;
		this.estado = estado;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getRua() {
		return rua;
	}

	public void setRua(String rua) {
		this.rua = rua;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	// texto mostrado na ComboBox de endereços
	@Override
	public String toString() {
		return rua + ", " + cidade + " - " + estado;
	}

	// dois endereços com o mesmo id são o mesmo, assim a ComboBox acha entre os seus
	// itens o objeto lido de novo pela DAO
	@Override
	public boolean equals(Object outro) {
		return outro instanceof Endereco && Objects.equals(id, ((Endereco) outro).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}
}
