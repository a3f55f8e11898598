// Stand-in for the workflow platform's SQL finder: runs native SQL through Hibernate on the stand-in database.
package com.valdador.pwfl.search.sql;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.query.NativeQuery;
import org.hibernate.transform.AliasToEntityMapResultTransformer;

public class SQLFinder {

	private final SessionFactory sessionFactory;

	public SQLFinder(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/** One map a row, keyed by scalar name, or by column name where the builder names no scalars. */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public List<Map<String, Object>> find(SQLBuilder sql) {
		try (Session session = sessionFactory.openSession()) {
			return query(session, sql).setResultTransformer(AliasToEntityMapResultTransformer.INSTANCE).list();
		}
	}

	public int update(SQLBuilder sql) {
		try (Session session = sessionFactory.openSession()) {
			Transaction transaction = session.beginTransaction();
			int count = query(session, sql).executeUpdate();
			transaction.commit();
			return count;
		}
	}

	@SuppressWarnings("rawtypes")
	private NativeQuery query(Session session, SQLBuilder sql) {
		NativeQuery query = session.createNativeQuery(sql.getQuery());
		sql.getParameters().forEach(query::setParameter);
		sql.getScalars().forEach(query::addScalar);
		return query;
	}
}
