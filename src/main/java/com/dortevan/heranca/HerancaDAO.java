package com.dortevan.heranca;

import com.dortevan.util.HibernateUtil;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class HerancaDAO implements InterfaceDAO {

	@Override
	public Session getSession() {
		// Each call opens a new session, so every method below works in a session of its own and
		// closes it.
		return HibernateUtil.getSessionFactory().openSession();
	}

	/**
	 * Runs the work in a session of its own and closes it however the work ends.
	 */
	public <T> T executaNaSessao(Function<Session, T> trabalho) {
		Session s = getSession();
		try {
			return trabalho.apply(s);
		} finally {
			s.close();
		}
	}

	/**
	 * Runs the operation in a session of its own, in a transaction that is committed, or rolled
	 * back when the operation or the commit fails. The session is closed either way.
	 */
	private void executaTransacao(Consumer<Session> operacao) {
		Session s = getSession();
		Transaction t = s.beginTransaction();
		try {
			operacao.accept(s);
			t.commit();
		} catch (RuntimeException ex) {
			t.rollback();
			throw ex;
		} finally {
			s.close();
		}
	}

	@Override
	public void salvar(HerancaClasse p) {
		// saveOrUpdate inserts a transient entity and updates one that already has an identifier.
		executaTransacao(s -> s.saveOrUpdate(p));
	}

	@Override
	public void update(HerancaClasse p) {
		executaTransacao(s -> s.update(p));
	}

	@Override
	public void deletar(HerancaClasse p) {
		executaTransacao(s -> s.delete(p));
	}

	@Override
	public List lista(HerancaClasse p) {
		// The argument only supplies the mapped class. All rows of that class are listed, whatever
		// its field values.
		return executaNaSessao(s -> s.createCriteria(p.getClass()).list());
	}

	@Override
	public HerancaClasse consulta(Class c, Long codigo) {
		// get reads the row now, so the object stays usable once the session is closed. A missing
		// row gives null.
		return (HerancaClasse) executaNaSessao(s -> s.get(c, codigo));
	}
}
