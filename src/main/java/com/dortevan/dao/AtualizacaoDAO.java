package com.dortevan.dao;

import com.dortevan.heranca.HerancaDAO;
import com.dortevan.prsjavaemail.Atualizacao;

public class AtualizacaoDAO extends HerancaDAO {

    /**
     * @return o registro da chave, ou null quando ele não existe
     */
    public Atualizacao consulta(long codigo) {
        return (Atualizacao) consulta(Atualizacao.class, codigo);
    }
}
