package com.dortevan.heranca;

import com.dortevan.util.HibernateUtil;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class HerancaDAO implements InterfaceDAO {

	@Override
	public Session getSession() {
		// Each call opens a new session, so every method below works in a session of its own.
		return HibernateUtil.getSessionFactory().openSession();
	}

	@Override
	public void salvar(HerancaClasse p) {
		Session s = getSession();
		Transaction t = s.beginTransaction();
		// saveOrUpdate inserts a transient entity and updates one that already has an identifier.
		s.saveOrUpdate(p);
		t.commit();
		s.flush();
	}

	@Override
	public void update(HerancaClasse p) {
		Session s = getSession();
		s.update(p);
		s.flush();
	}

	@Override
	public void deletar(HerancaClasse p) {
		Session s = getSession();
		s.delete(p);
	}

	@Override
	public List lista(HerancaClasse p) {
		// The argument only supplies the mapped class. All rows of that class are listed, whatever
		// its field values.
		List lista = getSession().createCriteria(p.getClass()).list();
		return lista;
	}

	@Override
	public HerancaClasse consulta(Class c, Long codigo) {
		Session s = getSession();
		// load may return an uninitialised proxy. A missing row only surfaces when a property is
		// first read.
		HerancaClasse classe = (HerancaClasse) s.load(c, codigo);
		return classe;
	}
}
