package com.dortevan.heranca;

import com.dortevan.util.HibernateUtil;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class HerancaDAO implements InterfaceDAO {

	@Override
	public Session getSession() {
		// Each call opens a new session, so every method below works in a session of its own and
		// closes it; a caller that asks for one closes it too.
		return HibernateUtil.getSessionFactory().openSession();
	}

	@Override
	public void salvar(HerancaClasse p) {
		Session s = getSession();
		Transaction t = s.beginTransaction();
		try {
			// saveOrUpdate inserts a transient entity and updates one that already has an identifier.
			s.saveOrUpdate(p);
			t.commit();
			s.flush();
		} catch (RuntimeException ex) {
			t.rollback();
			throw ex;
		} finally {
			s.close();
		}
	}

	@Override
	public void update(HerancaClasse p) {
		Session s = getSession();
		Transaction t = s.beginTransaction();
		try {
			s.update(p);
			s.flush();
			t.commit();
		} catch (RuntimeException ex) {
			t.rollback();
			throw ex;
		} finally {
			s.close();
		}
	}

	@Override
	public void deletar(HerancaClasse p) {
		Session s = getSession();
		Transaction t = s.beginTransaction();
		try {
			s.delete(p);
			t.commit();
		} catch (RuntimeException ex) {
			t.rollback();
			throw ex;
		} finally {
			s.close();
		}
	}

	@Override
	public List lista(HerancaClasse p) {
		// The argument only supplies the mapped class. All rows of that class are listed, whatever
		// its field values.
		Session s = getSession();
		List lista = s.createCriteria(p.getClass()).list();
		s.close();
		return lista;
	}

	@Override
	public HerancaClasse consulta(Class c, Long codigo) {
		Session s = getSession();
		// get reads the row now, so the object stays usable once the session is closed. A missing
		// row gives null.
		HerancaClasse classe = (HerancaClasse) s.get(c, codigo);
		s.close();
		return classe;
	}
}
