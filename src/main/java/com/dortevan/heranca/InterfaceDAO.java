/*
 * Persistence contract over HerancaClasse objects: save, update, delete, list by class, fetch by
 * class and id, plus a session.
 */
package com.dortevan.heranca;

import java.util.List;

import org.hibernate.Session;

public interface InterfaceDAO {

	abstract Session getSession();

	abstract void salvar(HerancaClasse p);

	abstract void update(HerancaClasse p);

	abstract void deletar(HerancaClasse p);

	abstract List lista(HerancaClasse p);

	abstract HerancaClasse consulta(Class c, Long codigo);
}
