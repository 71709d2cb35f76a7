package com.zoho.security.threadlocal;

import java.util.Objects;
import java.util.function.Supplier;

/** Stand-in for the security layer's thread local: a plain ThreadLocal. */
public class ZSecThreadLocal<T> extends ThreadLocal<T>
{
	public static <S> ThreadLocal<S> withInitial(Supplier<? extends S> supplier)
	{
		Objects.requireNonNull(supplier);
		return new ZSecThreadLocal<S>()
		{
			@Override
			protected S initialValue()
			{
				return supplier.get();
			}
		};
	}
}
