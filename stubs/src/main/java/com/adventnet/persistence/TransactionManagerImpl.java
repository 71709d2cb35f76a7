package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.transaction.NotSupportedException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

/** Stand-in for the host's transaction manager: one transaction per thread; its synchronizations are told the outcome on commit or rollback. */
class TransactionManagerImpl implements TransactionManager
{
	private final ThreadLocal<TransactionImpl> current = new ThreadLocal<>();

	@Override
	public void begin() throws NotSupportedException
	{
		if (current.get() != null)
		{
			throw new NotSupportedException("A transaction is already active on this thread");
		}
		current.set(new TransactionImpl());
	}

	@Override
	public void commit()
	{
		getActive().commit();
	}

	@Override
	public void rollback()
	{
		getActive().rollback();
	}

	/** The thread's active transaction, null for none. */
	@Override
	public Transaction getTransaction()
	{
		return current.get();
	}

	@Override
	public int getStatus()
	{
		TransactionImpl transaction = current.get();
		return transaction == null ? Status.STATUS_NO_TRANSACTION : transaction.getStatus();
	}

	/**
	 * Always throws, where JTA would reassociate a suspended transaction with the thread.
	 */
	@Override
	public void resume(Transaction transaction)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setRollbackOnly()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setTransactionTimeout(int seconds)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Always throws, where JTA would detach and return the thread's transaction.
	 */
	@Override
	public Transaction suspend()
	{
		throw new UnsupportedOperationException();
	}

	private TransactionImpl getActive()
	{
		TransactionImpl transaction = current.get();
		if (transaction == null)
		{
			throw new IllegalStateException("No transaction is active on this thread");
		}
		return transaction;
	}

	private class TransactionImpl implements Transaction
	{
		private final List<Synchronization> synchronizations = new ArrayList<>();
		private int status = Status.STATUS_ACTIVE;

		@Override
		public void commit()
		{
			// Commit always succeeds here, with nothing to prepare, where JTA may roll back and
			// throw.
			synchronizations.forEach(Synchronization::beforeCompletion);
			complete(Status.STATUS_COMMITTED);
		}

		@Override
		public void rollback()
		{
			complete(Status.STATUS_ROLLEDBACK);
		}

		private void complete(int outcome)
		{
			if (status != Status.STATUS_ACTIVE)
			{
				throw new IllegalStateException("The transaction has already completed");
			}
			status = outcome;
			current.remove();
			synchronizations.forEach(synchronization -> synchronization.afterCompletion(outcome));
		}

		@Override
		public int getStatus()
		{
			return status;
		}

		@Override
		public void registerSynchronization(Synchronization synchronization)
		{
			if (status != Status.STATUS_ACTIVE)
			{
				throw new IllegalStateException("The transaction has already completed");
			}
			synchronizations.add(synchronization);
		}

		@Override
		public boolean delistResource(XAResource resource, int flag)
		{
			throw new UnsupportedOperationException();
		}

		/**
		 * Always throws, where JTA would enlist the resource in this transaction.
		 */
		@Override
		public boolean enlistResource(XAResource resource)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void setRollbackOnly()
		{
			throw new UnsupportedOperationException();
		}
	}
}
