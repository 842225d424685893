/*
 * Applies a fixed, numbered list of SQL updates to the database, recording each applied command
 * through AtualizacaoDAO. A command runs when no record exists for its id or when the stored text
 * differs from the current text. After it runs, its record is saved with that text and an executed
 * flag of 1. runAtualizacao returns false in every case.
 */
package com.dortevan.util;

import com.dortevan.dao.AtualizacaoDAO;
import com.dortevan.prsjavaemail.Atualizacao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;

public class Atualiza {

	protected class Comando {
		private long id;
		private String comando;

		public Comando() {
		}

		public Comando(long id, String comando) {
			this.id = id;
			this.comando = comando;
		}

		public long getId() {
			return this.id;
		}

		public String getComando() {
			return this.comando;
		}

	}

	/**
	 * MontaComandos appends here on each runAtualizacao, so a second run on the same instance
	 * holds ids 1 to 4 twice; the repeats match their saved text and are skipped.
	 */
	private List<Comando> comandos = new ArrayList<>();

	public boolean runAtualizacao() {

		boolean lbRetorno = false;
		AtualizacaoDAO atualizacaoDao = new AtualizacaoDAO();
		Atualizacao atualizacao = new Atualizacao();

		MontaComandos();

		for (int i = 0; i < comandos.size(); i++) {
			Comando command = comandos.get(i);

			atualizacao = atualizacaoDao.consulta(command.getId());

			if (atualizacao == null) {
				atualizacao = new Atualizacao();
				executeSql(command, atualizacao, atualizacaoDao);
			} else if (!atualizacao.getComando().equals(command.getComando())) {
				executeSql(command, atualizacao, atualizacaoDao);
			}

		}

		return lbRetorno;

	}

	private void executeSql(Comando command, Atualizacao atualizacao, AtualizacaoDAO atualizacaoDao) {
		atualizacaoDao.executaNaSessao(sessao -> {
			SQLQuery query = sessao.createSQLQuery(command.getComando());
			return query.executeUpdate();
		});

		atualizacao.setComando(command.getComando());
		atualizacao.setExecutado(1L);
		atualizacao.setIUpdate(command.getId());
		atualizacao.setRetorno(null);
		atualizacaoDao.salvar(atualizacao);
	}

	private void MontaComandos() {
		// Ids follow insertion order, so new commands belong at the end; inserting one earlier
		// shifts the later ids and reruns any command whose saved text no longer matches.
		int contador = 1;

		comandos.add(new Comando(contador++,
				"UPDATE CONFIGURACAO SET ENVIA_ARQUIVO_NF = 1 WHERE 1 = (SELECT 1 FROM CONFIGURACAO)"));
		comandos.add(new Comando(contador++,
				"UPDATE CONFIGURACAO SET PASTA_XML_NF = LOCAL_XML WHERE 1 = (SELECT 1 FROM CONFIGURACAO WHERE SOFTWARE_EMISSOR = 1)"));
		comandos.add(
				new Comando(contador++, "UPDATE NOTAS_ENVIADAS SET TIPO_DOC = 55"));
		comandos.add(
				new Comando(contador++, "UPDATE NOTAS_ENVIADAS SET SIGNATURE_VALID = 1"));
	}
}
