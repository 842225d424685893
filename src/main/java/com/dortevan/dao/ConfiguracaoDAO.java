package com.dortevan.dao;

import com.dortevan.heranca.HerancaDAO;
import com.dortevan.prsjavaemail.Configuracao;

public class ConfiguracaoDAO extends HerancaDAO {

    /**
     * @return o registro da chave, ou null quando ele não existe
     */
    public Configuracao consulta(Long codigo) {
        return (Configuracao) consulta(Configuracao.class, codigo);
    }
}
