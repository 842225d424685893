package com.dortevan.dao;

import com.dortevan.heranca.HerancaDAO;
import com.dortevan.prsjavaemail.PropriedadesEnviaboxe;

public class PropriedadesEnviaboxeDAO extends HerancaDAO {

    /**
     * @return o registro da chave, ou null quando ele não existe
     */
    public PropriedadesEnviaboxe consulta(int codigo) {
        return (PropriedadesEnviaboxe) executaNaSessao(s -> s.get(PropriedadesEnviaboxe.class, codigo));
    }
}
