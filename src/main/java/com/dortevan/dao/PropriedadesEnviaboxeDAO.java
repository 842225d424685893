package com.dortevan.dao;

import com.dortevan.heranca.HerancaDAO;
import com.dortevan.prsjavaemail.PropriedadesEnviaboxe;

import org.hibernate.Session;

public class PropriedadesEnviaboxeDAO extends HerancaDAO {

    /**
     * @return o registro da chave, ou null quando ele não existe
     */
    public PropriedadesEnviaboxe consulta(int codigo) {
        Session s = getSession();
        PropriedadesEnviaboxe propriedades = (PropriedadesEnviaboxe) s.get(PropriedadesEnviaboxe.class, codigo);
        s.close();
        return propriedades;
    }
}
