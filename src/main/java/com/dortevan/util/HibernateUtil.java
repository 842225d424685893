package com.dortevan.util;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.ImprovedNamingStrategy;

/**
 * Uma única SessionFactory, configurada por hibernate.cfg.xml. Tabelas e colunas recebem o nome
 * das classes e dos campos separado por "_" (NotasEnviadas -> NOTAS_ENVIADAS).
 */
public class HibernateUtil {

    private static final SessionFactory sessionFactory = new Configuration()
            .setNamingStrategy(ImprovedNamingStrategy.INSTANCE).configure().buildSessionFactory();

    public static SessionFactory getSessionFactory() {
        return sessionFactory;
    }
}
